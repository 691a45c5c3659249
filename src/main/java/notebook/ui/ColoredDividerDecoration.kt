/*
 * Draws a horizontal line over the bottom edge of every attached RecyclerView child, spanning the
 * parent's width inside its left and right padding. The constructor turns the width and unit into
 * pixels and builds a stroke paint only when the width is positive; otherwise nothing is drawn.
 * The factory uses a theme color and 1 dip.
 */
package notebook.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui3.getThemeColor
import com.dratetia.ada.notebook.R

class ColoredDividerDecoration(
        context: Context,
        color: Int,
        dividerWidth: Int,
        unit: Int) : RecyclerView.ItemDecoration() {

    companion object Factory {

        fun create(context: Context) : ColoredDividerDecoration {
            val color = context.getThemeColor(R.attr.notebookDividerColor)
            return ColoredDividerDecoration(context, color, 1, TypedValue.COMPLEX_UNIT_DIP)
        }
    }

    private var dividerSize: Int = 0
    private var dividerPaint: Paint? = null

    init {
        if (dividerWidth > 0) {
            // For example, 1 dip at density 2.0 gives 2 px; the result is truncated, so 0.75 px
            // becomes 0.
            dividerSize = TypedValue.applyDimension(unit, dividerWidth.toFloat(), context.resources.displayMetrics).toInt()
            dividerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            dividerPaint!!.color = color
            dividerPaint!!.style = Paint.Style.STROKE
            dividerPaint!!.strokeWidth = dividerSize.toFloat()
        }
    }

    private fun shouldDrawDividerOverChild(view: View) = true

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(canvas, parent, state)

        // A zero size skips drawing, so the paint left null by a non-positive width is never
        // dereferenced.
        if (dividerSize > 0) {
            val left = parent.paddingLeft
            val right = parent.width - parent.paddingRight
            val childCount = parent.childCount
            for (i in 0 until childCount) {
                val child = parent.getChildAt(i)
                if (shouldDrawDividerOverChild(child)) {
                    val y = (child.top + child.height).toFloat()
                    canvas.drawLine(left.toFloat(), y, right.toFloat(), y, dividerPaint!!)
                }
            }
        }
    }
}
