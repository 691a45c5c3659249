/*
 * Adapts a note row long press to the notebook's edit handler, passing the view, note and position
 * straight through.
 */
package com.dratetia.ada.notebook.ui.widget

import android.view.View
import com.dratetia.ada.notebook.model.Note

internal class ItemLongClickRef(private val notebook: MojoNotebookView) : (View, String?, Note, Int) -> Unit {

    override fun invoke(view: View, headerTitle: String?, note: Note, position: Int) {
        onItemLongClick2(view, headerTitle, note, position)
    }

    fun onItemLongClick2(view: View, headerTitle: String?, note: Note, position: Int) {
        // A null header title becomes an empty string before it reaches onNoteEditClick.
        notebook.onNoteEditClick(view, headerTitle.orEmpty(), note, position)
    }
}
