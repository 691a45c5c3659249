/*
 * Draws a horizontal divider line under each visible RecyclerView child, on top of the items, with
 * a stroke paint whose width comes from converting the requested size into pixels when the
 * decoration is built. The paint is created only for a positive size, and drawing happens only
 * when the converted width is above zero. getDefault builds one with a 1dp line in the divider
 * colour resource.
 */
package com.dratetia.resource.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.resource.R

/**
 * Simple class for enabling adding a divider between the RecyclerView items.
 */

class DividerDecoration(context: Context, color: Int, size: Int, dimenUnit: Int) :
    RecyclerView.ItemDecoration() {

    private var dividerPaint: Paint? = null
    private var scaledSize = 0

    init {

        if (size > 0) {

            // applyDimension converts size in dimenUnit to pixels and toInt truncates, e.g. 1dp at
            // density 1.5 gives 1.5 and then 1 px, while a result below 1 becomes 0 and turns
            // drawing off.
            scaledSize = TypedValue.applyDimension(
                dimenUnit,
                size.toFloat(),
                context.resources.displayMetrics
            ).toInt()

            dividerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            dividerPaint?.color = color
            dividerPaint?.style = Paint.Style.STROKE
            dividerPaint?.strokeWidth = scaledSize.toFloat()
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {

        super.onDrawOver(c, parent, state)

        if (scaledSize > 0) {
            val leftX = parent.paddingLeft
            // Both ends of the line sit inside the RecyclerView's horizontal padding.
            val rightX = parent.width - parent.paddingRight

            for (i in 0 until parent.childCount) {

                val child: View = parent.getChildAt(i)
                if (shouldDrawDividerOverChild(child)) {
                    // The child's bottom edge; a stroke is centred on the line, so half its width
                    // falls above this edge and half below it.
                    val bottomY = child.top + child.height
                    // dividerPaint!! holds here because scaledSize can only be above zero inside
                    // the init branch that also creates the paint.
                    c.drawLine(
                        leftX.toFloat(),
                        bottomY.toFloat(),
                        rightX.toFloat(),
                        bottomY.toFloat(),
                        dividerPaint!!
                    )
                }
            }
        }
    }

    private fun shouldDrawDividerOverChild(child: View): Boolean {
        //TODO: add condition here for excluded fragments
        return true
    }

    companion object {
        fun getDefault(context: Context): DividerDecoration {

            val color = ContextCompat.getColor(context, R.color.divider_color)

            return DividerDecoration(
                context, color, 1,
                TypedValue.COMPLEX_UNIT_DIP
            )
        }
    }
}
