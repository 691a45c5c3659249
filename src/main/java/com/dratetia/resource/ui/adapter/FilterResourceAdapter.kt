/*
 * Lists the names of applied filters as plain text rows. Strings given to the ListAdapter are
 * diffed with DIFFER, and each bound row writes its string into the TextView that its holder looks
 * up once.
 */
package com.dratetia.resource.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.resource.R

/**
 * Adapter to indicate which filters are applied to the Resource RecyclerView
 */
class FilterResourceAdapter : ListAdapter<String, FilterResourceAdapter.FilterViewHolder>(DIFFER) {

    companion object {
        /**
         * Both checks use string equality, so a filter name is its own identity, and a changed
         * name is seen as one removal plus one insertion.
         */
        private val DIFFER = object : DiffUtil.ItemCallback<String>() {
            override fun areItemsTheSame(oldItem: String, newItem: String): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(oldItem: String, newItem: String): Boolean {
                return oldItem == newItem
            }
        }
    }

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        holder.textFilterName.text = getItem(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        // attachToRoot is false because RecyclerView adds the row to itself.
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.row_content_filter, parent, false)
        return FilterViewHolder(view)
    }

    override fun getItemCount(): Int {
        return currentList.size
    }

    class FilterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var textFilterName: TextView = view.findViewById(R.id.textFilterName)
    }
}
