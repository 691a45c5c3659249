package com.dratetia.ada.notebook.model

/**
 * Used to define active state of Notebook screen
 */
enum class NoteBookScreenState {
    /**
     * Declaration order fixes ordinal(); reordering changes stored or compared ordinals.
     */
    EMPTY,
    FILTER_EMPTY,
    EXPORT_TAG,
    LEGACY_NOTE_CARD,
    DELETE
}
