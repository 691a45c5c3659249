/*
 * Shows an audio resource in search results, either as a carousel card or as a plain row,
 * depending on the layout chosen at creation. Binding stores the model in item and writes its
 * title through the base class, with emphasis turned to bold.
 */
package com.dratetia.resource.ui.vh

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.TextView
import com.dratetia.resource.R
import com.dratetia.resource.model.ResourceItemModel
import com.dratetia.resource.ui.ResourceMediaCallback

class ResourceAudioItemViewHolder(
    v: View,
    private val onOverflowAction: ((View, View, ResourceItemModel) -> Unit)? = null,
) : ResourceBaseSearchViewHolder(v), View.OnClickListener {

    private val title: TextView = v.findViewById(R.id.resourceTitle)
    private var item: ResourceItemModel.Audio? = null

    fun bind(
        item: ResourceItemModel.Audio?,
        callback: ResourceMediaCallback? = null,
    ) {
        this.item = item
        // With a null item, the stored model is cleared and the title view is left as it was.
        if (item != null) {
            title.text = emToBold(item.title)
        }
    }

    override fun onClick(v: View) {

    }


    companion object {
        fun create(
            parent: ViewGroup,
            carousel: Boolean = false,
            outlineProvider: ViewOutlineProvider? = null,
            onOverflowAction: ((View, View, ResourceItemModel) -> Unit)? = null,
        ): ResourceAudioItemViewHolder {
            // carousel selects one of two layouts. Both must contain a view with id resourceTitle,
            // or the title lookup fails during construction.
            val layoutId =
                if (carousel) R.layout.res_view_search_item_audio_carousel else R.layout.row_resource_audio
            val view = LayoutInflater.from(parent.context)
                .inflate(layoutId, parent, false)
            return ResourceAudioItemViewHolder(v = view, onOverflowAction = onOverflowAction)
        }
    }
}
