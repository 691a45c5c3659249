/*
 * Implements Checkable on an image view: it keeps its own checked flag, adds state_checked to its
 * drawable state while checked so selectors can draw it, and flips the flag on every click.
 * Changes made through setChecked or toggle are reported to onCheckedChangeListener. updateChecked
 * with notifyListener false only changes the look, so callers can restore state without callbacks.
 */
package com.dratetia.ada.search2.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import androidx.appcompat.widget.AppCompatImageView

class SearchCheckableImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), Checkable {

    companion object {
        private val CHECKED_STATE_SET = intArrayOf(
            android.R.attr.state_checked
        )
    }

    private var checked = false
    private var notifying = false
    var onCheckedChangeListener: OnCheckedChangeListener? = null

    /**
     * With notifyListener true this goes through setChecked and may fire the listener; otherwise
     * it only stores the value and redraws, and does nothing when the value is unchanged.
     */
    fun updateChecked(value: Boolean, notifyListener: Boolean) {
        if (notifyListener)
            this.setChecked(value)
        else
            if (value != checked) {
                checked = value
                refreshDrawableState()
            }
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // Asks for one extra slot so mergeDrawableStates has room for state_checked;
        // refreshDrawableState calls back here after each change.
        val drawableState = super.onCreateDrawableState(extraSpace + CHECKED_STATE_SET.size)
        if (isChecked)
            View.mergeDrawableStates(drawableState, CHECKED_STATE_SET)
        return drawableState
    }

    override fun performClick(): Boolean {
        this.toggle()
        // Toggling before super.performClick means any click listener already sees the new checked
        // state.
        return super.performClick()
    }

    override fun setChecked(checked: Boolean) {
        // Setting the current value again does nothing: no redraw and no listener call.
        if (checked != this.checked) {
            this.checked = checked
            refreshDrawableState()
            // Guards against re-entrant listener calls when the listener changes the state itself
            if (!notifying) {
                notifying = true
                onCheckedChangeListener?.onCheckedChanged(this, this.checked)
                notifying = false
            }
        }
    }

    override fun isChecked(): Boolean = checked

    override fun toggle() = setChecked(!checked)

    interface OnCheckedChangeListener {
        fun onCheckedChanged(view: View, isChecked: Boolean)
    }

}
