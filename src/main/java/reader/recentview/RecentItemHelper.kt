package reader.recentview

import com.melvivik.vegareader.recentview.model.RecentItem

// Appends an empty item flagged via j(true) to a non-empty list.
object RecentItemHelper {

    private fun addPlaceholderItem(recentList: ArrayList<RecentItem>) {
        val item = RecentItem()
        // An empty list gets no placeholder, so a list never consists of the placeholder alone.
        if(recentList.isNotEmpty()) {
            item.setRemoveAll(true)
            recentList.add(item)
        }
    }

    fun addPlaceholder(recentList: ArrayList<RecentItem>) {
        addPlaceholderItem(recentList)
    }

}
