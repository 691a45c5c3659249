/*
 * Draws text on a translucent dark rounded rectangle. The init block converts the dp padding and
 * corner radius and the sp text size to pixels using the display metrics. It then measures the
 * text once, so the intrinsic size is the text bounds plus padding on every side. draw fills the
 * given bounds with the rounded rectangle and places the baseline from the intrinsic height, not
 * from the bounds height. Empty text draws nothing.
 */
package app.drawable

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextUtils

/**
 * A [Drawable] that renders a badge with some text.
 *
 * @param context  A context for accessing resources.
 * @param text     The text to display.
 */
class TextBadgeDrawable(private val context: Context, private val text: String): Drawable() {

    /**
     * These ARGB literals do not fit in a signed Int, so they stay Long and are converted with
     * toInt where the paints use them.
     */
    private val textColor = 0xFFFFFFFF
    private val backgroundColor = 0x99000000
    /**
     * Text size is in sp, while padding and radius are in dp. The init block scales all three to
     * pixels.
     */
    private val textSizeSp = 14
    private val padding = 4
    private val radius = 2

    private var paddingPx: Float
    private var cornerRadius: Float
    private var textPaint: Paint
    private var backgroundPaint: Paint
    private var height: Int
    private var width: Int

    init {
        val displayMetrics = context.resources.displayMetrics
        val density = displayMetrics.density
        val scaledDensity = displayMetrics.scaledDensity

        paddingPx = padding*density
        cornerRadius = radius*density
        textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            typeface = Typeface.DEFAULT_BOLD
            textSize = textSizeSp*scaledDensity
            color = textColor.toInt()
        }
        backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = backgroundColor.toInt()
        }
        Rect().also { rect ->
            textPaint.getTextBounds(text, 0, text.length, rect)
            // At density 2, paddingPx is 8, so text bounds of 30×10 give a width of 46 and a
            // height of 26. Fractions are dropped by toInt.
            height = (rect.height()+paddingPx+paddingPx).toInt()
            width = (rect.width()+paddingPx+paddingPx).toInt()
        }
    }

    override fun getIntrinsicHeight(): Int = height

    override fun getIntrinsicWidth(): Int = width

    override fun draw(canvas: Canvas) {
        if (!TextUtils.isEmpty(text)) {
            val left = bounds.left.toFloat()
            val top = bounds.top.toFloat()
            val right = bounds.right.toFloat()
            val bottom = bounds.bottom.toFloat()
            canvas.drawRoundRect(left, top, right, bottom, cornerRadius, cornerRadius, backgroundPaint)
            // The baseline sits paddingPx above top + intrinsic height. If the bounds are taller
            // than the intrinsic size, the text stays near the top.
            canvas.drawText(text, left+paddingPx, top+height-paddingPx, textPaint)
        }
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    /**
     * Alpha and color filters have no effect on this badge.
     */
    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(colorFilter: ColorFilter?) {}
}
