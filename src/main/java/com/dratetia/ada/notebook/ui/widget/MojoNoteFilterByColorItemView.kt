/*
 * Renders one highlight-color filter row: an optional color swatch, a localized title and a check
 * box, all driven by a FilterItem. As in the chapter row, a click on an enabled row goes to the
 * check box, whose callback sets the pending-announce flag and notifies ColorListener, and the
 * next setFilterColorItem call speaks the new state. Titles are matched against fixed English keys
 * to pick both the swatch drawable and the displayed string, and a disabled instructor-note item
 * hides the whole row.
 */
package com.dratetia.ada.notebook.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import app.ui3.ActionButtonAccessibilityDelegate
import app.ui3.LabelAccessibilityDelegate
import app.ui3.announce
import app.ui3.getThemeColor
import com.dratetia.ada.notebook.R
import com.dratetia.study.model.FilterItem
import com.dratetia.study.model.FilterType

internal class MojoNoteFilterByColorItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    // Set when the user toggles the check box, so the next bind announces the new state.
    private var pendingAnnounce = false
    private val rootView: View = LayoutInflater.from(context).inflate(R.layout.view_mojo_notebook_filter_colors_item, this, true)
    /**
     * The inflated background's constant state is kept so that an enabled row gets a fresh copy of
     * it after a disabled bind replaced it with a solid color.
     */
    private val defaultBackground = rootView.background?.constantState
    private val titleView: AppCompatTextView = findViewById(R.id.colors_title)
    private val highlightImage: AppCompatImageView = findViewById(R.id.color_highlight_image)
    private val checkableView: CheckableImageView = findViewById(R.id.colors_checkable_view)

    private val checkedListener = object : CheckableImageView.OnCheckedChangeListener {
        override fun onCheckedChanged(view: View, checked: Boolean) {
            pendingAnnounce = true
            listener?.onChecked(view, checked)
        }
    }

    private val rootLayout: ConstraintLayout = findViewById(R.id.root)
    var listener: ColorListener? = null
    private var filterItem: FilterItem? = null

    init {
        checkableView.onCheckedChangeListener = checkedListener
        rootView.setOnClickListener { checkableView.performClick() }
        checkableView.isFocusable = false
    }

    val view: View?
        get() = rootView

    fun getFilterColorItem(): FilterItem? {
        return filterItem
    }

    /**
     * Binds before storing, so during the bind getFilterColorItem returns the previous item; a
     * null item changes nothing on screen.
     */
    fun setFilterColorItem(item: FilterItem?) {
        item?.let { bindFilterItem(it) }
        this.filterItem = item
    }

    private fun bindFilterItem(item: FilterItem) {
        // Stays empty when the row is hidden below, and the content description then gets an empty
        // title.
        var title: String? = ""
        // Unlike the chapter row, the disabled state here also removes focus, and the check box
        // below still follows isSelected.
        if (!item.isEnable) {
            rootView.alpha = 0.4f
            rootView.setBackgroundColor(context.getThemeColor(R.attr.notebookWindowBackground))
            rootView.setOnClickListener(null)
            rootView.isFocusable = false
        } else {
            rootView.alpha = 1f
            rootView.background = defaultBackground?.newDrawable(resources)
            rootView.setOnClickListener { checkableView.performClick() }
            rootView.isFocusable = true
        }
        // The swatch shows only for COLORS items; an unknown title gets the green swatch, and a
        // disabled instructor note hides the swatch.
        if (item.type == FilterType.COLORS) {
            highlightImage.visibility = VISIBLE
            when (item.title) {
                "Yellow" -> highlightImage.setBackgroundResource(R.drawable.ic_notebook_highlight_yellow_unchecked)
                "Pink" -> highlightImage.setBackgroundResource(R.drawable.ic_notebook_highlight_pink_unchecked)
                "Green" -> highlightImage.setBackgroundResource(R.drawable.ic_notebook_highlight_green_unchecked)
                "Blank" -> highlightImage.setBackgroundResource(R.drawable.ic_notebook_highlight_white_background)
                "Blue-Instructor note" -> if (item.isEnable) {
                    highlightImage.setBackgroundResource(R.drawable.ic_notebook_highlight_blue_unchecked)
                } else highlightImage.visibility = GONE

                else -> highlightImage.setBackgroundResource(R.drawable.ic_notebook_highlight_green_unchecked)
            }
        } else {
            highlightImage.visibility = GONE
        }

        // Only a disabled instructor-note row is collapsed; every other item, disabled or not,
        // stays visible.
        if (item.title == "Blue-Instructor note" && !item.isEnable) {
            titleView.visibility = GONE
            rootLayout.visibility = GONE
        } else {
            titleView.visibility = VISIBLE
            rootLayout.visibility = VISIBLE
            // The title is chosen by the same keys whatever the type, so any unmatched title,
            // including one that is not a color, shows the yellow label.
            title = when (item.title) {
                "Yellow" -> resources.getString(R.string.notebook_highlighted_note_yellow)
                "Pink" -> resources.getString(R.string.notebook_highlighted_note_pink)
                "Green" -> resources.getString(R.string.notebook_highlighted_note_green)
                "Blank" -> resources.getString(R.string.mojo_notebook_filter_note_blank)
                "Blue-Instructor note" -> resources.getString(R.string.mojo_notebook_filter_from_the_instructor)

                else -> resources.getString(R.string.notebook_highlighted_note_yellow)
            }
            titleView.text = title
        }
        // Applied for disabled items too, so a disabled row can appear checked.
        checkableView.setCheckedOrRefresh(item.isSelected, false)
        val notebookControlValue = resources.getString(if (item.isSelected) R.string.notebook_filter_applied else R.string.notebook_filter_not_applied)
        rootLayout.contentDescription = rootLayout.resources.getString(R.string.ally_notebook_selection_state, title, notebookControlValue)
        ViewCompat.setAccessibilityDelegate(rootLayout, ActionButtonAccessibilityDelegate(rootLayout))
        // The flag is reset before announcing, so each toggle is spoken once; the message adds the
        // action and double-tap hints to the row description.
        if (pendingAnnounce) {
            pendingAnnounce = false
            val message = rootLayout.run {
                "$contentDescription, ${resources.getString(R.string.a11y_action_button)}.  ${resources.getString(R.string.ally_double_tap_message)}"
            }
            announce(rootLayout.context, message)
        }
        // The check box carries its own tick description and hint label only while selected, and
        // an unselected bind removes both so no earlier state remains.
        checkableView.run {
            if (item.isSelected) {
                contentDescription = resources.getString(R.string.ally_filter_item_selected_tick)
                val label = resources.getString(R.string.a11y_affiliate_message, resources.getString(R.string.a11y_action_button), resources.getString(R.string.ally_double_tap_message))
                ViewCompat.setAccessibilityDelegate(checkableView, LabelAccessibilityDelegate(label))
            } else {
                contentDescription = null
                ViewCompat.setAccessibilityDelegate(checkableView, null)
            }
        }
    }

    companion object

    interface ColorListener {
        fun onChecked(view: View?, checked: Boolean)
    }
}
