/*
 * A radio button that renders MathML formulas in its text through a MathRenderDelegate. It uses
 * the same lifecycle pattern as the check box: window attach and detach resume and pause the
 * delegate, and text colour changes go to refresh. Saved state nests the button's own parcel and
 * the delegate's entries in one Bundle.
 */
package com.dratetia.aquila.common.ui.widget.math

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatRadioButton
import com.dratetia.aquila.common.R
import mathml.MathRenderDelegate
import mathml.MathRenderable

class MathMlRadioButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.radioButtonStyle
) : AppCompatRadioButton(context, attrs, defStyleAttr), MathRenderable {

    override val delegate = MathRenderDelegate(this)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        delegate.resume()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        delegate.pause()
    }

    /**
     * A Bundle is read as the wrapped form; the parent state under ParentStateKey is restored
     * first, with EMPTY_STATE if it is missing, and then the delegate reads its own keys from the
     * same Bundle.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            val superState = state.getParcelable<Parcelable>(ParentStateKey)
            super.onRestoreInstanceState(superState ?: BaseSavedState.EMPTY_STATE)
            delegate.restoreState(state)
        }
        else super.onRestoreInstanceState(state)
    }

    /**
     * If the delegate returns null, the parent state is returned without wrapping, and
     * onRestoreInstanceState then takes the non-Bundle branch.
     */
    override fun onSaveInstanceState(): Parcelable {
        val parentState = super.onSaveInstanceState()
        delegate.saveState()?.let {
            return Bundle().apply {
                putParcelable(ParentStateKey, parentState)
                putAll(it)
            }
        }
        return parentState!!
    }

    override fun setTextColor(color: Int) {
        super.setTextColor(color)
        delegate.refresh(color)
    }

    companion object {
        private const val ParentStateKey = "MathMlRadioButton.PARENT_STATE"
    }

}
