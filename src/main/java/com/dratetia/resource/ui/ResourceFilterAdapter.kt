/*
 * Lists filter options as rows. Tapping a row flips that model's isSelected flag, reports the new
 * selected count through the listener set by onItemSelected, and redraws all rows. The adapter
 * mutates the model objects it was given, so selection state lives in those objects.
 */
package com.dratetia.resource.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dratetia.resource.R
import com.dratetia.resource.model.ResourceFilterModel
import com.dratetia.resource.ui.vh.FilterViewHolder

internal class ResourceFilterAdapter(
    private val context: Context,
    private var dataList: List<ResourceFilterModel>
) : RecyclerView.Adapter<FilterViewHolder>() {

    private var actionListCount: ((Int) -> Unit)? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): FilterViewHolder =
        FilterViewHolder(context, LayoutInflater.from(context).inflate(R.layout.row_content_filter, parent, false)
        ) { handleSelection(it) }

    override fun onBindViewHolder(
        holder: FilterViewHolder,
        position: Int
    ) {
        holder.bind(dataList[position], position)
    }
    fun loadData(dataList: List<ResourceFilterModel>) {
        // Keeps the caller's list reference, so toggles change the caller's own models.
        this.dataList = dataList
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = dataList.size

    private fun handleSelection(selectedIndex: Int) {

        if (dataList[selectedIndex].isSelected) {
            dataList[selectedIndex].isSelected = false
        } else {
            dataList[selectedIndex].isSelected = true
        }
        // Only the count is reported; for example, two of five selected invokes the listener with
        // 2. Nothing is reported if onItemSelected was never called.
        actionListCount?.invoke(dataList.filter { it.isSelected }.size)
        notifyDataSetChanged()
    }

     fun getSelectedItems(): List<ResourceFilterModel> =
        dataList

    fun onItemSelected(action: (Int) -> Unit) {
        actionListCount = action
    }

    fun resetFilterItems() {
        // This does not invoke the count listener, so callers must update their own selected-state
        // UI.
        dataList.forEachIndexed { _, element ->
            element.isSelected = false
        }
        notifyDataSetChanged()
    }
}
