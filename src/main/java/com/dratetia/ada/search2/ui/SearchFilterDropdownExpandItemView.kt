/*
 * Shows a dropdown row with a filter category title and a right arrow. bind stores the item,
 * builds the title, adding a selected count when there is one, and sets the text color, the arrow
 * drawable and the enabled state from the enable flag. It then rebuilds the content description
 * from the visible title. selectedCount must be set before bind, because bind only reads it.
 */
package com.dratetia.ada.search2.ui

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchFilterItem

class SearchFilterDropdownExpandItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val root: ConstraintLayout
    private val arrowImage: AppCompatImageView
    private val categoryTitle: TextView

    var value: SearchFilterItem? = null
    /**
     * Read only by bind; zero or less shows the bare label.
     */
    var selectedCount = 0

    /**
     * Both are created on the first bind and reused for every later color lookup.
     */
    private val currentTheme: Resources.Theme by lazy { context.theme }
    private val typedValue: TypedValue by lazy { TypedValue() }

    private fun updateContentDescription() {
        // Combines the current title text, including any count, with the button string, so it must
        // run after the title is set.
        contentDescription = resources.getString(R.string.a11y_search_affiliate_message,
            categoryTitle.text.toString(),
            resources.getString(R.string.ally_search_button))
    }

    fun bind(searchFilterItem: SearchFilterItem, enable: Boolean) {
        value = searchFilterItem

        // With selectedCount 2, for example, the title becomes the label joined with the count
        // string through the same format that the description uses.
        if(selectedCount > 0 ) {
            val a11ySelectedCountString = resources.getString(R.string.search_filter_count_selected, selectedCount)
            categoryTitle.text = resources.getString(R.string.a11y_search_affiliate_message, searchFilterItem.label, a11ySelectedCountString)
        } else {
            categoryTitle.text = searchFilterItem.label
        }

        if (enable) {
            // Resolves the theme attribute into the shared typedValue and uses its data as the
            // text color.
            currentTheme.resolveAttribute(R.attr.searchFilterItemTextColor, typedValue, true)
            categoryTitle.setTextColor(typedValue.data)
            arrowImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_search_right_arrow))
        } else {
            currentTheme.resolveAttribute(R.attr.searchFilterDisableItemTextColor, typedValue, true)
            categoryTitle.setTextColor(typedValue.data)
            arrowImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_search_right_arrow_disabled))
        }

        isEnabled = enable
        updateContentDescription()
    }

    init {
        val inflater = LayoutInflater.from(context)
        // With attachToRoot true, inflate returns this view itself, so the click listener below is
        // set on the whole row.
        val view = inflater.inflate(R.layout.view_search_filter_drop_down_expandable_item_result, this, true)
        root = findViewById(R.id.root)
        categoryTitle = findViewById(R.id.categoryTitle)
        arrowImage = findViewById(R.id.imgRightArrow)

        view.setOnClickListener {
            // A click only refreshes the description; it does not change value or selectedCount.
            updateContentDescription()
        }
    }

    companion object
}
