/*
 * Draws a text badge: a rounded, semi-transparent dark rectangle with bold white text inset by
 * padding. The badge size is measured once in init from the text bounds, so the text and density
 * stay fixed for the object's life, while draw fills whatever bounds the host sets.
 */
package badge

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextUtils

class BadgeDrawable(private val context: Context, private val text: String) : Drawable() {

    /**
     * These ARGB literals are Longs because they exceed the Int range; toInt keeps the low 32
     * bits, which gives the packed color.
     */
    private val textColor: Long = 0xFFFFFFFF // White text color
    private val backgroundColor: Long = 0x99000000 // Semi-transparent black background color

    private val textSizeSp = 14 // Text size in SP
    private val spacing = 4 // Spacing in dp
    private val borderWidth = 2 // Corner radius in dp

    private var cornerRadius: Float = 0f
    private var padding: Float = 0f
    private var badgeWidth: Int = 0
    private var badgeHeight: Int = 0

    private val textPaint: Paint
    private val backgroundPaint: Paint

    /**
     * Example at density 2: padding is 8px and cornerRadius is 4px, so text bounds of 40 by 20
     * give an intrinsic size of 56 by 36.
     */
    init {
        val scale = context.resources.displayMetrics.density

        padding = spacing * scale
        cornerRadius = borderWidth * scale

        textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            typeface = Typeface.DEFAULT_BOLD
            textSize = textSizeSp * context.resources.displayMetrics.scaledDensity
            color = textColor.toInt()
        }

        backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = backgroundColor.toInt()
        }

        val rect = Rect()
        textPaint.getTextBounds(text, 0, text.length, rect)

        badgeHeight = (rect.height() + padding + padding).toInt()
        badgeWidth = (rect.width() + padding + padding).toInt()
    }

    override fun draw(canvas: Canvas) {
        // Empty text draws nothing, not even the background.
        if (TextUtils.isEmpty(text)) {
            return
        }

        val left = bounds.left.toFloat()
        val top = bounds.top.toFloat()
        val right = bounds.right.toFloat()
        val bottom = bounds.bottom.toFloat()

        canvas.drawRoundRect(left, top, right, bottom, cornerRadius, cornerRadius, backgroundPaint)
        // The baseline sits padding above the intrinsic bottom, measured from bounds.top, so it
        // does not move with taller bounds; in the example it is top plus 28.
        canvas.drawText(
            text,
            left + padding,
            top + badgeHeight - padding,
            textPaint
        )
    }

    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun getIntrinsicWidth(): Int = badgeWidth

    override fun getIntrinsicHeight(): Int = badgeHeight
}
