package com.dratetia.aquila.common.ui.widget.image

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import androidx.appcompat.widget.AppCompatImageView

/**
 * Allows clients to set a listener, like with a compound button.
 * Requires clients to implement their own UI, as compared to a compound button which has the text on
 * the right.
 */
class CheckableImageView
/**
 * The image has no built-in checked UI. Rendering relies on state_checked being added to the
 * drawable state.
 */
@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), Checkable {

    /**
     * Update checked state and, optionally, notify listener.<br></br>
     * When notifyListener value is true, this behaves the same as
     * [setChecked]<br></br>
     * When notifyListener value is false, the state changes without notifying the listener.
     *
     * @param checked checked state to set
     * @param notifyListener flag to notify listener of change
     */
    fun updateChecked(checked: Boolean, notifyListener: Boolean) {
        if (notifyListener) {
            isChecked = checked
            return
        }

        // Silent path. An unchanged value does nothing, and a changed one still refreshes the
        // drawable state.
        if (checked != this.checked) {
            this.checked = checked
            refreshDrawableState()
        }
    }


    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // Reserves room for state_checked so mergeDrawableStates has space to append it.
        val drawableState = super.onCreateDrawableState(extraSpace + checkedStateSet.size)
        if (isChecked) {
            mergeDrawableStates(drawableState, checkedStateSet)
        }

        return drawableState
    }

    override fun performClick(): Boolean {
        // Toggles before super.performClick, so click listeners already see the new checked state.
        toggle()
        return super.performClick()
    }

    // Does nothing when the value is unchanged, so the listener fires only on real changes.
    override fun setChecked(checked: Boolean) {
        if (checked != this.checked) {
            this.checked = checked
            refreshDrawableState()

            // re-entrant, ignore if already notifying
            if (notifying) {
                return
            }

            // While set, a listener that calls setChecked still changes the state but gets no
            // nested callback.
            notifying = true
            onCheckedChangeListener?.onCheckedChanged(this, this.checked)
            notifying = false
        }
    }

    override fun isChecked(): Boolean = checked

    override fun toggle() {
        isChecked = !checked
    }

    private var checked: Boolean = false
    var onCheckedChangeListener: OnCheckedChangeListener? = null
    // used to help track re-entrant events
    private var notifying: Boolean = false

    companion object {
        private val checkedStateSet = intArrayOf(android.R.attr.state_checked)
    }

    interface OnCheckedChangeListener {
        fun onCheckedChanged(view: View, check: Boolean)
    }

}
