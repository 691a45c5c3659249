package app.markup.parse

import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.LineBackgroundSpan
import kotlin.math.roundToInt

/**
 * A line "span" that draws a line Under the specified text.
 * Without a shape it just draws a line under the specified text. Green draws an additional
 * dashed line, blue an additional solid line, and pink draws several waves under the specified text.
 * This class also takes in a gravity (such as center, left, etc.), which tells it how to draw the
 * line with respect to the line and text line. Most of this class's logic handles calculating the
 * correct start/end points for the line based on the gravity of the line/text.
 */
internal class DecorationSpan(color: Int, private val start: Int, private val end: Int, private val gravity: Int, private val shapeColor: String, private val isDecorated: Boolean, shadowColor: Int, private val extraPadding: Float) : LineBackgroundSpan {
    val transparent = color == 0
    private val linePaint: Paint = Paint()
    /**
     * Subtracted from each MathML image's drawable width wherever image widths are added into
     * offsets.
     */
    private val spanPadding: Int = 16
    private val circleRadius: Int = 10
    private val pinkJumpSize: Int = 30
    private val greenHeightOffset: Int = 6
    private val pinkMargin: Int = 30
    private val baseWidth: Float = 10.0f
    private val greenPaint: Paint = Paint()
    private val shadowPaint: Paint = Paint()
    private val highlightPaint: Paint = Paint()

    init {
        // setColor replaces the alpha as well, so these paints' transparency comes from
        // shadowColor's own alpha.
        shadowPaint.alpha = 0
        shadowPaint.color = shadowColor
        shadowPaint.strokeWidth = 10.0f
        shadowPaint.style = Paint.Style.FILL
        highlightPaint.alpha = 0
        highlightPaint.color = shadowColor
        highlightPaint.strokeWidth = 25.0f
        highlightPaint.style = Paint.Style.FILL
        linePaint.color = color
        linePaint.strokeWidth = 5.0f
        linePaint.style = Paint.Style.FILL

        // greenPaint is set up only for "green" and "blue", the only shapes that draw with it.
        if (shapeColor == "green") {
            greenPaint.color = color
            greenPaint.strokeWidth = 3.0f
            greenPaint.style = Paint.Style.FILL
            greenPaint.pathEffect = DashPathEffect(floatArrayOf(20f, 20f), 0f)
        } else if (shapeColor == "blue") {
            greenPaint.color = color
            greenPaint.strokeWidth = 2.0f
            greenPaint.style = Paint.Style.FILL
        }
    }

    /**
     * Draws a single wave starting at the screen coordinates [x] and [y].
     */
    private fun drawWave(x: Int, y: Int, canvas: Canvas, paint: Paint) {
        // One filled hump 30 px wide and 10 px high, with its peak at x + 15. Its width matches
        // pinkJumpSize, so consecutive waves meet end to end.
        val radius: Int = circleRadius / 2

        val p = Path()

        p.moveTo(x.toFloat(), y.toFloat())
        p.quadTo((x + circleRadius).toFloat(), (y - radius).toFloat(), (x + radius * 3).toFloat(), (y - circleRadius).toFloat())
        p.quadTo((x + radius * 5).toFloat(), (y - radius).toFloat(), (x + circleRadius * 3).toFloat(), y.toFloat())
        p.lineTo(x.toFloat(), y.toFloat())
        p.close()

        canvas.drawPath(p, paint)
    }

    /** Draws a highlight line under each inactive MathML image span of a decoration.
     * @param mathMlImageSpans - the MathML image spans within this decoration
     * @param text - the entire currently displayed text
     * @param lineStart - the left bound of the current line on the text
     * @param canvas - the canvas to draw on
     * @param mPaint -  the paint to use to draw
     * @param y - The y position of the bottom of the current line
     */
    private fun drawSpanHighlights(mathMlImageSpans: Array<MathMlImageSpan>?, text: CharSequence, lineStart: Int, canvas: Canvas, mPaint: Paint, y: Int) {

        if (mathMlImageSpans != null) {
            // Draw inactive spans under the rest of the annotation
            for (mathMlImageSpan in mathMlImageSpans) {
                if (mathMlImageSpan.isInactive) {
                    val spannable: SpannableString
                    var mathMlDrawableTotalWidth = 0   // offset caused by other spans

                    // The x position is measured from the line start, plus the widths of images
                    // before this one. Non-SpannableString text is measured from an empty string.
                    val stringOfOriginalAnnotation = if (text is SpannableString) {
                        spannable = text
                        val spanStart = spannable.getSpanStart(mathMlImageSpan)
                        val stringBeforeFirstSpan = text.subSequence(lineStart, spanStart).toString()
                        if (lineStart != spanStart) {
                            val firstCurrentSpanInAnnotation = spannable.getSpans(lineStart, spanStart, MathMlImageSpan::class.java)
                            if (firstCurrentSpanInAnnotation != null) {
                                for (firstMathMlImageSpan in firstCurrentSpanInAnnotation) {
                                    mathMlDrawableTotalWidth += firstMathMlImageSpan.drawableWidth - spanPadding
                                }
                            }
                        }
                        stringBeforeFirstSpan
                    } else {
                        ""
                    }
                    /** The start of the original span**/
                    val xStart = mPaint.measureText(stringOfOriginalAnnotation) + mathMlDrawableTotalWidth - spanPadding
                    // The highlight starts spanPadding left of the image and runs 10 px past its
                    // drawable width.
                    val xEnd = xStart + mathMlImageSpan.drawableWidth + 5 + 5
                    canvas.drawLine(xStart, y.toFloat(), xEnd, y.toFloat(), highlightPaint)
                }
            }
        }
    }

    /**
     * @param text - The text in the area
     * @param start - the start char offset within the text
     * @param end - the end char offset within the text
     *
     * @return true if the text contains a space or newline character, false otherwise.
     */
    private fun containsSpaceOrNewline(text: CharSequence, start: Int, end: Int): Boolean {
        return text.subSequence(start, end).contains(" ") || text.subSequence(start, end).contains("\n")
    }

    /**
     * Draws a line of the decoration at the correct location on the screen.
     *
     * @param canvas - the canvas to draw on
     * @param paint - the paint to use to draw
     * @param left - the left bound of the current line on the text
     * @param right - the right bound of the current line on the text
     * @param top - the highest point of the specified line's bounds
     * @param baseline - the text baseline of the specified line
     * @param bottom - the lowest point of the specified line's bounds
     * @param text - the entire currently displayed text
     * @param lineStart - the left bound of the current line on the text
     * @param lineEnd - the right bound of the current line on the text
     * @param lineNum - the line number that this span is being drawn on
     */
    override fun drawBackground(canvas: Canvas, paint: Paint, left: Int, right: Int, top: Int, baseline: Int, bottom: Int,
                                text: CharSequence, lineStart: Int, lineEnd: Int, lineNum: Int) {
        if (this.end < lineStart) {
            return
        }

        if (this.start > lineEnd) {
            return
        }

        // An empty overlap draws nothing, so zero-length ranges and lines meeting the range only
        // at an edge are skipped.
        if (Math.max(lineStart, this.start) >= Math.min(lineEnd, this.end)) {
            return
        }

        try {
            var x = 0.0f
            var spannable: SpannableStringBuilder? = null
            var mathMLImageSpansPrecedingCurrentSpan: Array<MathMlImageSpan>? = null
            var mathMLImageSpans: Array<MathMlImageSpan>? = null
            var mathMLImageSpansInLine: Array<MathMlImageSpan>? = null

            // Only SpannableString and SpannableStringBuilder are searched for MathML images;
            // other text gets no image width adjustments.
            if (text is SpannableString) {
                mathMLImageSpans = text
                        .getSpans(Math.max(this.start, lineStart), Math.min(this.end, lineEnd), MathMlImageSpan::class.java)
                mathMLImageSpansPrecedingCurrentSpan = text.getSpans(lineStart, this.start, MathMlImageSpan::class.java)
                mathMLImageSpansInLine = text.getSpans(lineStart, lineEnd, MathMlImageSpan::class.java)
            } else if (text is SpannableStringBuilder) {
                spannable = text
                mathMLImageSpans = spannable
                        .getSpans(Math.max(this.start, lineStart), Math.min(this.end, lineEnd), MathMlImageSpan::class.java)
                mathMLImageSpansPrecedingCurrentSpan = spannable.getSpans(lineStart, this.start, MathMlImageSpan::class.java)
                mathMLImageSpansInLine = spannable.getSpans(lineStart, lineEnd, MathMlImageSpan::class.java)
            }

            var mathMLImageSpansTotal = 0   // offset caused by other spans
            // Each image on the line adds drawableWidth minus spanPadding to the aligned text
            // width, e.g. a 40 px image adds 24.
            if (mathMLImageSpansInLine != null) {
                for (image in mathMLImageSpansInLine) {
                    mathMLImageSpansTotal += image.drawableWidth - spanPadding
                }
            }

            // Gravities not listed here leave x at 0, so the line starts at the left edge.
            when (gravity) {
                // horizontally centered gravities
                1,
                17,
                49,
                81,
                -> x = (right.toFloat() - ((if (containsSpaceOrNewline(text, lineStart, lineEnd)) paint.measureText(text.subSequence(lineStart, lineEnd - 1).toString()) else paint.measureText(text.subSequence(lineStart, lineEnd).toString())) + mathMLImageSpansTotal)) / 2
                // right or end gravities
                5,
                53,
                8388613,
                8388661,
                -> x = right.toFloat() - ((if (containsSpaceOrNewline(text, lineStart, lineEnd)) paint.measureText(text.subSequence(lineStart, lineEnd - 1).toString()) else paint.measureText(text.subSequence(lineStart, lineEnd).toString())) + mathMLImageSpansTotal)
            }

            if (this.start >= lineStart) {
                x += paint.measureText(text.subSequence(lineStart, this.start).toString())
            }

            var width: Float
            // If the line holds any space or newline, its last character is excluded from the
            // width, matching the gravity measurement above.
            if (containsSpaceOrNewline(text, lineStart, lineEnd)) {
                val subString = text.subSequence(Math.max(lineStart, this.start), Math.min(lineEnd - 1, this.end))
                width = paint.measureText(subString.toString())
            } else {
                val subString = text.subSequence(Math.max(lineStart, this.start), Math.min(lineEnd, this.end))
                width = paint.measureText(subString.toString())
            }

            mathMLImageSpans?.let {
                width += it.fold(0) { acc, next -> acc + (next.drawableWidth - spanPadding) }
            }

            // Images between the line start and the range start push the line right by their
            // padded widths.
            mathMLImageSpansPrecedingCurrentSpan?.let {
                x += it.fold(0) { acc, next -> acc + (next.drawableWidth - spanPadding) }
            }

            x += extraPadding

            // The shadow sits greenHeightOffset above the bottom, the same height as the green and
            // blue lines, which are drawn later on top of it.
            canvas.drawLine(x, (bottom - greenHeightOffset).toFloat(), x + width, (bottom - greenHeightOffset).toFloat(), shadowPaint)
            canvas.drawLine(x, bottom.toFloat(), x + width, bottom.toFloat(), linePaint)

            if (isDecorated) {
                when (shapeColor) {
                    "green" -> canvas.drawLine(x,
                            (bottom - greenHeightOffset).toFloat(),
                            x + width,
                            (bottom - greenHeightOffset).toFloat(),
                            greenPaint)

                    "blue" -> canvas.drawLine(x,
                            (bottom - greenHeightOffset).toFloat(),
                            x + width,
                            (bottom - greenHeightOffset).toFloat(),
                            greenPaint)

                    "pink" -> {
                        // Waves start every 30 px and stop pinkMargin before the end, so widths
                        // under 30 px get none. E.g. x 100 and width 95 gives waves at 100, 130
                        // and 160.
                        for (i in x.roundToInt()..((x + width).toInt() - pinkMargin) step pinkJumpSize) {
                            drawWave(i,
                                    bottom,
                                    canvas,
                                    linePaint)
                        }
                    }
                }
            }

            // The text paint is passed here, so image positions are measured with the same font as
            // the text.
            drawSpanHighlights(mathMLImageSpans, text, lineStart, canvas, paint, bottom)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        } catch (e: NegativeArraySizeException) {
            e.printStackTrace()
        }

    }
}
