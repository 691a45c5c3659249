package com.dratetia.ada.notebook.ui.widget

import android.view.View

/**
 * Function-typed adapter forwarding chapter header clicks to the notebook, all five arguments
 * unchanged and in order.
 */
internal class ChapterHeaderClickRef(private val notebook: MojoNotebookView) : (View, String, String, String, Boolean) -> Unit {

    override fun invoke(p0: View, p1: String, p2: String, p3: String, p4: Boolean) {
        onChapterHeaderItemClick2(p0, p1, p2, p3, p4)
    }

    fun onChapterHeaderItemClick2(p0: View, p1: String, p2: String, p3: String, p4: Boolean) {
        notebook.onChapterHeaderClick(p0, p1, p2, p3, p4)
    }
}
