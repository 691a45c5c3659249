/*
 * Makes every grid item span the full spanCount columns, two unless given, so each adapter row
 * fills a whole GridLayoutManager row whatever its view type.
 */
package com.dratetia.ada.search2.ui

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class FilterSpanSizeLookup (
    private val adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>,
    private val spanCount: Int = 2
) : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        adapter.getItemViewType(position)
        // every item spans the full width
        return spanCount
    }
}
