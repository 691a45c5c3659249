package app.markup.parse

import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/**
 * Span that sets the text color to [color] when drawing and measuring the text.
 */
class TextColorSpan(private val color: Int) : MetricAffectingSpan() {

    override fun updateDrawState(textPaint: TextPaint) {
        textPaint.color = color
    }

    /**
     * Also applied while measuring; setting the color leaves the text metrics unchanged.
     */
    override fun updateMeasureState(textPaint: TextPaint) {
        textPaint.color = color
    }

}
