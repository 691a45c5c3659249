/*
 * A tab item built on LinearLayout that inflates an image, a title and a selector view, reads its
 * icons, text, mode and selection color from XML attributes, and switches its look between active
 * and inactive. In icon mode the title and selector are hidden, and the constructor does not apply
 * the active state. Otherwise setActive swaps in the selected icon, colors the title and shows the
 * selector. isActive returns the last stored state.
 */
package com.dratetia.assessment.common.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.dratetia.assessment.R

class TabIcon @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private val thumbImage:ImageView
    private val textSelector:View
    private val textTitle:TextView

    private var active: Boolean = false
    private var icon: Drawable? = null
    private var selectedIcon: Drawable? = null
    private var iconMode: Boolean = false

    @ColorRes private var selectionColor = android.R.color.black

    init {
        val layoutInflater = LayoutInflater.from(context)
        layoutInflater.inflate(R.layout.view_tab_icon, this, true)
        thumbImage = rootView.findViewById(R.id.thumbImage) as ImageView
        textSelector = rootView.findViewById(R.id.textSelector) as View
        textTitle = rootView.findViewById(R.id.textTitle) as TextView

        if (attrs != null) {
            val typedArray = context.theme.obtainStyledAttributes(
                    attrs,
                    R.styleable.TabIcon,
                    0, 0)
            // Kept in a field so setActive(false) and applyIconMode can restore the plain icon
            // later.
            icon = typedArray.getDrawable(R.styleable.TabIcon_src)
            if (icon != null) {
                thumbImage.setImageDrawable(icon)
            }

            selectedIcon = typedArray.getDrawable(R.styleable.TabIcon_srcSelected)

            active = typedArray.getBoolean(R.styleable.TabIcon_active, false)
            iconMode = typedArray.getBoolean(R.styleable.TabIcon_iconMode, false)
            // Runs before text and selectionColor are read, so it applies the default text color,
            // not the selection color.
            applyIconMode(iconMode)

            val text = typedArray.getString(R.styleable.TabIcon_text)
            if (text != null && !text.isEmpty()) {
                textTitle.text = text
            }
            // Falls back to doc_text_color, so without selectionColor an active title has the same
            // color as an inactive one.
            selectionColor = typedArray.getResourceId(R.styleable.TabIcon_selectionColor, R.color.doc_text_color)
            typedArray.recycle()
            // In icon mode the active attribute is stored but not applied, so srcSelected is not
            // shown at inflation.
            if (!iconMode) {
                setActive(active)
            }
        }
    }

    /**
     * Visibility follows the parameter; the iconMode and active fields are left unchanged.
     */
    fun applyIconMode(iconMode: Boolean) {
        if (icon != null) {
            thumbImage.setImageDrawable(icon)
        }
        textTitle.setTextColor(ContextCompat.getColor(context, R.color.doc_text_color))
        textTitle.visibility = if (iconMode) View.GONE else View.VISIBLE
        textSelector.visibility = if (iconMode) View.GONE else View.VISIBLE
    }

    fun setActive(active: Boolean) {
        this.active = active
        if (active) {
            // A null drawable leaves the current image, e.g. without srcSelected an active tab
            // keeps showing the plain icon.
            if (selectedIcon != null) {
                thumbImage.setImageDrawable(selectedIcon)
            }
        } else {
            if (icon != null) {
                thumbImage.setImageDrawable(icon)
            }
        }
        textTitle.setTextColor(ContextCompat.getColor(context, if (active) selectionColor else R.color.doc_text_color))
        textTitle.visibility = View.VISIBLE
        // INVISIBLE rather than GONE keeps the selector's space, so toggling does not shift the
        // layout.
        textSelector.visibility = if (active) View.VISIBLE else View.INVISIBLE
    }

    fun isActive(): Boolean {
        return active
    }
}
