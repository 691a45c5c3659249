package com.dratetia.ada.notebook.ui.widget

import android.view.View
import android.view.accessibility.AccessibilityEvent
import com.dratetia.ada.notebook.ui.NoteItemDialogView

internal class PopupRefocusHandler(private val dialog: NoteItemDialogView, private val notebook: MojoNotebookView) : () -> Unit {

    override fun invoke() {
        dialog.visibility = View.GONE
        notebook.onLoadingChanged?.invoke(false)
        // Move focus back to the note row once the popup has closed.
        dialog.postDelayed({
            // findViewByPosition gives null when the row at notePosition is not laid out,
            // and focus stays put.
            val childAt = notebook.recyclerView.layoutManager?.findViewByPosition(notebook.notePosition)
            if (childAt != null) {
                childAt.requestFocus()
                // Announces the focus change to accessibility services.
                childAt.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            }
        }, 300L)
    }
}
