package com.dratetia.ada.notebook.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import androidx.appcompat.widget.AppCompatImageView

class CheckableImageView : AppCompatImageView, Checkable {

    private var checked = false
    /**
     * Set while the listener runs, so that a listener calling setChecked updates the state without
     * triggering a nested callback.
     */
    private var broadcasting = false

    /*** Interface definition for a callback to be invoked when the checked state of CheckableImageView changed.  */
    interface OnCheckedChangeListener {
        /*** Invoked when the checked state of a CheckableImageView has changed.*/
        fun onCheckedChanged(view: View, checked: Boolean)
    }

    var onCheckedChangeListener: OnCheckedChangeListener? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    /** Called to manually set whether a CheckableImageView is checked without, optionally, triggering the `onCheckedChanged(View, boolean)` callback. */
    fun setCheckedOrRefresh(newValue: Boolean, notify: Boolean) {
        if (notify) {
            setChecked(newValue)
        } else if (newValue != checked) {
            checked = newValue
            // Because we're setting the widget state here manually instead of it being done in setChecked,
            // we need to explicitly refresh the widget's state.
            refreshDrawableState()
        }
    }

    /**
     * Hook for equipping the widget with additional states.
     * We use one additional state when this view is checked.
     *
     * @param extraSpace Amount of additional states to possibly equip with.
     * @return Array of states that define the widget's current condition.
     */
    public override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // Reserve room for the checked state so mergeDrawableStates has space to append it.
        val drawableState = super.onCreateDrawableState(extraSpace + CHECKED_STATE_SET.size)
        if (isChecked) {
            View.mergeDrawableStates(drawableState, CHECKED_STATE_SET)
        }
        return drawableState
    }

    /** Invoked as a result of user interaction. This toggles the checked state.  */
    override fun performClick(): Boolean {
        // Perform an action on click.
        toggle()
        // The state is toggled before super.performClick, so click listeners already see the new
        // value.
        return super.performClick()
    }

    override fun setChecked(checked: Boolean) {
        if (checked != this.checked) {
            this.checked = checked
            refreshDrawableState()
            // A re-entrant call from inside the listener stops here: the state and drawables are
            // updated, but there is no second callback.
            if (broadcasting) return

            broadcasting = true
            onCheckedChangeListener?.onCheckedChanged(this, this.checked)
            broadcasting = false
        }
    }

    override fun isChecked(): Boolean {
        return checked
    }

    override fun toggle() {
        // Assigning isChecked goes through setChecked, so the listener is notified.
        isChecked = !checked
    }

    companion object {
        private val CHECKED_STATE_SET = intArrayOf(android.R.attr.state_checked)
    }
}
