/*
 * Handles the popup's confirm: hides the dialog, opens the popup note through onOpenNote in a mode
 * picked from the flag and the note's text, then ends loading.
 */
package com.dratetia.ada.notebook.ui.widget

import android.view.View
import com.dratetia.ada.notebook.model.NotebookLaunchMode
import com.dratetia.ada.notebook.ui.NoteItemDialogView

internal class PopupConfirmHandler(private val dialog: NoteItemDialogView, private val notebook: MojoNotebookView) : (Boolean) -> Unit {

    override fun invoke(isLegacyNote: Boolean) {
        dialog.visibility = View.GONE
        val note = notebook.popupNote
        // With no popup note nothing opens, but loading still ends below.
        if (note != null) {
            if (isLegacyNote) {
                notebook.onOpenNote?.invoke(notebook.headerTitle.orEmpty(), note, NotebookLaunchMode.VIEW_FROM_POPUP)
            } else {
                val onOpen = notebook.onOpenNote
                if (onOpen != null) {
                    val hasNote = !note.note.isNullOrEmpty()
                    // Example: a non-legacy note with null or empty text opens in
                    // CREATE_FROM_POPUP, and one with any text opens in EDIT_FROM_POPUP.
                    val mode = if (hasNote) NotebookLaunchMode.EDIT_FROM_POPUP else NotebookLaunchMode.CREATE_FROM_POPUP
                    onOpen(notebook.headerTitle.orEmpty(), note, mode)
                }
            }
        }
        notebook.onLoadingChanged?.invoke(false)
    }
}
