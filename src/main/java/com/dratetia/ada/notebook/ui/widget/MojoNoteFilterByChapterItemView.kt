/*
 * Renders one chapter filter row: a title and a check box whose state and accessibility text
 * follow a FilterItem. A click on an enabled row goes to the check box, whose change callback sets
 * the pending-announce flag and notifies ChapterListener. The next setFilterChapterItem call reads
 * that flag and speaks the new state once. Disabled items are dimmed, lose the click handler and
 * show unchecked.
 */
package com.dratetia.ada.notebook.ui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import app.ui3.ActionButtonAccessibilityDelegate
import app.ui3.LabelAccessibilityDelegate
import app.ui3.announce
import app.ui3.getThemeColor
import com.dratetia.ada.notebook.R
import com.dratetia.study.model.FilterItem

internal class MojoNoteFilterByChapterItemView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    // Set when the user toggles the check box, so the next bind announces the new state.
    private var pendingAnnounce = false
    /**
     * Inflated with attachToRoot set, so the returned view is this layout itself.
     */
    private val rootView: View = LayoutInflater.from(context).inflate(R.layout.view_mojo_notebook_filter_chapter_item, this, true)
    private val titleView: AppCompatTextView = findViewById(R.id.chapter_title)
    private val checkableView: CheckableImageView = findViewById(R.id.chapter_checkable_view)
    private val rootLayout: ConstraintLayout = findViewById(R.id.root)
    private val checkedListener = object : CheckableImageView.OnCheckedChangeListener {

        override fun onCheckedChanged(view: View, checked: Boolean) {
            pendingAnnounce = true
            listener?.onChecked(view, checked)
        }
    }
    var listener: ChapterListener? = null
    private var filterItem: FilterItem? = null

    init {
        checkableView.onCheckedChangeListener = checkedListener
        // The row takes the clicks and the focus; the check box is made unfocusable so
        // accessibility focus lands on the row and its description.
        rootView.setOnClickListener { checkableView.performClick() }
        checkableView.isFocusable = false
    }

    val view: View?
        get() = rootView


    fun getFilterChapterItem(): FilterItem? {
        return filterItem
    }

    /**
     * A null item leaves the screen unchanged but clears the stored item; the bind runs before the
     * store, so getFilterChapterItem still returns the previous item during it.
     */
    fun setFilterChapterItem(item: FilterItem?) {
        item?.let { bindFilterItem(it) }
        this.filterItem = item
    }

    private fun bindFilterItem(item: FilterItem) {

        titleView.text = item.title
        // Disabled rows drop to 40% opacity, take the theme window background, lose the click
        // handler and show unchecked whatever isSelected says.
        if (!item.isEnable) {
            rootView.alpha = 0.4f
            rootView.setBackgroundColor(context.getThemeColor(R.attr.notebookWindowBackground))
            rootView.setOnClickListener(null)
            checkableView.setCheckedOrRefresh(false, false)
        } else {
            rootView.alpha = 1f
            rootView.setBackgroundColor(Color.TRANSPARENT)
            rootView.setOnClickListener { checkableView.performClick() }
            checkableView.setCheckedOrRefresh(item.isSelected, false)
        }
        // The spoken state follows isSelected even for a disabled row, whose check box was just
        // forced off.
        val notebookControlValue = resources.getString(if (item.isSelected) R.string.notebook_filter_applied else R.string.notebook_filter_not_applied)
        rootLayout.contentDescription = rootLayout.resources.getString(R.string.ally_notebook_selection_state, item.title, notebookControlValue)
        ViewCompat.setAccessibilityDelegate(rootLayout, ActionButtonAccessibilityDelegate(rootLayout))

        // The flag is cleared before announcing, so each toggle is spoken once, on the first bind
        // after it, and a bind with no toggle stays silent.
        if (pendingAnnounce) {
            pendingAnnounce = false
            val message = rootLayout.run {
                "$contentDescription, ${resources.getString(R.string.a11y_action_button)}.  ${resources.getString(R.string.ally_double_tap_message)}"
            }
            announce(rootLayout.context, message)
        }
        // Only a selected item sets the tick description and label delegate. An unselected item
        // clears them.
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

    interface ChapterListener {
        fun onChecked(view: View?, checked: Boolean)
    }
}
