package com.dratetia.ada.search2.ui

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil
import com.dratetia.ada.search2.model.SearchItemModel
import com.dratetia.ada.search2.model.getViewType

class SearchItemDiffCallback : DiffUtil.ItemCallback<SearchItemModel>() {
    /**
     * Section headers compare full equality, so any change in them rebinds. Other rows also compare
     * full equality, so any change in their fields rebinds them.
     */
    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: SearchItemModel, newItem: SearchItemModel): Boolean {
        return if (newItem is SearchItemModel.SectionHeader) {
            oldItem == newItem
        } else oldItem == newItem
    }

    override fun areItemsTheSame(oldItem: SearchItemModel, newItem: SearchItemModel): Boolean {
        // The view type is checked too, so equal ids of different kinds are not matched.
        return oldItem.getViewType() == newItem.getViewType() && oldItem.id == newItem.id
    }
}
