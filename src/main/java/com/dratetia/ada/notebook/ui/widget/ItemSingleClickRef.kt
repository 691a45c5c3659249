/*
 * Adapts a note row tap to the notebook's item click handler, passing the view, note and position
 * straight through.
 */
package com.dratetia.ada.notebook.ui.widget

import android.view.View
import com.dratetia.ada.notebook.model.Note

internal class ItemSingleClickRef(private val notebook: MojoNotebookView) : (View, String?, Note, Int) -> Unit {

    override fun invoke(view: View, headerTitle: String?, note: Note, position: Int) {
        onItemSingleClick2(view, headerTitle, note, position)
    }

    fun onItemSingleClick2(view: View, headerTitle: String?, note: Note, position: Int) {
        // A null header title becomes an empty string before it reaches onNoteItemClick.
        notebook.onNoteItemClick(view, headerTitle.orEmpty(), note, position)
    }
}
