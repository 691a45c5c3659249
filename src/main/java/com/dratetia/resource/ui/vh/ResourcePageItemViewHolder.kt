/*
 * Binds a page search result into a list row. The companion create picks and inflates one of two
 * layouts, can clip it to a supplied outline, and wraps it in this holder. bind stores the item,
 * sets its title through emToBold and loads its thumbnail; a supplied callback may rewrite the URL
 * and add request headers. Taps on the cancel and download icons both go through onClick, which
 * hands the tapped icon, the row view and the last bound item to onOverflowAction.
 */
package com.dratetia.resource.ui.vh

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import app.ui.util.loadImageWithDefaults
import com.dratetia.resource.R
import com.dratetia.resource.model.ResourceItemModel
import com.dratetia.resource.ui.ResourceMediaCallback

class ResourcePageItemViewHolder constructor(v: View, private val onOverflowAction: Function3<View, View, ResourceItemModel, Unit>? = null) : ResourceBaseSearchViewHolder(v), View.OnClickListener {

    /**
     * Every layout create can inflate must contain these ids; a missing one makes a field declared
     * as a non-null type throw during construction.
     */
    private val title: TextView = v.findViewById(R.id.title)
    private val progressBar = v.findViewById<ProgressBar>(R.id.resource_progress)
    private val thumbnail: ImageView = v.findViewById(R.id.thumbnail)
    /**
     * Both icons share this holder as their listener, so onClick gets the icon itself as v and the
     * callback can tell the two apart by view.
     */
    private val cancelDownload: ImageView = v.findViewById<ImageView>(R.id.download_cancel).also {
        it.setOnClickListener(this)
    }
    private val downloadView: ImageView = v.findViewById<ImageView>(R.id.download_options).also {
        it.setOnClickListener(this)
    }
    /**
     * Kept from the last bind so clicks act on the row's current item; while it is null, clicks do
     * nothing.
     */
    private var item: ResourceItemModel.Page? = null

    fun bind(item: ResourceItemModel.Page?, callback: ResourceMediaCallback? = null) {
        this.item = item
        // With a null item only the stored item is cleared; the title, image and description from
        // the previous bind stay on screen.
        item?.let {
            title.text = emToBold(it.title)
            if (it.thumbnailSrc != null) {
                // Falls back to the raw thumbnailSrc when there is no callback or prepareUrl
                // returns null; headers are then requested for the final URL.
                val url = callback?.prepareUrl(it.thumbnailSrc, it.pageUrl) ?: it.thumbnailSrc
                thumbnail.loadImageWithDefaults(url, R.drawable.placeholder_media_thumbnail, centerCrop = false, headers = callback?.headers(url))
            } else {
                // Clearing the drawable keeps a recycled row from showing the previous item's
                // image.
                this.thumbnail.setImageDrawable(null)
            }
            thumbnail.contentDescription = itemView.context.getString(R.string.res_ally_search_videoview)
        }
    }

    override fun onClick(v: View) {
        item?.let { item -> onOverflowAction?.invoke(v, itemView, item) }
    }

    companion object {

        fun create(parent: ViewGroup, resizable: Boolean = false, shadowed: ViewOutlineProvider? = null, onOverflowAction: Function3<View, View, ResourceItemModel, Unit>? = null): ResourcePageItemViewHolder {
            val layoutId = if (resizable) R.layout.res_view_search_item_page_carousel else R.layout.res_view_search_item_page_header
            return LayoutInflater.from(parent.context).inflate(layoutId, parent, false).also {
                if (shadowed != null) {
                    // clipToOutline makes the row's content clip to the shape the provider
                    // reports, not just its background.
                    it.outlineProvider = shadowed
                    it.clipToOutline = true
                }
            }.let {
                ResourcePageItemViewHolder(it, onOverflowAction)
            }
        }
    }
}
