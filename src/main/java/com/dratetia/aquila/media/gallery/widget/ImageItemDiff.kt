/*
 * Supplies the DiffUtil callback used by ImageGalleryAdapter. Both checks use equals, so an item
 * whose contents change counts as a different item: it is removed and inserted rather than updated
 * in place.
 */
package com.dratetia.aquila.media.gallery.widget

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil
import com.dratetia.aquila.media.gallery.data.ImageItem

internal object ImageItemDiff {

    val diffCallback: ImageItemDiffCallback = ImageItemDiffCallback()

    class ImageItemDiffCallback : DiffUtil.ItemCallback<ImageItem>() {

        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(oldItem: ImageItem, newItem: ImageItem): Boolean {
            return oldItem == newItem
        }

        override fun areItemsTheSame(oldItem: ImageItem, newItem: ImageItem): Boolean {
            return oldItem == newItem
        }

    }
}
