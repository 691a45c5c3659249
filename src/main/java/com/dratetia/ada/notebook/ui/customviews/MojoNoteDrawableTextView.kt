/*
 * Text view that, after each draw, moves its left and right compound drawables by an offset
 * computed from the first line's height and half the view's height.
 */
package com.dratetia.ada.notebook.ui.customviews

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class MojoNoteDrawableTextView : AppCompatTextView {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    override fun dispatchDraw(canvas: Canvas) {
        // Bounds are changed only after this pass has drawn, so the new positions show on the next
        // draw.
        super.dispatchDraw(canvas)
        // Shift the left and right compound drawables from the view's vertical center to the first line.
        val height = getHeight()/2
        val bounds = Rect()
        getLineBounds(0, bounds)
        val textHeight = bounds.bottom - bounds.top
        // Example: a 100 px tall view gives height 50, and a 40 px first line gives (40 + 1) / 2 =
        // 20, so the offset is 20 - 50 = -30.
        val verticalOffset = (textHeight + 1)/2 - height
        val drawables = compoundDrawables
        val drawableLeft = drawables[0]
        if (drawableLeft != null) {
            drawableLeft.setBounds(0, verticalOffset, drawableLeft.intrinsicWidth, drawableLeft.intrinsicHeight + verticalOffset)
        }
        val drawableRight = drawables[2]
        if (drawableRight != null) {
            drawableRight.setBounds(0, verticalOffset, drawableRight.intrinsicWidth, drawableRight.intrinsicHeight + verticalOffset)
        }
    }
}
