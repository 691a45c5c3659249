/*
 * Builds a search result row that holds type, header and highlighted content text views plus a
 * horizontal tag list. create inflates the row layout, and the constructor sets up the tag list
 * once for each holder.
 */
package com.dratetia.resource.ui.vh

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.common.ui.widget.HighlightTextView
import com.dratetia.resource.R
import com.dratetia.resource.model.ResourceItemModel
import com.dratetia.resource.ui.SuggestionListAdapter

class ResourceSearchItemViewHolder(v: View) : ResourceBaseSearchViewHolder(v) {
    private val contentTypeText = itemView.findViewById<TextView>(R.id.contentTypeText)
    private val headerText = itemView.findViewById<TextView>(R.id.headerText)
    private val contentText = itemView.findViewById<HighlightTextView>(R.id.contentText)
    /**
     * With stable IDs, RecyclerView can keep views matched to items across a whole data-set
     * change; the adapter must then return a distinct getItemId for each tag.
     */
    private val tagAdapter: SuggestionListAdapter = SuggestionListAdapter().also {
        it.setHasStableIds(true)
    }
    /**
     * The list starts GONE, runs without an item animator so changes appear at once, and with a
     * fixed size it skips relayout of itself when its content changes.
     */
    private val tagList: RecyclerView = itemView.findViewById<RecyclerView>(R.id.tagList).also {
        with(it) {
            setHasFixedSize(true)
            itemAnimator = null
            adapter = tagAdapter
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    // Adds the spacing on both sides of every tag, so neighbours sit twice the
                    // spacing apart; with 8px, gaps are 16px and each end gets 8px. padding is
                    // declared below, but this runs at layout time, after construction has created
                    // its lazy delegate.
                    outRect.set(padding, 0, padding, 0)
                }
            })
            visibility = View.GONE
        }
    }
    private var query: String = ""
    private var color: Int = -1

    fun bind(query: String, model: ResourceItemModel?) {
    }

    /**
     * Resolved on first use and converted to whole pixels for the device density.
     */
    private val padding: Int by lazy {
        itemView.context.resources.getDimensionPixelSize(R.dimen.res_suggestions_item_spacing)
    }

    companion object {

        fun create(parent: ViewGroup): ResourceSearchItemViewHolder {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.res_view_search_item, parent, false)
            return ResourceSearchItemViewHolder(v)
        }

        const val TAG = "SearchItemViewHolder"
    }
}
