/*
 * Builds and binds a list row for a picture result. create inflates one of two layouts, optionally
 * clips it to a supplied outline, and wraps it in this holder. bind stores the item, sets the
 * title and loads the thumbnail through the optional callback, which may rewrite the URL and add
 * request headers. A tap on the options view passes that view, the whole row and the bound item to
 * the overflow callback, so nothing happens until bind has stored an item.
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

class ResourceImageItemViewHolder(v: View,
                             private val onOverflowAction: ((View, View, ResourceItemModel) -> Unit)? = null
)
    : ResourceBaseSearchViewHolder(v), View.OnClickListener {
    companion object {
        fun create(
            parent: ViewGroup, carousel:Boolean = false,
            provider: ViewOutlineProvider? = null,
            onOverflowAction: ((View, View, ResourceItemModel) -> Unit)? = null
        ): ResourceImageItemViewHolder =
            LayoutInflater
                .from(parent.context)
                .inflate(
                    if (carousel) R.layout.res_view_search_item_figure_carousel
                    else R.layout.res_view_search_item_figure, parent, false
                ).apply {
                    // Clipping is turned on only when a provider is given; without one, the
                    // inflated layout keeps its own outline settings.
                    provider?.let {
                        outlineProvider = it
                        clipToOutline = true
                    }
                }.let { ResourceImageItemViewHolder(it, onOverflowAction) }
    }

    private val title: TextView = v.findViewById(R.id.title)
    private val thumbnail: ImageView = v.findViewById(R.id.thumbnail)
    private val optionsButton: View = v.findViewById(R.id.options)
    /**
     * Kept from the last bind so the click handler knows which picture to report; null before any
     * bind or after binding null.
     */
    private var item: ResourceItemModel.Picture? = null

    init {
        // The holder is the listener, so one registration keeps working across every later rebind
        // of this row.
        optionsButton.setOnClickListener(this)
    }

    fun bind(item: ResourceItemModel.Picture?, callback: ResourceMediaCallback? = null) {
        this.item = item

        title.text = emToBold(item?.title)

        if(item?.src != null) {
            // A missing callback or a null prepareUrl result falls back to the raw src; with no
            // callback, src is loaded as is and headers stay null.
            val url = callback?.prepareUrl(item.src, item.pageUrl) ?: item.src
            val headers = callback?.headers(url)
            thumbnail.loadImageWithDefaults(
                url,
                placeholderRes = R.drawable.placeholder_media_thumbnail,
                headers = headers
            )
        } else {
            // Clearing the drawable keeps a reused row from showing the previous item's picture.
            thumbnail.setImageDrawable(null)
        }

        thumbnail.contentDescription = itemView.context.getString(R.string.res_ally_search_imageview)
    }

    override fun onClick(v: View) {
        // A tap before any bind, or after binding null, is ignored.
        item?.let {
            onOverflowAction?.invoke(optionsButton, itemView,it)
        }
    }
}
