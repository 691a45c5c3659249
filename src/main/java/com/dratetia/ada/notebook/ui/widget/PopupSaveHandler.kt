/*
 * Hides the popup and hands the header title, or an empty one, and the popup note to
 * onNoteSelected; loading ends even with no note.
 */
package com.dratetia.ada.notebook.ui.widget

import android.view.View
import com.dratetia.ada.notebook.ui.NoteItemDialogView

internal class PopupSaveHandler(private val dialog: NoteItemDialogView, private val notebook: MojoNotebookView) : () -> Unit {

    override fun invoke() {
        dialog.visibility = View.GONE
        val note = notebook.popupNote
        if (note != null) {
            notebook.onNoteSelected?.invoke(notebook.headerTitle.orEmpty(), note)
        }
        notebook.onLoadingChanged?.invoke(false)
    }
}
