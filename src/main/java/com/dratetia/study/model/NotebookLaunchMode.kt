/*
 * Enumerates the six modes a notebook can be launched in.
 */
package com.dratetia.study.model

enum class NotebookLaunchMode {
    CREATE,
    EDIT,
    CREATE_FROM_POPUP,
    EDIT_FROM_POPUP,
    VIEW_FROM_POPUP,
    MODE_VIEW_NOTE
}
