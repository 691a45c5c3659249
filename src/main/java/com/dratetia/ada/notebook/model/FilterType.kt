package com.dratetia.ada.notebook.model

/**
 * Parcels store these by name, and valueOf throws for an unknown name.
 */
enum class FilterType {
    ALL,
    CHAPTERS,
    TAGS,
    COLORS
}
