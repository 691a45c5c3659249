/*
 * Text view that fills a rectangle behind each visible line with the highlight color before
 * drawing its text. It hosts a MathML render delegate, which gets updates enabled on attach and
 * has its state saved and restored next to the parent's state inside a Bundle.
 */
package com.dratetia.ada.notebook.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import mathml2.MathMlHost
import mathml2.MathMlRenderDelegate

open class HighlightTextView : AppCompatTextView, MathMlHost {

    /** A key to read/write the parent class' state when serializing the custom state of this class. */
    private val parentStateKey = "HighlightTextView.PARENT_STATE"

    override val delegate = MathMlRenderDelegate(this)

    /**
     * The paint is created on first use and takes the current color at that moment. The setter
     * keeps it in sync afterwards.
     */
    private val backgroundPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = textHighlightColor
        }
    }

    var textHighlightColor: Int = 0
        set(value) {
            if (field != value) {
                field = value
                backgroundPaint.color = value
                invalidate()
            }
        }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        delegate.enableUpdates()
    }

    override fun onDraw(canvas: Canvas?) {
        // The default color 0 is fully transparent, so no rectangles are drawn until an opaque or
        // partly opaque color is set.
        if (Color.alpha(textHighlightColor) > 0) {
            canvas?.run {
                val fontMetrics = paint.fontMetrics

                (0 until lineCount.coerceAtMost(maxLines)).forEach { line ->
                    val baseline = layout.getLineBaseline(line)
                    // The ascent is negative, so this gives the top of the glyphs. Example:
                    // padding 8, baseline 30 and ascent -24 give 14.
                    val top = paddingTop + baseline + fontMetrics.ascent
                    val left = layout.getLineLeft(line)
                    // Both horizontal paddings are added past the line's right edge, which widens
                    // the highlight.
                    val right = paddingStart + layout.getLineRight(line) + paddingEnd
                    val bottom = paddingTop + baseline + fontMetrics.descent + lineSpacingExtra

                    drawRect(left, top, right, bottom, backgroundPaint)
                }
            }
        }
        // Calling this last paints the text over the rectangles.
        super.onDraw(canvas)
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            // The parent's state is kept under its own key. If it is missing, the empty state is
            // restored.
            super.onRestoreInstanceState(state.getParcelable(parentStateKey) ?: BaseSavedState.EMPTY_STATE)
            delegate.restoreState(state)
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable {
        val parentState = super.onSaveInstanceState()
        // When the delegate has nothing to save, the parent's state is returned unwrapped, and
        // onRestoreInstanceState handles it in its non-Bundle branch.
        val mathMLState = delegate.saveState() ?: return parentState!!

        val bundle = Bundle()
        bundle.putParcelable(parentStateKey, parentState)
        // The delegate's keys are merged at the top level, next to the parent-state key.
        bundle.putAll(mathMLState)
        return bundle
    }

    companion object
}
