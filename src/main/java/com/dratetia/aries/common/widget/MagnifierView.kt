/*
 * Draws a circular magnifier over a bitmap. A caller passes a bitmap and a touch point to
 * updateMagnifier, which builds a clamped bitmap shader scaled 1.6 times around that point and
 * asks for a redraw. onDraw then paints a black ring, a white backing disc and the shaded disc,
 * all centered 57 units below the point. The constructor creates the paints and the matrix through
 * initPaints, so they exist before updateMagnifier can run. Nothing is drawn while either stored
 * center coordinate is zero.
 */
package com.dratetia.aries.common.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat

class MagnifierView : View {

    companion object {
        /**
         * The 2-unit gap between standRadius and borderRadius is the visible width of the black
         * ring.
         */
        private const val standRadius = 115f
        private const val borderRadius = 117f
        private const val scale = 1.6f
        private const val topPadding = 290
        private const val bottomPosition = 57f
    }

    private var centerX = 0f
    private var centerY = 0f

    private lateinit var shaderPaint: Paint
    private lateinit var shaderBgWhite: Paint
    private lateinit var shaderBgBlack: Paint
    private lateinit var shaderMatrix: Matrix

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        initPaints(context)
    }

    fun updateMagnifier(bitmap: Bitmap, x: Float, y: Float) {
        // Bitmaps 100 pixels tall or shorter are ignored, leaving the previous center and shader
        // in place.
        if (bitmap.height > 100) {
            centerX = x
            centerY = y
            shaderPaint.shader =
                BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            shaderMatrix.reset()
            // Scaling about (x, y) keeps the touched point fixed while the rest of the bitmap
            // grows outward by a factor of 1.6.
            shaderMatrix.postScale(scale, scale, x, y)
            shaderPaint.shader.setLocalMatrix(shaderMatrix)
            invalidate()
        }
    }

    fun initPaints(context: Context) {

        shaderPaint = Paint().apply {
            isAntiAlias = true
        }
        shaderPaint.color = ContextCompat.getColor(context, android.R.color.black)

        shaderBgWhite = Paint().apply {
            isAntiAlias = true
        }
        shaderBgWhite.color = ContextCompat.getColor(context, android.R.color.white)

        shaderBgBlack = Paint().apply {
            isAntiAlias = true
        }
        shaderBgBlack.color = ContextCompat.getColor(context, android.R.color.black)

        shaderMatrix = Matrix()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (centerX != 0f && centerY != 0f) {
            canvas.drawCircle(centerX, centerY + bottomPosition, borderRadius, shaderBgBlack)
            canvas.drawCircle(
                centerX,
                centerY + bottomPosition,
                standRadius,
                shaderBgWhite
            )
            canvas.drawCircle(centerX, centerY + bottomPosition, standRadius, shaderPaint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec + topPadding)
    }
}
