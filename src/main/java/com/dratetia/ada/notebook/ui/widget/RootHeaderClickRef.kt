package com.dratetia.ada.notebook.ui.widget

import android.view.View

/**
 * Lets onRootHeaderItemClick go where a four-argument function is expected; arguments are not
 * changed.
 */
internal class RootHeaderClickRef(private val notebook: MojoNotebookView) : (View, String, String, Boolean) -> Unit {

    override fun invoke(p0: View, p1: String, p2: String, p3: Boolean) {
        onRootHeaderItemClick2(p0, p1, p2, p3)
    }

    fun onRootHeaderItemClick2(p0: View, p1: String, p2: String, p3: Boolean) {
        notebook.onRootHeaderClick(p0, p1, p2, p3)
    }
}
