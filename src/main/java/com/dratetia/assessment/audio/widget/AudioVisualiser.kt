/*
 * Draws a live recording waveform on a canvas. While recordStarted is false, onDraw paints only a
 * dashed gradient baseline. Once it is set, onDraw also paints time ticks from timeLines and
 * mirrored amplitude bars from points, both laid out leftward from the newest entry. addPoint
 * appends one sample and one label and redraws; clear and stopRecording empty both lists.
 * setMaxProgress must run before the view is sized, because onSizeChanged derives the amplitude
 * scale from maxProgress and height.
 */
package com.dratetia.assessment.audio.widget

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.HorizontalScrollView
import androidx.core.content.ContextCompat
import com.dratetia.assessment.R
import kotlin.math.min

class AudioVisualiser (context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    View(context, attrs, defStyleAttr) {

    private var contentWidth = 0f


    private val paint = Paint()
    private val paint1 = Paint()

    private val paint4 = Paint()
    private val paint5 = Paint()

    private val paint6: Paint

    /**
     * Amplitude units per pixel. With maxProgress 1000 and height 200, scale is 5, so a sample of
     * 400 becomes an 80 px bar, 40 px above and 40 px below the line.
     */
    private var scale = 0f
    var recordStarted : Boolean = false

    /**
     * Stroke width of the tick paint, 5 px, used to shift each label to the right of its tick.
     */
    private val lineWidth: Float
        get() = paint5.strokeWidth
    private var textBaseline = 0f

    /**
     * height - 20. With height 200 it is 180, so the idle line sits at y 90 and the recording line
     * at 55 + 90 = 145.
     */
    private var centerY = 0f

    private var maxProgress = 0

    private var horizontalScroller: HorizontalScrollView? = null

    /**
     * Raw amplitudes in arrival order; the last one is drawn nearest the centre.
     */
    val points = ArrayList<Float>()
    var timeLines: ArrayList<String> = ArrayList()
        private set

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : this(context, attrs, 0)


    /**
     * The gradient is rebuilt on every draw with three evenly spread colours. While recording, the
     * line runs from 10 px right of centre to the right edge; otherwise it spans the full width.
     */
    private fun drawBaseLine(canvas: Canvas?) {
        if (recordStarted) {
            paint4.shader = LinearGradient(
                    10f + width.toFloat() / 2, 55f + centerY / 2, width.toFloat(), 55f + centerY / 2,
                    intArrayOf(
                            ContextCompat.getColor(context, R.color.record_wave_start),
                            ContextCompat.getColor(context, R.color.record_wave_end),
                            ContextCompat.getColor(context, R.color.record_line_end)
                    ), null, Shader.TileMode.CLAMP)
            canvas?.drawLine(10f + width.toFloat() / 2, 55f + centerY / 2, width.toFloat(), 55f + centerY / 2, paint4)
        } else {
            paint4.shader = LinearGradient(
                    0f, centerY / 2, width.toFloat(), centerY / 2,
                    intArrayOf(
                            ContextCompat.getColor(context, R.color.record_wave_start),
                            ContextCompat.getColor(context, R.color.record_wave_end),
                            ContextCompat.getColor(context, R.color.record_line_end)
                    ), null, Shader.TileMode.CLAMP)
            canvas?.drawLine(0f, centerY / 2, width.toFloat(), centerY / 2, paint4)
        }
    }

    private fun drawWaveform(canvas: Canvas?) {
        drawBaseLine(canvas)
        // Ticks walk left 30 px apart. With width 400 and labels ending "00:01","00:01","00:02",
        // ticks appear at x 400 ("00:02") and 370 ("00:01"), while 340 is skipped as a repeat.
        var lineX = width.toFloat()
        // Ticks walk left from the right edge, 30 px apart. A tick is drawn only when its label
        // differs from the last one drawn in this frame.
        var lastTimeLine = ""
        for (t in timeLines.indices.reversed()) {
            val timeLine = timeLines[t]
            if (lineX > minTimeLineX && lastTimeLine != timeLine) {
                canvas?.drawLine(lineX, 15f, lineX, 55f, paint5)
                canvas?.drawText(timeLine, (lineWidth + lineX), textBaseline, paint6)
                lastTimeLine = timeLine
            }
            lineX -= 30f
        }
        // Bars walk left 15 px apart from 15 px left of centre, so with width 400 they sit at 185,
        // 170 and so on. Off-screen bars are skipped but still advance the position.
        var p2 = width.toFloat() / 2 - 15f
        for (index in points.indices.reversed()) {
            val pointYPos = points[index]
            val h = pointYPos / scale
            if (p2 > minWaveX) {
                // each bar is drawn as two halves mirrored around the base line
                val halfHeight: Float = h / 2
                halfHeight.let {
                    paint.shader = LinearGradient(
                            p2, 55f + centerY / 2, p2, 55f + centerY / 2 - halfHeight,
                            ContextCompat.getColor(context, R.color.record_wave_end),
                            ContextCompat.getColor(context, R.color.record_wave_start),
                            Shader.TileMode.CLAMP
                    )
                }
                canvas?.drawLine(
                        p2,
                        55f + centerY / 2,
                        p2,
                        55f + centerY / 2 - halfHeight,
                        paint
                )
                // The lower half gets its own shader that mirrors the upper one below the
                // baseline.
                paint.shader = LinearGradient(
                        p2,
                        55f + centerY / 2,
                        p2,
                        55f + centerY / 2 + halfHeight,
                        ContextCompat.getColor(context, R.color.record_wave_end),
                        ContextCompat.getColor(context, R.color.record_wave_start),
                        Shader.TileMode.CLAMP
                )
                canvas?.drawLine(
                        p2,
                        55f + centerY / 2,
                        p2,
                        55f + centerY / 2 + halfHeight,
                        paint
                )
            }
            p2 -= 15f
        }
    }
    /**
     * Appends 27 labels without clearing: 11 "00:00", 11 "00:01" and 5 "00:02". Since ticks are
     * drawn from the end, "00:02" lands at the right edge.
     */
    fun addPlaceholderTimeLines() {
            timeLines.add("00:00")
            timeLines .add("00:00")
            timeLines .add("00:00")
            timeLines .add("00:00")
            timeLines .add("00:00")
            timeLines .add("00:00")
            timeLines .add("00:00")
            timeLines .add("00:00")
            timeLines . add("00:00")
            timeLines . add("00:00")


            timeLines.add ("00:00")
            timeLines.add ("00:01")
            timeLines.add ("00:01")
            timeLines.add ("00:01")
            timeLines.add ("00:01")
            timeLines.add ("00:01")
            timeLines.add ("00:01")
            timeLines.add ("00:01")
            timeLines.add ("00:01")
            timeLines.add ("00:01")
            timeLines.add ("00:01")
            timeLines.add ("00:01")



            timeLines.add ("00:02")
            timeLines.add ("00:02")
            timeLines.add ("00:02")
            timeLines.add ("00:02")
            timeLines.add ("00:02")
    }
    /**
     * Each sample adds exactly one label, so both lists grow together. invalidate redraws and
     * requestLayout remeasures.
     */
    fun addPoint(point: Int, timeLine: String) {
        points.add(point.toFloat())
        timeLines.add(timeLine)
        invalidate()
        requestLayout()
    }


    /**
     * Switches onDraw back to the idle baseline and drops all samples and labels.
     */
    fun stopRecording() {
        recordStarted = false
        clear()
    }


    fun clear() {
        points.clear()
        timeLines.clear()
        invalidate()
        requestLayout()
    }

    fun setMaxProgress(maxProgress: Int) {
        this.maxProgress = maxProgress
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!recordStarted) {
            drawBaseLine(canvas)
        } else {
            drawWaveform(canvas)
        }
    }

    /**
     * Width is the larger of contentWidth and the current measured width, capped by the parent
     * under AT_MOST; under EXACTLY both dimensions take the given size.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightMeasureSpec = heightMeasureSpec
        var desiredWidth = measuredWidth
        var desiredHeight = measuredHeight
        val w = if (contentWidth < desiredWidth) desiredWidth.toFloat() else contentWidth
        val wSpace = View.MeasureSpec.getMode(widthMeasureSpec)
        val wSize = View.MeasureSpec.getSize(widthMeasureSpec)
        val hSpace = View.MeasureSpec.getMode(heightMeasureSpec)
        val hSize = View.MeasureSpec.getSize(heightMeasureSpec)
        when (wSpace) {
            View.MeasureSpec.AT_MOST -> desiredWidth = min(w.toInt(), wSize)
            View.MeasureSpec.UNSPECIFIED -> desiredWidth = w.toInt()
            View.MeasureSpec.EXACTLY -> desiredWidth = wSize
        }
        when (hSpace) {
            View.MeasureSpec.AT_MOST -> {
                heightMeasureSpec = min(heightMeasureSpec, hSize)
                desiredHeight = heightMeasureSpec
            }
            View.MeasureSpec.UNSPECIFIED -> desiredHeight = heightMeasureSpec
            View.MeasureSpec.EXACTLY -> desiredHeight = hSize
        }
        setMeasuredDimension(desiredWidth, desiredHeight)
    }

    /**
     * Scale and line position are recomputed here only, so changing maxProgress later has no
     * effect until the next size change.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        scale = maxProgress / height.toFloat()
        centerY = height - 20f
    }

    fun setHorizontalScroller(horizontalScroller: HorizontalScrollView) {
        this.horizontalScroller = horizontalScroller
    }

    companion object {
        /**
         * Left cut-offs: ticks at or left of -100 and bars at or left of -10 are not drawn.
         */
        private val minTimeLineX = -100
        private val minWaveX = -10
    }

    init {
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        // The second assignment wins, so bars are stroked lines with round caps, 10 px wide.
        paint.style = Paint.Style.STROKE
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeWidth = 10f


        paint1.isAntiAlias = true
        paint1.style = Paint.Style.FILL
        paint1.color = ContextCompat.getColor(context, android.R.color.background_dark)
        paint1.style = Paint.Style.STROKE
        paint1.strokeCap = Paint.Cap.ROUND
        paint1.strokeWidth = 1f
        paint1.maskFilter = BlurMaskFilter(3f, BlurMaskFilter.Blur.OUTER)


        paint4.isAntiAlias = true
        paint4.isDither = true
        paint4.setARGB(255, 0, 0, 0)
        paint4.style = Paint.Style.STROKE
        // Dashes of 10 px on and 5 px off, starting with a phase of 10.
        paint4.pathEffect = DashPathEffect(floatArrayOf(10f, 5f), 10f)
        paint4.strokeWidth = 8f


        paint5.isAntiAlias = true
        paint5.color = ContextCompat.getColor(context, R.color.vertical_line)
        paint5.strokeWidth = 5f

        paint6 = Paint()
        paint6.isAntiAlias = true
        paint6.color = ContextCompat.getColor(context, R.color.timeline_text)
        val textSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 14f, resources.displayMetrics).toInt()
        paint6.textSize = textSize.toFloat()
        paint6.textScaleX = 1f
        val fm = paint6.fontMetrics
        // Baseline equals the rounded text height minus descent. With ascent -30.5 and descent 8,
        // h is 39 and textBaseline is 31, so text sits just below the top edge.
        val h = Math.ceil((fm.descent - fm.ascent).toDouble()).toInt()
        textBaseline = h - fm.descent
    }
}
