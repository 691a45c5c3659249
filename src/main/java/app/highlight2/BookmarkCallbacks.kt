package app.highlight2

import com.melvivik.android.vegareader.model.Highlight

/**
 * getBookmarks may return null, and its entries may be null, so callers must filter them before
 * rendering.
 */
interface BookmarkCallbacks {
    /** Called whenever a bookmark is taken */
    fun onBookmarkTaken(highlight: Highlight?)

    /** Called whenever a bookmark is removed */
    fun onBookmarkRemoved(highlight: Highlight?)

    //returns a Highlight list that should be rendered as Bookmarks on the given page
    fun getBookmarks(pageId: String): List<Highlight?>?
}
