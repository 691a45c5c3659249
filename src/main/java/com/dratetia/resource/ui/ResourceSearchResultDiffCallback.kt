/*
 * DiffUtil callback for the search list. Both checks use equals, so an item whose contents change
 * is treated as a removal plus an insertion rather than as one updated row.
 */
package com.dratetia.resource.ui

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil
import com.dratetia.resource.model.ResourceItemModel

class ResourceSearchResultDiffCallback: DiffUtil.ItemCallback<ResourceItemModel>() {

    override fun areItemsTheSame(
        oldItem: ResourceItemModel,
        newItem: ResourceItemModel
    ): Boolean {
        return oldItem == newItem
    }

    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(
        oldItem: ResourceItemModel,
        newItem: ResourceItemModel
    ): Boolean {
        return oldItem == newItem
    }
}
