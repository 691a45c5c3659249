/*
 * Declares the UI operations a bookmarks screen must expose, such as loading, edit-mode,
 * selection, empty-state and theme updates, in addition to the onRefresh callback.
 */
package toc

import android.content.Intent

interface BookmarkCallbacks :RefreshCallback{
    fun setPageNumber(orientation:Int)
    fun setLoading(loading:Boolean)
    fun setSelectedCount(selectedCount:Int)
    fun setEditMode(isEditMode:Boolean)
    fun setEmptyStateVisible(visibility:Boolean)
    fun setMenuVisible(visibility:Boolean)
    fun setSelectAllEnabled(enabled:Boolean)
    fun setTheme(theme:Int)
    fun startActivity(intent: Intent)
    fun setBookType(bookType:Int)
    fun setSelectedId(selectedId:Int?)
}
