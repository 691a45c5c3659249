/*
 * Builds and binds a list row showing one search-history entry. The click listener passed in is
 * attached to the row once, when the row is created.
 */
package com.dratetia.resource.ui.vh

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.resource.R

class HistoryItemViewHolder internal constructor(private val v: View) :
    RecyclerView.ViewHolder(v) {

    fun bind(label: CharSequence) {
        // The title view is looked up again on each bind rather than kept in a field.
        v.findViewById<TextView>(R.id.search_history_title).text = label
    }

    companion object {
        fun create(parent: ViewGroup, itemClickListener: View.OnClickListener): HistoryItemViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.res_view_search_item_history, parent, false)
            view.setOnClickListener(itemClickListener)
            return HistoryItemViewHolder(view)
        }
    }


}
