package com.dratetia.ada.notebook.model

/**
 * Used to show the banner of type of Notebook screen available
 */
enum class NotebookBanner {
    /**
     * Declaration order fixes ordinal(); keep it stable if ordinals are stored.
     */
    CREATE,
    EDIT,
    DELETE
}
