/*
 * Compound view that inflates its layout into itself and sets up the inner RecyclerView with a
 * vertical LinearLayoutManager, a lazily created FilterResourceAdapter and the default divider.
 * Callers pass lists of strings to loadFilterResources, which hands them straight to that adapter.
 */
package com.dratetia.resource.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.resource.R
import com.dratetia.resource.ui.adapter.FilterResourceAdapter

class FilterResources @kotlin.jvm.JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0

) : FrameLayout(context, attrs, defStyleAttr) {

    private val filterListAdapter by lazy { FilterResourceAdapter() }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_filter_resources, this, true)
        val rvFilterList = findViewById<RecyclerView>(R.id.resourceFilterListView)
        rvFilterList.layoutManager = LinearLayoutManager(context)
        rvFilterList.adapter = filterListAdapter
        rvFilterList.addItemDecoration(DividerDecoration.getDefault(context))

        // With no item animator, changes between submitted lists show without animation.
        rvFilterList.itemAnimator = null
    }

    fun loadFilterResources(filterContentTypes: List<String>) {

        filterListAdapter.submitList(filterContentTypes)

    }

}
