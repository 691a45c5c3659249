/*
 * Shows the selected search filters as rows, each a label with a remove icon, in a RecyclerView.
 * Tapping the icon hands the item to the SearchFilterListener's onFilterSelected. After each bind,
 * a one-time layout listener checks whether the label was cut off with an ellipsis; only then is
 * the label made focusable and clickable, and a tap opens a FilterTooltipView popup just below it
 * showing the full label. The context field is captured in onCreateViewHolder, so binding and
 * tooltips depend on at least one holder having been created.
 */
package com.dratetia.ada.search2.ui

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.popup.showPopup
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchFilterItem
import com.dratetia.ada.search2.model.setA11yButtonRole

class SearchFilterAdapter (
    private val filters: List<SearchFilterItem>,
    private val filterItemListener: SearchFilterListener,
    filter: SearchResultSection
) : RecyclerView.Adapter<SearchFilterAdapter.SearchFilterViewHolder>() {

    /**
     * Set from the parent in onCreateViewHolder and used for strings and the tooltip view; reading
     * it before any holder exists throws, because it is lateinit.
     */
    lateinit var context: Context

    override fun onBindViewHolder(holder: SearchFilterViewHolder, position: Int) {
        val item = filters[position]
        holder.filterLabel.text = item.label

        holder.removeItem.setOnClickListener {
            onRemoveClick(item)
        }
        holder.filterLabel.typeface = Typeface.DEFAULT
        with(holder.removeItem) {
            contentDescription = resources.getString(R.string.ally_search_filter_content_description,
                context.resources.getString(R.string.ally_search_remove), item.label,
                context.resources.getString(R.string.search_filter_action))
            setA11yButtonRole()
        }
        // Holders are recycled and an earlier bind may have enabled the tooltip tap, so focus and
        // click state are reset here before the layout check decides again.
        holder.filterLabel.isFocusable = false
        holder.filterLabel.setOnClickListener(null)
        holder.filterLabel.isClickable = false

        //show a tooltip on click when the filter label is ellipsized
        holder.filterLabel.getViewTreeObserver().addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself on its first call, so each bind measures the
                    // label once and listeners do not pile up on a recycled view.
                    holder.filterLabel.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    bindEllipsisTooltip(holder, item)
                }
            }
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchFilterViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.view_search_filter_item, parent, false)
        context = parent.context
        return SearchFilterViewHolder(view)
    }

    /**
     * Returns the index of the first filter of the given type; with no match it returns 0, the
     * same as a match in the first row.
     */
    fun findPositionOfType(resultType: SearchResultSection): Int {
        filters.forEachIndexed { index, filter ->
            if (filter.type == resultType) {
                return index
            }
        }
        return 0
    }

    override fun getItemCount(): Int {
        return filters.size
    }

    private fun onRemoveClick(filterItem: SearchFilterItem) {
        filterItemListener.onFilterSelected(filterItem)
    }


    private fun bindEllipsisTooltip(holder: SearchFilterViewHolder, filterItem: SearchFilterItem) {
        val label = holder.filterLabel
        val layout = label.layout
        val lines = layout.lineCount
        // Only the last line's ellipsis count is checked; if no lines were laid out, no tooltip is
        // set up.
        val ellipsisOccurred = lines > 0 && layout.getEllipsisCount(lines - 1) > 0
        val showTooltip = ellipsisOccurred

        if (showTooltip) {
            label.isFocusable = true
            label.setOnClickListener {
                showLabelTooltip(filterItem, it)
            }
        }
    }

    private fun showLabelTooltip(filterItem: SearchFilterItem, view: View) {
        val point = view.getWindowLocation()
        val filterTooltipView = FilterTooltipView(context).apply {
            setLabel(filterItem.label)
        }
        // Anchors the popup at the label's left edge and its bottom in window coordinates; a label
        // at y=200 with height 48 puts the popup at y=248.
        filterTooltipView.showPopup(point.x, point.y + view.height)
    }

    inner class SearchFilterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val filterLabel: AppCompatTextView = itemView.findViewById(R.id.filterLabel)
        val removeItem: AppCompatImageView = itemView.findViewById(R.id.removeItem)
    }
}
