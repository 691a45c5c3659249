package com.dratetia.ada.notebook.ui.widget

import android.view.View
import com.dratetia.ada.notebook.model.Note

/**
 * Wraps notebook.onItemLongClick as a function value; arguments pass through unchanged and in
 * order.
 */
internal class ItemLongClickRef(private val notebook: MojoNotebookView) : (View, String?, Note, Int) -> Unit {

    override fun invoke(p0: View, p1: String?, p2: Note, p3: Int) {
        onItemLongClick2(p0, p1, p2, p3)
    }

    fun onItemLongClick2(p0: View, p1: String?, p2: Note, p3: Int) {
        notebook.onNoteEditClick(p0, p1.orEmpty(), p2, p3)
    }
}
