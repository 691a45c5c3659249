package com.dratetia.study.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.graphics.alpha

import kotlin.math.min

/**
 * A `TextView` that will draw a background color for each line of text similar to a highlighting pen.
 *
 * Unlike `android:background="..."`, this class will only draw the background up to the line's
 * width.
 */
open class HighlightTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    companion object

    private val parentStateKey = "HighlightTextView.PARENT_STATE"

    var textHighlightColor = Color.TRANSPARENT
        set(value) {
            // Setting the same color skips the paint update and the redraw.
            if (field != value) {
                field = value
                backgroundPaint.color = value
                invalidate()
            }
        }

    /**
     * Created on first use, taking whatever textHighlightColor holds at that moment.
     */
    private val backgroundPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = this@HighlightTextView.textHighlightColor
        }
    }

    override fun onDraw(canvas: Canvas?) {
        // Draw background rectangle for each line
        if (textHighlightColor.alpha > 0 && canvas != null) {
            with(paint.fontMetrics) {
                // Lines past maxLines are not highlighted.
                val count = min(lineCount, maxLines)
                for (i in 0 until count) {
                    val baseline = layout.getLineBaseline(i)
                    // ascent is negative, so the top sits above the baseline: with paddingTop 8,
                    // baseline 40 and ascent -30, top is 18; descent 8 and extra 4 give a bottom
                    // of 60.
                    canvas.drawRect(
                        layout.getLineLeft(i),
                        paddingTop + baseline + ascent,
                        paddingStart + layout.getLineRight(i) + paddingEnd,
                        paddingTop + baseline + descent + lineSpacingExtra,
                        backgroundPaint
                    )
                }
            }
        }
        // Called after the rectangles so the text is drawn over the highlight.
        super.onDraw(canvas)
    }
}
