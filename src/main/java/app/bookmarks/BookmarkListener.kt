/*
 * Callback contract that a bookmark screen implements: it receives the loaded mutable bookmark
 * list, handles changes to bookmarks given as items or page ids, and supplies titles when asked.
 */
package app.bookmarks

import com.melvivik.vegareader.bookmarksview.model.BookmarkItem

interface BookmarkListener {

    fun loadBookmarks(bookmarkList: MutableList<BookmarkItem>)

    fun renameBookmark(bookmarkTitle: String)

    open fun addBookmark(bookmarkItem: BookmarkItem)

    open fun removeBookmark(bookmarkItem: BookmarkItem)

    open fun deleteBookmark(pageId: String)

    open fun clearBookmarks()

    open fun getCurrentTitle(): String?

    open fun getPageTitle(): String?

    open fun selectBookmark(pageId: String)

    open fun openBookmark(pageId: String)

}
