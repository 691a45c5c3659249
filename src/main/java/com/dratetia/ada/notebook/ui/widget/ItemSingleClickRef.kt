package com.dratetia.ada.notebook.ui.widget

import android.view.View
import com.dratetia.ada.notebook.model.Note

/**
 * Adapts notebook.onItemSingleClick to a function value, passing all four arguments unchanged.
 */
internal class ItemSingleClickRef(private val notebook: MojoNotebookView) : (View, String?, Note, Int) -> Unit {

    override fun invoke(p0: View, p1: String?, p2: Note, p3: Int) {
        onItemSingleClick2(p0, p1, p2, p3)
    }

    fun onItemSingleClick2(p0: View, p1: String?, p2: Note, p3: Int) {
        notebook.onNoteItemClick(p0, p1.orEmpty(), p2, p3)
    }
}
