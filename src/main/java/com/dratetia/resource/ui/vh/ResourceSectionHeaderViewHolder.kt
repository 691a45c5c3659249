/*
 * Shows a section title above a grid of resources. create inflates the header layout, and bind
 * sets the title text, applying a fixed light text colour when ThemeUtil reports theme 3.
 */
package com.dratetia.resource.ui.vh

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.resource.R
import com.dratetia.resource.model.ResourceItemModel
import com.dratetia.resource.ui.ResultType
import com.dratetia.resource.util.ThemeUtil

class ResourceSectionHeaderViewHolder(v: View, private val onOverflowAction: Function3<View, View, ResourceItemModel, Unit>? = null, private val onShowAll: Function1<ResultType, Unit>? = null) : RecyclerView.ViewHolder(v) {
    private val titleResourceGridHeader: TextView = v.findViewById(R.id.titleResourceGridHeader)
    private var item: ResourceItemModel.SectionHeader? = null

    fun bind(item: ResourceItemModel.SectionHeader?) {
        // A null item clears the title, because the text is set to null.
        titleResourceGridHeader.text = item?.title
        // The colour is applied only for this theme; otherwise the text keeps the colour from the
        // layout or from a previous bind of the same recycled holder.
        if (ThemeUtil.currentTheme == 3) {
            titleResourceGridHeader.setTextColor(Color.parseColor("#FEFEFE"))
        }
    }

    companion object {

        fun create(parent: ViewGroup, onOverflowAction: Function3<View, View, ResourceItemModel, Unit>? = null, onShowAll: Function1<ResultType, Unit>? = null): ResourceSectionHeaderViewHolder {
            return LayoutInflater.from(parent.context).inflate(R.layout.resource_grid_header, parent, false).let {
                ResourceSectionHeaderViewHolder(it, onOverflowAction, onShowAll)
            }
        }
    }
}
