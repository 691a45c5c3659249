/*
 * Shows a dropdown section header. Its layout is inflated into itself and its title is marked as
 * an accessibility heading once, at construction. Each bindTitle sets the text, picks the normal
 * or disabled text color from the theme, and sets the view's enabled state to match.
 */
package com.dratetia.ada.search2.ui

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.setA11yHeading

class SearchFilterDropdownHeaderItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val titleView: TextView

    /**
     * Created on the first bindTitle and reused for every later color lookup.
     */
    private val currentTheme: Resources.Theme by lazy { context.theme }
    private val typedValue: TypedValue by lazy { TypedValue() }

    fun bindTitle(headerTitle: String, enable: Boolean) {
        titleView.text = headerTitle
        if (enable) {
            currentTheme.resolveAttribute(R.attr.searchFilterItemTextColor, typedValue, true)
            titleView.setTextColor(typedValue.data)
        } else {
            currentTheme.resolveAttribute(R.attr.searchFilterDisableItemTextColor, typedValue, true)
            titleView.setTextColor(typedValue.data)
        }
        isEnabled = enable
    }

    init {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(
            R.layout.view_search_filter_drop_down_item_header,
            this,
            true)

        // setA11yHeading is applied here once, so it holds across all later bindTitle calls.
        titleView = view.findViewById(R.id.search_filter_header)

        titleView.setA11yHeading()
    }
}
