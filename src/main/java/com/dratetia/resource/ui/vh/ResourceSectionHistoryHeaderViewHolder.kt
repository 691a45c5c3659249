/*
 * Renders the header of the search history section with a clear-all action. bind shows the action
 * only when the header enables it and tags it with the section type, and a tap runs the
 * clearHistory callback.
 */
package com.dratetia.resource.ui.vh

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.resource.R
import com.dratetia.resource.model.ResourceItemModel

class ResourceSectionHistoryHeaderViewHolder(v: View, private val clearHistory: (() -> Unit)? = null) : RecyclerView.ViewHolder(v), View.OnClickListener {
    private val clearAllText: TextView = v.findViewById<TextView>(R.id.clearAll).also {
        it.setOnClickListener(this)
    }

    fun bind(item: ResourceItemModel.SectionHeader?) {
        // A null item and a false enableOption both hide the action, since only an exact true
        // matches.
        clearAllText.visibility = if (item?.enableOption == true) View.VISIBLE else View.GONE
        clearAllText.tag = item?.type
    }

    override fun onClick(v: View) {
        // Runs whatever item or tag is bound; without a supplied callback the tap does nothing.
        clearHistory?.invoke()
    }

    companion object {

        fun create(parent: ViewGroup, clearHistory: (() -> Unit)? = null): ResourceSectionHistoryHeaderViewHolder {
            return LayoutInflater.from(parent.context).inflate(R.layout.res_view_search_history_section_header, parent, false).let {
                ResourceSectionHistoryHeaderViewHolder(it, clearHistory)
            }
        }
    }
}
