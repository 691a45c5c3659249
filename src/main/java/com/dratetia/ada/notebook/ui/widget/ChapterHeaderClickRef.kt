/*
 * Function object that forwards a chapter header click, with its title, chapter id, course id and
 * open-note flag, unchanged to the notebook's onChapterHeaderClick.
 */
package com.dratetia.ada.notebook.ui.widget

import android.view.View

internal class ChapterHeaderClickRef(private val notebook: MojoNotebookView) : (View, String, String, String, Boolean) -> Unit {

    /**
     * invoke only delegates below, so calling either method gives the same result.
     */
    override fun invoke(view: View, chapterTitle: String, chapterUUID: String, itemCourseId: String, isOpenNote: Boolean) {
        onChapterHeaderItemClick2(view, chapterTitle, chapterUUID, itemCourseId, isOpenNote)
    }

    fun onChapterHeaderItemClick2(view: View, chapterTitle: String, chapterUUID: String, itemCourseId: String, isOpenNote: Boolean) {
        notebook.onChapterHeaderClick(view, chapterTitle, chapterUUID, itemCourseId, isOpenNote)
    }
}
