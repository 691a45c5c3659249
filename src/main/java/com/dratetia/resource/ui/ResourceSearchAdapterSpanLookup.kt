/*
 * Gives each grid position a span size for a GridLayoutManager.
 */
package com.dratetia.resource.ui

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ResourceSearchAdapterSpanLookup(
    private val adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>,
    private val columns: Int = MAX_COLUMNS
) : GridLayoutManager.SpanSizeLookup() {

    /**
     * Every position gets the full column count, which is 6 unless another value is passed in.
     */
    override fun getSpanSize(position: Int): Int {
        val viewType = adapter.getItemViewType(position)
        return columns
    }

    companion object {
        const val MAX_COLUMNS = 6
    }
}
