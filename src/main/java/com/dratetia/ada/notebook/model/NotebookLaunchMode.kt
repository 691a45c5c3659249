package com.dratetia.ada.notebook.model

/**
 * Used to determine the mode in which a note is opened
 */
enum class NotebookLaunchMode {
    CREATE,
    EDIT,
    /**
     * Popup variants are separate constants, so a when over the modes must list each one.
     */
    CREATE_FROM_POPUP,
    EDIT_FROM_POPUP,
    VIEW_FROM_POPUP,
    MODE_VIEW_NOTE
}
