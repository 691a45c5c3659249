/*
 * Shows one text label in a list row, built from a layout whose root view is itself the TextView.
 */
package com.dratetia.resource.ui.vh

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.resource.R

class EmptyItemViewHolder internal constructor(private val v: TextView) :
    RecyclerView.ViewHolder(v) {

    fun bind(label: CharSequence) {
        v.text = label
    }

    companion object {
        fun create(parent: ViewGroup): EmptyItemViewHolder {
            // The cast requires the layout root to be a TextView. attachToRoot is false because
            // RecyclerView adds the row itself.
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.res_view_search_item_empty, parent, false) as TextView
            return EmptyItemViewHolder(view)
        }
    }


}
