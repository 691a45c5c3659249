/*
 * Renders a scrollable, horizontally centered column of text used as a line-number gutter. When
 * enabled, it paints a highlight bar behind one line before drawing the text. The highlighted line
 * is the index last given to setLineOffset, and highlighting is on by default.
 */
package app.codeinput.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.method.ScrollingMovementMethod
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.assessment2.AddLogger
import com.dratetia.assessment.R

class LineNumberTextView2 @JvmOverloads constructor(context: Context, attrs: AttributeSet) :
    AppCompatTextView(context, attrs) {

    private var highlightLine = 0

    private lateinit var lineBounds: Rect

    private var highlightEnabled = true

    /**
     * Treated as a line index because it goes straight to getLineBounds. It starts at 0, so the
     * first line is highlighted until this is set.
     */
    private var lineOffset = 0

    /**
     * Uses Paint's default color until setLineHighlightColor is called.
     */
    private val highlightPaint: Paint = Paint()

    private val tag = LineNumberTextView2::class.java.simpleName


    init {
        lineBounds = Rect()
        isVerticalScrollBarEnabled = true
        movementMethod = ScrollingMovementMethod()
        gravity = Gravity.CENTER_HORIZONTAL

        val scale = resources.displayMetrics.density
        val dpAsPixels = (10 * scale + 0.5f).toInt()
        // Sets only top padding, converted from 10dp as in the editor; at density 2 this gives
        // 20.5 truncated to 20 px.
        setPadding(0, dpAsPixels, 0, 0)
        setTextColor(ContextCompat.getColor(context, R.color.code_compile_linenumber_text))
        setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
    }

    fun setLineOffset(offset: Int) {
        this.lineOffset = offset
    }

    override fun onDraw(canvas: Canvas?) {
        val layout = layout
        if (highlightEnabled && layout != null) {
            try {
                highlightLine = layout.getLineForOffset(lineOffset)
                getLineBounds(lineOffset, lineBounds)
                // Drawn before super.onDraw so the numbers paint over the bar; an exception here
                // is logged and the text is still drawn.
                canvas?.drawRect(
                    lineBounds.left.toFloat(),
                    lineBounds.top.toFloat(),
                    lineBounds.right.toFloat(),
                    lineBounds.bottom.toFloat(),
                    highlightPaint
                )
            } catch (e: Exception) {
                AddLogger.error(tag, e.toString())
            }
        }
        super.onDraw(canvas)
    }

    fun setLineHighlightColor(color: Int) {
        this.highlightPaint.color = color
    }

    fun setLineHighlightEnabled(highlightEnabled: Boolean) {
        this.highlightEnabled = highlightEnabled
    }
}
