/*
 * Extends the AppCompat check box and hands the view to a MathMlRenderDelegate, keeping the
 * delegate in step with the view: resume on attach, release on detach, refresh on every text color
 * change. Saving nests the check box's own state under a private key inside a Bundle that also
 * carries the delegate's entries, and restoring unpacks the same shape. When the delegate saves
 * nothing, the plain parent state goes out and comes back untouched.
 */
package com.dratetia.assessment.mediashare.solbevo

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatCheckBox

import com.dratetia.assessment.R
import com.dratetia.assessment.mediashare.solbevo.widget.MathMlHost
import com.dratetia.assessment.mediashare.solbevo.widget.MathMlRenderDelegate

class MathMlCheckBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = R.attr.checkboxStyle
) : AppCompatCheckBox(context, attrs, defStyle), MathMlHost {

    /**
     * Built with this view during construction, so it exists before any lifecycle callback runs.
     */
    override val delegate = MathMlRenderDelegate(this)

    private val parentStateKey = "MathMlCheckBox.PARENT_STATE"

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        delegate.resume()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        delegate.release()
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            // A Bundle lacking the key falls back to EMPTY_STATE, so the parent still receives a
            // valid state object.
            val parentState = state.getParcelable<Parcelable>(parentStateKey) ?: View.BaseSavedState.EMPTY_STATE
            super.onRestoreInstanceState(parentState)
            // The delegate reads its entries from the same Bundle that holds the nested parent
            // state.
            delegate.restoreState(state)
        } else {
            // A non-Bundle state means the delegate saved nothing, so it goes straight to the
            // parent.
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        val parentState = super.onSaveInstanceState()
        val state = delegate.saveState()

        return if (state != null) {
            val outState = Bundle()
            outState.putParcelable(parentStateKey, parentState)
            // The delegate's keys are merged beside parentStateKey; a delegate key with the same
            // name would replace the parent state.
            outState.putAll(state)
            outState
        } else {
            parentState
        }
    }

    override fun setTextColor(color: Int) {
        super.setTextColor(color)

        // Passes the new color on after the parent applies it, so the delegate's content follows
        // the text color.
        delegate.refresh(color)
    }
}
