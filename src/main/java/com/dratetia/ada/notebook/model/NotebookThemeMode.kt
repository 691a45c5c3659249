package com.dratetia.ada.notebook.model

/**
 * The notebook's colour theme, passed by name to the note editor and delete screens, which pick the matching
 * activity theme (light, dark or sepia).
 */
enum class NotebookThemeMode {
    LIGHT, DARK, SEPIA
}
