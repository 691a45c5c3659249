/*
 * A ConstraintLayout that inflates the search filter tooltip layout into itself and shows one line
 * of text, which callers change through setLabel.
 */
package com.dratetia.ada.search2.ui

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dratetia.ada.search2.R

class FilterTooltipView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val labelView: AppCompatTextView
    private val containerView: ConstraintLayout

    init {
        // Passing this as the parent attaches the inflated views to this layout, so the lookups
        // below search this view's own children.
        val root =
            LayoutInflater.from(context).inflate(R.layout.search_filter_tooltip_popup, this)
        labelView = root.findViewById(R.id.textPopup)
        containerView = root.findViewById(R.id.containerLayout)
        // The label's typeface is reset in code, so it does not depend on the typeface the layout
        // gives the text view.
        labelView.typeface = Typeface.DEFAULT
    }

    fun setLabel(labelText: String) {
        labelView.text = labelText
    }
}
