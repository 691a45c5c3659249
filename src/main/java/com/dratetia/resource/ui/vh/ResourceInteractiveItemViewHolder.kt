/*
 * Builds and binds a list row for an interactive result, in the same way as the picture holder.
 * The differences are that the non-carousel layout is row_resource_document and that prepareUrl
 * receives pageUrn. An empty src is treated the same as a missing one. When there is no source,
 * the row shows the interactive background drawable instead of a blank image. The options tap
 * reports the options view, the row and the last bound item to the overflow callback.
 */
package com.dratetia.resource.ui.vh

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.TextView

import com.dratetia.resource.R
import com.dratetia.resource.model.ResourceItemModel
import com.dratetia.resource.ui.ResourceMediaCallback

import app.ui.util.loadImageWithDefaults

class ResourceInteractiveItemViewHolder(v: View,
                            private val onOverflowAction: ((View, View, ResourceItemModel) -> Unit)? = null
)
    : ResourceBaseSearchViewHolder(v), View.OnClickListener {
    companion object {
        fun create(
            parent: ViewGroup, carousel: Boolean = false,
            provider: ViewOutlineProvider? = null,
            onOverflowAction: ((View, View, ResourceItemModel) -> Unit)? = null
        ): ResourceInteractiveItemViewHolder =
            LayoutInflater.from(parent.context).inflate(
                if (carousel) R.layout.res_view_search_item_figure_carousel
                else R.layout.row_resource_document, parent, false
            ).apply {
                // Outline clipping applies only when a provider is passed; otherwise the layout's
                // own clipping is left untouched.
                provider?.let {
                    outlineProvider = it
                    clipToOutline = true
                }
            }.let { ResourceInteractiveItemViewHolder(it, onOverflowAction) }
    }

    private val title: TextView = v.findViewById(R.id.title)
    private val thumbnail: ImageView = v.findViewById(R.id.thumbnail)
    private val optionsButton: View = v.findViewById(R.id.options)
    /**
     * Set by bind and read by onClick; null until bound or when bound with null.
     */
    private var item: ResourceItemModel.Interactive? = null

    init {
        // One listener set here serves every later bind, because onClick reads whatever item was
        // stored last.
        optionsButton.setOnClickListener(this)
    }

    fun bind(item: ResourceItemModel.Interactive?, callback: ResourceMediaCallback? = null) {
        this.item = item

        title.text = emToBold(item?.title)

        // Both null and "" skip loading, so an empty src never reaches prepareUrl or the image
        // loader.
        if(item?.src != null && item.src.isNotEmpty()) {
            // If there is no callback, or prepareUrl returns null, src is used directly.
            val url = callback?.prepareUrl(item.src, item.pageUrn) ?: item.src
            val headers = callback?.headers(url)
            thumbnail.loadImageWithDefaults(
                url,
                placeholderRes = R.drawable.bg_search_interactive_thumbnail,
                headers = headers
            )
        } else {
            // This is the same drawable the loader uses as placeholder, so rows without a source
            // look like rows still loading.
            thumbnail.setImageResource(R.drawable.bg_search_interactive_thumbnail)
        }

        thumbnail.contentDescription = itemView.context.getString(R.string.res_ally_search_interactive_view)
    }

    override fun onClick(v: View) {
        // Taps are ignored until an item has been bound.
        item?.let {
            onOverflowAction?.invoke(optionsButton, itemView,it)
        }
    }
}
