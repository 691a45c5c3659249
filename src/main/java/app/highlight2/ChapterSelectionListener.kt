/*
 * A single callback that reports a chapter id, which may be null.
 */
package app.highlight2

interface ChapterSelectionListener {
    fun onChapterSelected(chapterId: String?)
}
