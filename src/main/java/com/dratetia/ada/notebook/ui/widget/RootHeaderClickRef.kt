/*
 * Function object that forwards a root header click, with its title, course id and open-note flag,
 * straight to the notebook's onRootHeaderClick.
 */
package com.dratetia.ada.notebook.ui.widget

import android.view.View

internal class RootHeaderClickRef(private val notebook: MojoNotebookView) : (View, String, String, Boolean) -> Unit {

    /**
     * Calling invoke or onRootHeaderItemClick2 has the same effect.
     */
    override fun invoke(view: View, rootHeaderTitle: String, rootCourseUUID: String, isOpenNote: Boolean) {
        onRootHeaderItemClick2(view, rootHeaderTitle, rootCourseUUID, isOpenNote)
    }

    fun onRootHeaderItemClick2(view: View, rootHeaderTitle: String, rootCourseUUID: String, isOpenNote: Boolean) {
        notebook.onRootHeaderClick(view, rootHeaderTitle, rootCourseUUID, isOpenNote)
    }
}
