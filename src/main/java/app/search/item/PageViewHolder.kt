/*
 * Shows a page search result as one line of text; the inflated row is itself the TextView.
 */
package app.search.item

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchItemModel

class PageViewHolder(v : AppCompatTextView) : HighlightViewHolder(v) {
    private val textView = v
    companion object {
        /**
         * The cast needs the layout's root to be an AppCompatTextView; any other root throws
         * ClassCastException here.
         */
        fun create(parent: ViewGroup) = PageViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.view_search_item_page, parent, false) as AppCompatTextView)
    }

    fun bind(page: SearchItemModel.Page?) {
        // Falls back to an empty title when none is set
        textView.text = (page?.formattedTitle ?: "").toSpanned()
    }
}
