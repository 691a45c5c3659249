/*
 * An image view that implements Checkable, toggles on each click and adds the checked drawable
 * state so that state-list drawables follow it. setChecked notifies the listener only on a real
 * change. A flag keeps a listener that changes the state during its own callback from starting a
 * nested notification. updateChecked lets callers change the state without notifying.
 */
package com.dratetia.study.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable

import androidx.appcompat.widget.AppCompatImageView

class CheckableImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), Checkable {
    private var notifying = false
    var onCheckedChangeListener: OnCheckedChangeListener? = null

    /**
     * With notifyChange false, only the drawable state is refreshed and the listener is not
     * called.
     */
    fun updateChecked(checked: Boolean, notifyChange: Boolean) {
        if (notifyChange) {
            this.isChecked = checked
        } else if (checked != this.checked) {
            this.checked = checked
            refreshDrawableState()
        }
    }

    public override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // Reserves room for state_checked, which mergeDrawableStates needs.
        val drawableState = super.onCreateDrawableState(extraSpace + CHECKED_STATE_SET.size)
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET)
        }
        return drawableState
    }

    // region Checkable Methods
    private var checked: Boolean = false

    /**
     * The state flips before super.performClick, so click listeners see the new value.
     */
    override fun performClick(): Boolean {
        this.toggle()
        return super.performClick()
    }

    override fun setChecked(checked: Boolean) {
        if (checked != this.checked) {
            this.checked = checked
            refreshDrawableState()

            // A change made from inside the listener still updates the view but returns before
            // notifying again.
            if (notifying) {
                return
            }

            notifying = true

            if (onCheckedChangeListener != null) {
                onCheckedChangeListener!!.onCheckedChanged(this, this.checked)
            }

            notifying = false
        }
    }

    override fun isChecked(): Boolean {
        return checked
    }

    override fun toggle() {
        this.isChecked = !checked
    }

    fun interface OnCheckedChangeListener {
        fun onCheckedChanged(view: View, checked: Boolean)
    }

    companion object {
        private val CHECKED_STATE_SET = intArrayOf(android.R.attr.state_checked)
    }
}
