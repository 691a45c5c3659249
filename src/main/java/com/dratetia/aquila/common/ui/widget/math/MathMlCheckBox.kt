/*
 * A check box whose text can show MathML formulas, with the rendering handed to a
 * MathRenderDelegate. Attaching to and detaching from the window resume and pause the delegate,
 * and each new text colour set through the Int overload is passed on to it. On save, the
 * delegate's state and the check box's own state are packed into one Bundle; on restore they are
 * unpacked again, so both come back together.
 */
package com.dratetia.aquila.common.ui.widget.math

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox
import com.dratetia.aquila.common.R
import mathml.MathRenderDelegate
import mathml.MathRenderable

class MathMlCheckBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.checkboxStyle
) : AppCompatCheckBox(context, attrs, defStyleAttr), MathRenderable {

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
     * A Bundle here came from onSaveInstanceState below. The parent's part is read from
     * ParentStateKey, or EMPTY_STATE is used if that key is missing, and the whole Bundle then
     * goes to the delegate.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            val superState = state.getParcelable<Parcelable>(ParentStateKey)
            super.onRestoreInstanceState(superState ?: BaseSavedState.EMPTY_STATE)
            delegate.restoreState(state)
        }
        else super.onRestoreInstanceState(state)
    }

    override fun onSaveInstanceState(): Parcelable {
        val parentState = super.onSaveInstanceState()
        // The delegate's entries sit beside ParentStateKey in the same Bundle, so a delegate key
        // with that name would overwrite the parent's state.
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
        private const val ParentStateKey = "MathMlCheckBox.PARENT_STATE"
    }

}
