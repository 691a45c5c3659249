package com.dratetia.ada.notebook.model

/**
 * Used to change mode of the note editor pane
 */
enum class NoteEditorPaneMode {
    /**
     * Declaration order fixes ordinal(); add new modes at the end.
     */
    EDIT,
    VISUAL
}
