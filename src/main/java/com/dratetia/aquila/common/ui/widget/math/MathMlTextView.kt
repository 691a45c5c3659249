/*
 * A text view that shows MathML content through a MathRenderDelegate. Its content is built into a
 * SpannableStringBuilder by the delegate, and the helper methods here all lead to that one build
 * call. The view resumes and pauses the delegate as it is attached to and detached from the
 * window, and passes text colour changes set through the Int overload on to it. For instance
 * state, the view's own state and the delegate's state are saved together in a single Bundle.
 */
package com.dratetia.aquila.common.ui.widget.math

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.dratetia.aquila.common.data.Content
import mathml.MathRenderDelegate
import mathml.MathRenderable

class MathMlTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr), MathRenderable {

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
     * The parent's state is restored before the delegate's, and EMPTY_STATE is used when no parent
     * parcel was stored under the key.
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
     * The view returns a wrapping Bundle only when the delegate has something to save; otherwise
     * it returns the plain parent state.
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

    /** Shows the contents (formulas load into place) and returns the text built for them. */
    fun buildSpannableList(contents: List<Content>?): SpannableStringBuilder = delegate.build(contents)

    /**
     * A single content becomes a one-element list, and a null content passes null on to the
     * delegate's build.
     */
    fun buildSpannable(content: Content?): SpannableStringBuilder = buildSpannableList(content?.let { listOf(it) })

    /**
     * The result is the same as buildSpannableList, except this method does not accept a null
     * list.
     */
    fun buildTitleSpans(contents: List<Content>): SpannableStringBuilder = buildSpannableList(contents)

    /** True when the text holds MathML markup or a formula's place (the object character). */
    fun containsMathMl(text: String): Boolean = text.contains("<math") || text.contains('\uFFFC')

    companion object {
        private const val ParentStateKey = "MathMlTextView.PARENT_STATE"
    }

}
