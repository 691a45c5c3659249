/*
 * Image view that can be checked: a tap toggles it, and the checked state adds state_checked to
 * its drawable state so selector drawables can draw it. Changes made through setChecked tell
 * onCheckedChangeListener, while setCheckedState with notify set to false updates the state and
 * redraws silently.
 */
package com.dratetia.study.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import androidx.appcompat.widget.AppCompatImageView

/** Image view that can be checked and reflects it in its drawable state */
class StudyCardItemCheckableImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), Checkable {

    /**
     * Called with the view and the new value only when setChecked actually changes the state.
     */
    var onCheckedChangeListener: OnCheckedChangeListener? = null

    private var checked: Boolean = false
    /**
     * Re-entry guard: if the listener calls setChecked, the state and drawable still change, but
     * no nested callback fires.
     */
    private var notifying: Boolean = false

    fun setCheckedState(checked: Boolean, notify: Boolean) {
        if (notify) {
            isChecked = checked
        } else {
            if (this.checked != checked) {
                this.checked = checked
                refreshDrawableState()
            }
        }
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // Reserves one extra slot for state_checked before merging it in.
        val drawableState = super.onCreateDrawableState(extraSpace + CHECKED_STATE_SET.size)
        if (isChecked) {
            View.mergeDrawableStates(drawableState, CHECKED_STATE_SET)
        }
        return drawableState
    }

    override fun performClick(): Boolean {
        // Toggles before super.performClick, so click listeners already see the new state.
        toggle()
        return super.performClick()
    }

    override fun setChecked(checked: Boolean) {
        // Setting the same value does nothing: no redraw and no callback.
        if (this.checked != checked) {
            this.checked = checked
            refreshDrawableState()

            if (notifying) return

            notifying = true
            onCheckedChangeListener?.onCheckedChanged(this, this.checked)
            notifying = false
        }
    }

    override fun isChecked(): Boolean {
        return checked
    }

    override fun toggle() {
        isChecked = !checked
    }

    interface OnCheckedChangeListener {
        fun onCheckedChanged(view: View, isChecked: Boolean)
    }

    companion object {
        private val CHECKED_STATE_SET = intArrayOf(android.R.attr.state_checked)
    }
}
