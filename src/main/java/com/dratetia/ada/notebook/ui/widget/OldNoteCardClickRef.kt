/*
 * No-argument callback that calls the notebook's onOldNoteCardClick through onOldNoteCardClick2.
 */
package com.dratetia.ada.notebook.ui.widget

internal class OldNoteCardClickRef(private val notebook: MojoNotebookView) : () -> Unit {

    override fun invoke() {
        onOldNoteCardClick2()
    }

    fun onOldNoteCardClick2() {
        notebook.onOldNoteCardClick()
    }
}
