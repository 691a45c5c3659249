/*
 * Hides the popup, asks onOpenNote to open the popup note in EDIT mode under the header title, or
 * an empty one, then ends loading.
 */
package com.dratetia.ada.notebook.ui.widget

import android.view.View
import com.dratetia.ada.notebook.model.NotebookLaunchMode
import com.dratetia.ada.notebook.ui.NoteItemDialogView

internal class PopupEditHandler(private val dialog: NoteItemDialogView, private val notebook: MojoNotebookView) : () -> Unit {

    override fun invoke() {
        dialog.visibility = View.GONE
        val note = notebook.popupNote
        if (note != null) {
            notebook.onOpenNote?.invoke(notebook.headerTitle.orEmpty(), note, NotebookLaunchMode.EDIT)
        }
        notebook.onLoadingChanged?.invoke(false)
    }
}
