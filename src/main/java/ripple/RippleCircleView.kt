package ripple

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * One circle of a ripple: drawn filled (type 0), as a ring of the stroke width (type 1) or both
 * (type 2), in the given colour, as large as the view.
 */
class RippleCircleView(
    context: Context,
    attrs: AttributeSet?,
    color: Int,
    type: Int,
    private val strokeWidth: Float
) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = color
        style = when (type) {
            1 -> Paint.Style.STROKE
            2 -> Paint.Style.FILL_AND_STROKE
            else -> Paint.Style.FILL
        }
        if (type != 0) this.strokeWidth = this@RippleCircleView.strokeWidth
    }

    override fun onDraw(canvas: Canvas) {
        val radius = (minOf(width, height) - strokeWidth) / 2f
        canvas.drawCircle(width / 2f, height / 2f, radius, paint)
    }
}
