/*
 * Shows suggestion strings in a RecyclerView, one inflated text row each, with highlighted parts
 * made bold. One optional click listener is shared by all rows, and list diffs use
 * SUGGESTION_DIFF.
 */
package com.dratetia.resource.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.dratetia.resource.R

internal class SuggestionListAdapter(
    private val suggestionClickListener: View.OnClickListener? = null
) : ListAdapter<String, SuggestionViewHolder>(SUGGESTION_DIFF) {

    override fun onBindViewHolder(holder: SuggestionViewHolder, position: Int) {
        holder.apply {
            // The listener is set again on every bind because holders are recycled. A null
            // listener clears any previous one.
            itemView.setOnClickListener(suggestionClickListener)
            bind(getItem(position))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuggestionViewHolder =
        LayoutInflater.from(parent.context).inflate(R.layout.res_view_search_tag_suggestion, parent, false).let {
            SuggestionViewHolder(it)
        }


    /**
     * Equal strings share an id. RecyclerView uses these ids only when stable ids are enabled.
     */
    override fun getItemId(position: Int): Long = getItem(position).hashCode().toLong()
}
