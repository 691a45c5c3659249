package app.recent

import com.melvivik.vegareader.recentview.model.RecentItem

/**
 * Callbacks from the recent-items list. Every parameter is non-null.
 */
interface RecentViewListener {
    fun onItemsLoaded(recentItems: List<RecentItem>)
    fun onItemRemoved(item: RecentItem)
    fun onItemSelected(item: RecentItem)
    fun onSearchTextChanged(query: String)
    fun onQueryChanged(query: String)
}
