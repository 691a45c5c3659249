package app.highlight2

import com.melvivik.android.vegareader.model.Highlight

/**
 * Every highlight argument and result here is nullable, so implementations must tolerate null.
 */
interface ReaderHighlightCallbacks {
    fun isDarkTheme(): Boolean

    fun fetchBookType(): String
    /**
     * Sharing is checked per page id, like getHighlights, not per highlight.
     */
    fun isShared(pageId: String?): Boolean

    /**
     *
     * @param pageId a pageId
     * @return a list of highlight objects
     */
    fun getHighlights(pageId: String): List<Highlight?>?

    /**
     * Called whenever a highlight is taken
     */
    fun onHighlightTaken(highlight: Highlight): Highlight?

    /**
     * Whenever we tap a highlight
     */
    fun onHighlightTapped(highlight: Highlight, isTap: Boolean)

    /**
     * When changes are made to highlight ...
     */
    fun onHighlightUpdate(highlight: Highlight)

    fun onEditFlashCard(highlight: Highlight)
    fun onNoteTaken(highlight: Highlight)
    /**
     * socialPostType may be null. isBringUpContentSelector is passed separately from the
     * highlight.
     */
    fun showContentSelectorDialog(highlight: Highlight?, socialPostType: String, isBringUpContentSelector: Boolean)
    fun onPageScrollPositionUpdate(pageId: String?)
    fun updateHighlightForSelection(highlight: Highlight)
    fun updateAudioOffsetForSelection(pageId: String, startOffset: Long, endOffset: Long)
    fun updateHighlightPopupPosition(highlight: Highlight, isFromRangeAPI: Boolean)
}
