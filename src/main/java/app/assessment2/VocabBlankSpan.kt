/*
 * Draws a fixed-width box in place of a text range, used as a vocabulary blank. Four constructor
 * flags decide its look: clickable, answered, correct and focused. They choose the fill, the
 * border colour and dash, an underline, whether the text shows, and the status icons. getSize
 * reserves the width, and chooseHeight lowers the line bottom so the box fits. draw then paints
 * every layer in one try block. Colours and strings come from a context wrapped in the assessment
 * style for the theme current at construction, so later theme changes do not reach an existing
 * span.
 */
package app.assessment2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.os.Build
import android.text.TextPaint
import android.text.style.LineHeightSpan
import android.text.style.ReplacementSpan
import android.util.TypedValue
import androidx.core.content.ContextCompat
import app.question.mapping.AssessmentContentRenderer
import com.dratetia.assessment.R
import androidx.appcompat.view.ContextThemeWrapper as ThemeContextWrapper

class VocabBlankSpan(context: Context, isClick: Boolean, isAnswered: Boolean, isCorrect: Boolean,isFocuse: Boolean) : ReplacementSpan(), LineHeightSpan.WithDensity {
    private val tag: String
    private val density: Float
    private val mContext: Context
    private val mWidth: Int
    private val mPaddingTop: Int
    private val mBottomPadding: Int
    private val mPaddingLeft: Int
    private val mRoundRectRadius: Float
    private val mPrimaryTextSize: Float
    private val isClickable: Boolean
    private val isAnswer: Boolean
    private val isCorrectAnswer: Boolean
    private val isFocused: Boolean

    init {
        tag = VocabBlankSpan::class.java.simpleName
        density = context.resources.displayMetrics.density
        isClickable = isClick
        isAnswer = isAnswered
        isCorrectAnswer = isCorrect
        isFocused = isFocuse
        mContext = ThemeContextWrapper(context, AssessmentContentRenderer.getAssessmentStyle(ThemeSettings.instance.currentTheme))
        // Converts dp to px and rounds. At density 2.0 the width is 167*2+0.5 = 334.5, truncated
        // to 334; the top padding is 24, the bottom padding 36 and the left padding 14.
        mWidth = (density * 167f + 0.5f).toInt()
        mPaddingTop = (density * 12f + 0.5f).toInt()
        mBottomPadding = (density * 18f + 0.5f).toInt()
        mPaddingLeft = (density * 7f + 0.5f).toInt()
        // These two keep the +0.5 but stay Float, so at density 2.0 the radius is 10.5 px and the
        // text size 32.5 px.
        mRoundRectRadius = 5.0f * density + 0.5f
        mPrimaryTextSize = density * 16.0f + 0.5f
    }

    /**
     * The width does not depend on the replaced text, and fm is not touched here; the vertical
     * metrics come from chooseHeight.
     */
    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        return mWidth
    }

    /**
     * Only the overload that receives the paint adjusts metrics; this one leaves them unchanged.
     */
    override fun chooseHeight(text: CharSequence?, start: Int, end: Int, spanstartv: Int, lineHeight: Int, fm: Paint.FontMetricsInt?) {
    }

    /**
     * Copies the paint's font metrics into fm and adds mBottomPadding only to bottom. This extends
     * the line downward to the box's lower edge at y + mBottomPadding. A non-null fm with a null
     * paint throws at s!!.
     */
    override fun chooseHeight(text: CharSequence?, start: Int, end: Int, spanstartv: Int, lineHeight: Int, fm: Paint.FontMetricsInt?, paint: TextPaint?) {
        val s = paint?.fontMetricsInt
        if (fm != null) {
            fm.top = s!!.top
            fm.ascent = s.ascent
            fm.descent = s.descent
            fm.bottom = s.bottom + mBottomPadding
            fm.leading = s.leading
        }
    }

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val bounds = Rect()
        try {
            // Only the height of these bounds is used. It places the box top at baseline minus
            // text height minus mPaddingTop. For example, baseline 100, text height 30 and padding
            // 24 give a top of 46 and a bottom of 136.
            paint.getTextBounds(text.toString(), start, end, bounds)
            // Sets colour and style on the layout's own paint. An answered or non-clickable blank
            // gets colour 0, fully transparent, so only a clickable unanswered blank shows the
            // clicked fill.
            if (isAnswer) {
                paint.color = 0
            } else {
                if (isClickable) {
                    val clickedColor = resolveColor(R.attr.assessmentVocabClickedColor)
                    paint.color = clickedColor
                } else {
                    paint.color = 0
                }
            }

            paint.style = Paint.Style.FILL
            // Passing true gives rounded top corners and square bottom corners.
            val item1 = buildRoundedPath(x, (y - bounds.height()).toFloat() - mPaddingTop, x + mWidth,
                    y + mBottomPadding.toFloat(), mRoundRectRadius, mRoundRectRadius, true)
            if (item1 != null) {
                canvas.drawPath(item1, paint)
            }

            val strokePaint = Paint()
            strokePaint.style = Paint.Style.STROKE
            strokePaint.strokeWidth = 2.5f
            // The border is the focus colour for a focused correct answer, the correct colour for
            // an unfocused correct one, the wrong colour for any wrong answer, and the default
            // border otherwise.
            if (isAnswer) {
                if (isCorrectAnswer) {
                    if (isFocused) {
                        val focusColor = resolveColor(R.attr.assessmentVocabBorder)
                        strokePaint.color = focusColor
                    } else {
                        val correctColor = resolveColor(R.attr.assessmentVocabCorrectAnswer)
                        strokePaint.color = correctColor
                    }
                } else {
                    val wrongColor = resolveColor(R.attr.assessmentVocabWrongAnswer)
                    strokePaint.color = wrongColor
                }
            } else {
                val defaultBorderColor = resolveColor(R.attr.assessmentVocabBorder)
                strokePaint.color = defaultBorderColor
            }
            // A clickable unanswered blank gets a dashed border, 10 px on and 10 px off.
            if (isClickable && !isAnswer) {
                val dashPath = DashPathEffect(floatArrayOf(10f, 10f), 0f)
                strokePaint.pathEffect = dashPath
            }
            val item2 = buildRoundedPath(x, (y - bounds.height()).toFloat() - mPaddingTop, x + mWidth,
                    y + mBottomPadding.toFloat(), mRoundRectRadius, mRoundRectRadius, true)
            if (item2 != null) {
                canvas.drawPath(item2, strokePaint)
            }

            var linePaint = Paint()
            // A 5 px line is drawn along the box's bottom edge. Answered, unfocused blanks get the
            // correct or wrong colour, and unanswered non-clickable blanks get the underline
            // colour. Answered focused blanks and clickable unanswered blanks get no line.
            if (isAnswer) {
                if (isFocused) {
                } else {
                    linePaint.strokeWidth = 5f
                    if (isCorrectAnswer) {
                        val correctColor = resolveColor(R.attr.assessmentVocabCorrectAnswer)
                        linePaint.color = correctColor
                        canvas.drawLine(x, (y + mBottomPadding).toFloat(), (x + mWidth).toFloat(), (y + mBottomPadding).toFloat(), linePaint)
                    } else {
                        val wrongColor = resolveColor(R.attr.assessmentVocabWrongAnswer)
                        linePaint.color = wrongColor
                        canvas.drawLine(x, (y + mBottomPadding).toFloat(), (x + mWidth).toFloat(), (y + mBottomPadding).toFloat(), linePaint)
                    }
                }
            } else if (!isClickable) {
                val underLineColor = resolveColor(R.attr.assessmentVocabBlankUnderLine)
                linePaint.color = underLineColor
                linePaint.strokeWidth = 5f
                canvas.drawLine(x, (y + mBottomPadding).toFloat(), (x + mWidth).toFloat(), (y + mBottomPadding).toFloat(), linePaint)
            }

            linePaint = Paint()
            linePaint.isAntiAlias = true
            linePaint.style = Paint.Style.FILL
            linePaint.textSize = mPrimaryTextSize
            val blankText = text.subSequence(start, end).toString()
            val selectText = mContext.resources.getString(R.string.vocab_question_blank_select)
            // The select prompt, compared without case, is drawn transparent, so an unfilled blank
            // shows no text.
            if (blankText.equals(selectText, ignoreCase = true)) {
                linePaint.color = 0
            } else {
                // The literal "empty response" is hidden only when the answer is wrong.
                if (isAnswer && !isCorrectAnswer && blankText == "empty response") {
                    linePaint.color = 0
                } else {
                    val des = resolveColor(R.attr.assessmentVocabPrimaryTextColor)
                    linePaint.color = des
                }
            }
            // The text is drawn on the baseline at a fixed 16 dp size, independent of the layout
            // paint, and is not clipped to the box.
            canvas.drawText(blankText, x + mPaddingLeft, y.toFloat(), linePaint)

            linePaint = Paint()
            // Icon offsets are raw pixels, not scaled by density. A correct, unfocused answer
            // shows the tick 70 px left of the right edge. A wrong answer shows the cross there
            // plus the feedback icon 50 px from the edge and 20 px lower.
            if (isAnswer) {
                if (isCorrectAnswer) {
                    if (!isFocused) {
                        val correctBitmap = loadBitmap(mContext, R.drawable.ic_correct_circle)
                        if (correctBitmap != null) {
                            canvas.drawBitmap(correctBitmap, (x + mWidth - 70).toFloat(), (y - bounds.height() + 10).toFloat(), linePaint)
                        }
                    }
                } else {
                    val crossBitmap = loadBitmap(mContext, R.drawable.ic_incorrect_circle)
                    val msgBitmap = loadBitmap(mContext, R.drawable.ic_morefeedback)
                    if (crossBitmap != null) {
                        canvas.drawBitmap(crossBitmap, (x + mWidth - 70).toFloat(), (y - bounds.height() + 10).toFloat(), linePaint)
                    }
                    if (msgBitmap != null) {
                        canvas.drawBitmap(msgBitmap, (x + mWidth - 50), (y - bounds.height() + 30).toFloat(), linePaint)
                    }
                }
            }
        } catch (exe: Exception) {
            // Any exception is logged under the class name, and the remaining layers for this call
            // are skipped.
            AddLogger.error(tag, exe.toString())
        }

    }

    /**
     * Allocates a new bitmap at the drawable's intrinsic size on every call. The drawable is
     * painted into a 40 by 40 px square at its top-left, whatever the density. An intrinsic width
     * or height of zero or less makes createBitmap throw, which draw catches.
     */
    private fun loadBitmap(context: Context?, drawableId: Int): Bitmap? {
        val drawable = ContextCompat.getDrawable(context!!, drawableId)
        if (drawable != null) {
            val bitmap: Bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, 40, 40)
            drawable.draw(canvas)
            return bitmap
        }
        return null
    }

    /**
     * resolveRefs is true and the result is read through resourceId, so the attribute must point
     * to a colour resource. A literal colour value or a missing attribute leaves resourceId 0, and
     * getColor then throws Resources.NotFoundException, which draw catches.
     */
    private fun resolveColor(attr: Int): Int {
        val color = TypedValue()
        mContext.theme.resolveAttribute(attr, color, true)
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mContext.resources.getColor(color.resourceId, mContext.theme)
        } else {
            mContext.resources.getColor(color.resourceId)
        }

    }

    /**
     * Negative radii become 0, and each radius is capped at half the width or height. With the box
     * from 0,46 to 334,136 and radius 10.5, the width is 334 and the height 90, so both radii stay
     * at 10.5.
     */
    private fun buildRoundedPath(left: Float, top: Float, right: Float, bottom: Float, rx: Float, ry: Float, isFormField: Boolean): Path {
        val path = Path()
        val radiusX = if (rx < 0) 0.0f else rx
        val radiusY = if (ry < 0.0f) 0.0f else ry
        val width = right - left
        val height = bottom - top
        val realRx = if (radiusX > width / 2) width / 2 else radiusX
        val realRy = if (radiusY > height / 2) height / 2 else radiusY
        return if (!isFormField) {
            // Traces a fully rounded rectangle counterclockwise from the right edge just below the
            // top-right corner, alternating arcs and straight edges until it returns to the start.
            path.moveTo(right, top + realRy)
            path.arcTo(right - realRx * 2, top, right, top + realRy * 2, 0.0f, -90.0f, false)
            path.rLineTo(-(width - realRx * 2), 0.0f)
            path.arcTo(left, top, left + realRx * 2, top + realRy * 2, 270.0f, -90.0f, false)
            path.rLineTo(0.0f, height - realRy * 2)
            path.arcTo(left, bottom - realRy * 2, left + realRx * 2, bottom, 180.0f, -90.0f, false)
            path.rLineTo(width - realRx * 2, 0.0f)
            path.arcTo(right - realRx * 2, bottom - realRy * 2, right, bottom, 90.0f, -90.0f, false)
            path.rLineTo(0.0f, -(height - realRy * 2))
            path.close()
            path
        } else {
            // Square bottom corners
            path.moveTo(right, top + realRy)
            path.arcTo(right - realRx * 2, top, right, top + realRy * 2, 0.0f, -90.0f, false)
            path.rLineTo(-(width - realRx * 2), 0.0f)
            path.arcTo(left, top, left + realRx * 2, top + realRy * 2, 270.0f, -90.0f, false)
            // The left side continues straight down by realRy to the corner, runs the full width
            // along the bottom, and then climbs the right side back to the start point, leaving
            // both bottom corners square.
            path.rLineTo(0.0f, height - realRy * 2)
            path.rLineTo(0.0f, realRy)
            path.rLineTo(width, 0.0f)
            path.rLineTo(0.0f, -realRy)
            path.rLineTo(0.0f, -(height - realRy * 2))
            path.close()
            path
        }
    }

}
