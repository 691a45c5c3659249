/*
 * Shows a checkable dropdown row that pairs a SearchCheckableImageView with a label for one filter
 * item. bind sets the label, the colors, the checkbox background and the checked state without
 * firing callbacks, then rebuilds the accessibility text. A click on the row clicks the checkbox,
 * which toggles it. Through the checkbox listener, the bound item and its new state then reach
 * listener. Both value and listener must be set for a click to be reported.
 */
package com.dratetia.ada.search2.ui

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchFilterItem
import com.dratetia.ada.search2.model.setA11yRole

class SearchFilterDropdownItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val root: ConstraintLayout
    private val checkBox: SearchCheckableImageView
    private val label: TextView

    /**
     * Set by bind; until then, checkbox changes are not forwarded.
     */
    var value: SearchFilterItem? = null
    var listener: OnItemCheckedListener? = null

    private val currentTheme: Resources.Theme by lazy { context.theme }
    private val typedValue: TypedValue by lazy { TypedValue() }

    private fun updateAccessibility() {
        // Reads the checkbox rather than value, so it must run after the checked state is updated.
        val checkBoxStateStringResID = if (this.checkBox.isChecked) R.string.a11y_search_filter_item_selected else R.string.a11y_search_filter_item_unselected
        val checkBoxState = resources.getString(checkBoxStateStringResID)
        contentDescription = resources.getString(R.string.a11y_search_affiliate_message,
            label.text.toString(),
            checkBoxState)

        val checkBoxRole = resources.getString(R.string.ally_search_action_checkbox)
        setA11yRole(checkBoxRole)
    }

    fun bind(searchFilterItem: SearchFilterItem, enable: Boolean, defaultChecked: Boolean) {
        value = searchFilterItem
        label.text = searchFilterItem.label
        if (enable) {
            currentTheme.resolveAttribute(R.attr.searchFilterItemTextColor, typedValue, true)
            label.setTextColor(typedValue.data)
            checkBox.background = ContextCompat.getDrawable(context, R.drawable.bg_search_filter_checkbox)
            // Equal to isSelected or defaultChecked: an item with isSelected false and
            // defaultChecked true shows as checked, and isSelected true shows as checked whatever
            // the default is.
            val isItemSelected: Boolean = if(searchFilterItem.isSelected) {
                searchFilterItem.isSelected
            } else {
                defaultChecked
            }
            // notifyListener false keeps binding from calling listener, so rebinding a row does
            // not report a change the user did not make.
            checkBox.updateChecked(isItemSelected, false)
        } else {
            currentTheme.resolveAttribute(R.attr.searchFilterDisableItemTextColor, typedValue, true)
            label.setTextColor(typedValue.data)
            checkBox.background = ContextCompat.getDrawable(context, R.drawable.ic_search_filter_checkbox_base_disable_state)
            // A disabled row shows unchecked whatever the item or the default says.
            checkBox.updateChecked(false, false)
        }

        isEnabled = enable
        updateAccessibility()
    }

    init {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.view_search_filter_drop_down_item_result, this, true)

        root = findViewById(R.id.root)
        checkBox = findViewById(R.id.checkBox2)
        label = findViewById(R.id.textView)

        checkBox.onCheckedChangeListener = object : SearchCheckableImageView.OnCheckedChangeListener {
            override fun onCheckedChanged(view: View, isChecked: Boolean) {
                // Nothing is reported when no item is bound or no listener is set.
                value?.let { listener?.onItemChecked(it, isChecked) }
            }
        }

        view.setOnClickListener {
            // performClick toggles the checkbox, which fires the listener above; the description
            // is then rebuilt with the new state.
            checkBox.performClick()
            updateAccessibility()
        }
    }

    interface OnItemCheckedListener {
        fun onItemChecked(item: SearchFilterItem, isChecked: Boolean)
    }

    companion object
}
