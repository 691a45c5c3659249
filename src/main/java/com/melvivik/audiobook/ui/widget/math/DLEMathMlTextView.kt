/*
 * Text view that hands MathML rendering to a MathMlRenderDelegate, resuming it on attach, pausing
 * it on detach and refreshing it when the text colour changes. Saved state nests the view's own
 * state under one key beside the delegate's entries in one Bundle.
 */
package com.melvivik.audiobook.ui.widget.math

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.melvivik.audiobook.data.media.DLEAudioContent
import app.mathml.MathMlRenderDelegate
import app.mathml.MathMlRenderOwner

class DLEMathMlTextView : AppCompatTextView, MathMlRenderOwner {

    private val parentStateKey = "MathMlTextView.PARENT_STATE"
    override val delegate = MathMlRenderDelegate(this)

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        delegate.resume()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        delegate.pause()
    }

    /**
     * Only a Bundle carries delegate state; any other state goes to the parent unchanged.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            super.onRestoreInstanceState(
                state.getParcelable(parentStateKey) ?: BaseSavedState.EMPTY_STATE
            )
            delegate.restoreState(savedInstanceState = state)
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        val parcelable = super.onSaveInstanceState()
        // Without delegate state, the plain parent state is returned with no Bundle wrapper.
        val savedState = delegate.saveState() ?: return parcelable!!
        return Bundle().apply {
            putParcelable(parentStateKey, parcelable)
            // The delegate's entries sit beside the parent key at the top level, so they must not
            // use parentStateKey.
            putAll(savedState)
        }
    }

    override fun setTextColor(color: Int) {
        super.setTextColor(color)
        // The delegate is refreshed with the new colour so rendered math matches the text.
        delegate.refresh(color)
    }

    override fun setContent(content: DLEAudioContent?) {
        super.setContent(content)
    }

    override fun setContents(contentList: List<DLEAudioContent>?) {
        super.setContents(contentList)
    }
}
