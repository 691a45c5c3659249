package recent.sticky

import app.recentview.RecentListAdapter
import com.melvivik.vegareader.recentview.model.RecentItem

/**
 * The recent list's clear-all row and sticky bottom item, reported by RecentListAdapter to RecentView.
 */
interface ClearAllListener {
    fun onStickyItemChanged(position: RecentListAdapter.StickyPosition?, item: RecentItem, visible: Boolean)

    fun showClearConfirmDialog()
}
