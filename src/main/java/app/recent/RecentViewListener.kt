package app.recent

import com.melvivik.vegareader.recentview.model.RecentItem

/**
 * Callbacks from the recent-items list. The items may be null where the list has none.
 */
interface RecentViewListener {
    fun onItemsLoaded(recentItems: List<RecentItem>?)
    fun onItemRemoved(item: RecentItem?)
    fun onItemSelected(item: RecentItem?)
    fun onSearchTextChanged(query: String)
    fun onQueryChanged(query: String)
}
