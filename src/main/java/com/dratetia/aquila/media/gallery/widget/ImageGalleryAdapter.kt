/*
 * Feeds ImageItem lists to a RecyclerView through ListAdapter, which diffs each submitted list
 * with ImageItemDiff. Every holder forwards its hero-click and expand callbacks to this adapter's
 * onItemClick and onExpandChanged properties. Those properties are read when the event fires, so
 * they can be set after holders exist.
 */
package com.dratetia.aquila.media.gallery.widget

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.gallery.data.ImageItem

class ImageGalleryAdapter: ListAdapter<ImageItem, ImageGalleryViewHolder>(ImageItemDiff.diffCallback) {

    var onItemClick: ((Int) -> Unit)? = null
    var onExpandChanged: ((Int, Boolean) -> Unit)? = null

    override fun onBindViewHolder(holder: ImageGalleryViewHolder, position: Int) {
        // The holder reads this tag as its position when it reports clicks and expand changes, so
        // the tag must be set on every bind.
        holder.itemView.tag = position
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): ImageGalleryViewHolder {
        val context = parent.context
        val layoutInflater = LayoutInflater.from(context)
        val view = layoutInflater.inflate(R.layout.view_image_gallery_item_v2, parent, false)
        val holder = ImageGalleryViewHolder(view)
        holder.onHeroClick = {position -> onItemClick?.invoke(position) }
        holder.onExpandChanged = { position , isExpanded -> onExpandChanged?.invoke(position, isExpanded) }
        return holder
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Each position is its own view type, so a holder is only reused for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
