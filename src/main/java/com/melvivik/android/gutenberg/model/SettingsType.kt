package com.melvivik.android.gutenberg.model

/**
 * The PDF display settings that a PdfSetting switches on or off.
 */
enum class SettingsType {
    HIGHLIGHT,
    HOTSPOT,
    FIT_TO_PAGE,
}
