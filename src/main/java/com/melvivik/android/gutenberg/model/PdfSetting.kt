/*
 * Pairs a setting with its on/off state, off by default.
 */
package com.melvivik.android.gutenberg.model

data class PdfSetting(
    var settings: SettingsType,
    var state: Boolean = false,
)
