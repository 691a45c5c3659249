/*
 * Builds the Paint objects the math drawing code uses from one resolved text size, the math font
 * asset and a large flag that mostly chooses between tinted and black colors. The constructor
 * resolves the size and creates every paint once. The alias getters hand out the same Paint
 * objects under the names the drawing nodes expect, so a change made through one alias shows
 * through every other alias of that paint. applyScale later rescales only the text paints, always
 * relative to the fixed base size. All paints are mutable state shared by every caller.
 */
package app.render

import android.content.Context
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Typeface

import androidx.core.content.ContextCompat

import com.dratetia.aries.R

/**
 * Paints used for drawing, all created in the constructor from the resolved text size.
 */
class PaintSet(
    private val context: Context,
    large: Boolean,
    typefaceStyle: Int,
    colorTint: Int,
    defaultContentSize: Boolean,
    imageFontSize: Float
) {
    /**
     * Uses the sans-serif family, not the math font, at textSize.
     */
    val mainPaint: Paint
    val outlinePaint: Paint
    val strokePaint: Paint
    val fillPaint: Paint
    val backgroundPaint: Paint
    val borderPaint: Paint
    val dashedPaint: Paint
    /**
     * Fixed at 60 px whatever textSize resolves to.
     */
    val largeTextPaint: Paint
    val symbolPaint: Paint
    /**
     * Gets no text size at creation; applyScale copies symbolPaint's size into it.
     */
    val scratchPaint: Paint
    /**
     * Always sized from the small_font_size dimension, even when imageFontSize overrides textSize.
     */
    val smallTextPaint: Paint
    val thinStrokePaint: Paint
    val selectPaint: Paint
    val keyStrokePaint: Paint
    val hintPaint: Paint
    val underlinePaint: Paint
    val correctPaint: Paint
    val incorrectPaint: Paint

    /**
     * Assigned only in the constructor, so it stays the unscaled base that every rescale
     * multiplies.
     */
    var textSize: Float
        private set

    // The names the editor's nodes draw with (app.mathview, the aries symbols), on the paints above.
    val paint: Paint get() = mainPaint
    val textPaint: Paint get() = symbolPaint
    val bracketPaint: Paint get() = symbolPaint
    val activeTextPaint: Paint get() = selectPaint
    val commaPaint: Paint get() = smallTextPaint
    val linePaint: Paint get() = thinStrokePaint
    val plainPaint: Paint get() = thinStrokePaint
    val cursorPaint: Paint get() = thinStrokePaint
    val selectedPaint: Paint get() = selectPaint
    val selectionPaint: Paint get() = selectPaint
    val highlightPaint: Paint get() = underlinePaint
    val boxPaint: Paint get() = dashedPaint
    val entryPaint: Paint get() = dashedPaint
    val currentEntryPaint: Paint get() = keyStrokePaint
    val answerPaint: Paint get() = hintPaint
    val circlePaint: Paint get() = scratchPaint

    /** The unscaled text size; the sizes the nodes give as fractions are fractions of it. */
    val baseSize: Float get() = textSize
    /**
     * Returns the same value as baseSize rather than a separate zoom factor.
     */
    val zoom: Float get() = textSize

    /** The height of a line of the math font, from its ascent to its descent. */
    val fontHeight: Float get() = symbolPaint.fontMetrics.let { it.descent - it.ascent }

    /** Stretches the glyphs x by y times the base size; (1, 1) restores them. */
    fun setScale(x: Float, y: Float) = applyScale(x, y)

    /**
     * Same effect as setScale and setSymbolScale; all three forward to applyScale.
     */
    fun setTextScale(x: Float, y: Float) = applyScale(x, y)

    fun setSymbolScale(x: Float, y: Float) = applyScale(x, y)

    init {
        // Loaded from the app's assets on each construction; this face backs the math paints.
        val mainTypeface = Typeface.createFromAsset(context.assets, "LatinModernMathFont.otf")

        val res = context.resources

        // -1 keeps the asset font's own style; any other value goes to Typeface.create as a style.
        val typeface = if (-1 != typefaceStyle) {
            Typeface.create(mainTypeface, typefaceStyle)
        } else {
            mainTypeface
        }
        // Only a large set that also asks for the default content size gets default_content_size;
        // every other combination uses small_font_size.
        val overrideContentSizeId = if (large && defaultContentSize) {
            R.dimen.default_content_size
        } else {
            R.dimen.small_font_size
        }
        val defaultSize = res.getDimensionPixelSize(overrideContentSizeId)
        textSize = defaultSize.toFloat()

        // A positive imageFontSize replaces the dimension outright: 40f gives textSize 40 and
        // stroke widths of 40 * 0.05 = 2. Zero or a negative value keeps the dimension.
        if (imageFontSize > 0) {
            textSize = imageFontSize
        }

        val normalTypeface = Typeface.create("sans-serif", typefaceStyle)

        // In a large set the text paints take colorTint, which ContextCompat.getColor receives as
        // a color resource id. Otherwise they are black.
        mainPaint = createPaint(true, textSize, if (large) colorTint else android.R.color.black, null, -1f, normalTypeface)
        outlinePaint = createPaint(false, -1f, if (large) android.R.color.transparent else android.R.color.black, Paint.Style.STROKE, 5f, null)
        strokePaint = createPaint(false, -1f, android.R.color.transparent, Paint.Style.STROKE, -1f, null)
        fillPaint = createPaint(false, -1f, android.R.color.transparent, Paint.Style.FILL, -1f, null)
        backgroundPaint = createPaint(false, -1f, android.R.color.transparent, Paint.Style.FILL, -1f, null)
        borderPaint = createPaint(false, -1f, android.R.color.transparent, Paint.Style.STROKE, textSize * 0.05f, null)
        dashedPaint = createPaint(false, -1f, if (large) android.R.color.transparent else android.R.color.black, Paint.Style.STROKE, textSize * 0.05f, null)
        // Dash and gap scale with the text: at textSize 40 the dashes are 6 px on and 8 px off.
        dashedPaint.pathEffect = DashPathEffect(floatArrayOf(textSize * 0.15f, textSize * 0.20f), 0f)
        largeTextPaint = createPaint(true, 60f, if (large) colorTint else android.R.color.black, null, -1f, null)
        symbolPaint = createPaint(true, textSize, if (large) colorTint else android.R.color.black, null, -1f, typeface)
        // Outside large mode the hint uses its own color resource instead of black.
        hintPaint = createPaint(true, textSize, if (large) colorTint else R.color.math_hint_color, null, -1f, typeface)
        scratchPaint = createPaint(false, -1f, if (large) colorTint else android.R.color.black, null, -1f, null)
        smallTextPaint = createPaint(true, res.getDimensionPixelSize(R.dimen.small_font_size).toFloat(), if (large) colorTint else android.R.color.black, null, -1f, typeface)
        thinStrokePaint = createPaint(false, -1f, if (large) colorTint else android.R.color.black, Paint.Style.STROKE, textSize * 0.05f, null)
        selectPaint = createPaint(true, textSize, if (large) R.color.key_bg_select else android.R.color.black, Paint.Style.STROKE, textSize * 0.05f, typeface)
        keyStrokePaint = createPaint(false, -1f, if (large) R.color.key_bg_select else android.R.color.black, Paint.Style.STROKE, textSize * 0.05f, typeface)
        underlinePaint = createPaint(true, textSize, if (large) R.color.grey_underline else android.R.color.black, Paint.Style.STROKE, textSize * 0.05f, typeface)
        correctPaint = createPaint(false, -1f, if (large) R.color.correct_color else android.R.color.black, Paint.Style.STROKE, textSize * 0.05f, typeface)
        incorrectPaint = createPaint(false, -1f, if (large) R.color.incorrect_color else android.R.color.black, Paint.Style.STROKE, textSize * 0.05f, typeface)
    }

    /**
     * A value of -1 or -1f for colorId, fontSize or strokeWidth, or null for style and typeface,
     * leaves the Paint's default for that property.
     */
    private fun createPaint(antialias: Boolean,
                            fontSize: Float,
                            colorId: Int,
                            style: Paint.Style?,
                            strokeWidth: Float,
                            typeface: Typeface?): Paint {
        val p = Paint()
        p.isAntiAlias = antialias
        typeface?.let {
            p.typeface = typeface
        }
        if (-1 != colorId) {
            p.color = ContextCompat.getColor(context, colorId)
        }
        style?.let { p.style = it }
        if (-1f != fontSize) {
            p.textSize = fontSize
        }
        typeface?.let {
            p.typeface = typeface
        }
        if (-1f != strokeWidth) {
            // Widths below 1 are raised to 1, so a textSize of 10 gives a stroke of 1 instead of
            // 0.5.
            p.strokeWidth = if (strokeWidth < 1f) 1f else strokeWidth
        }

        return p
    }

    /**
     * scratchPaint copies symbolPaint's size and horizontal scale before the rescale runs. It
     * therefore keeps the values from the previous call, or the base size with scale 1 on the
     * first call.
     */
    fun applyScale(x: Float, y: Float) {
        scratchPaint.textSize = symbolPaint.textSize
        scratchPaint.textScaleX = symbolPaint.textScaleX
        // Only these seven paints are rescaled; mainPaint, smallTextPaint and largeTextPaint keep
        // their sizes.
        scaleTextPaints(x, y,
            symbolPaint,
            selectPaint,
            underlinePaint,
            keyStrokePaint,
            correctPaint,
            incorrectPaint,
            hintPaint)
    }

    /**
     * Sizes come from textSize rather than each paint's current size, so repeated calls never
     * compound. Height becomes y times the base, and textScaleX = x / y makes the width x times
     * the base. For example, x = 2 and y = 0.5 give size 0.5 * base and scaleX 4, so the width is
     * 0.5 * 4 = 2 times the base.
     */
    private fun scaleTextPaints(x: Float, y: Float, vararg paints: Paint) {
        paints.forEach { p ->
            p.textSize = textSize * y
            p.textScaleX = x / y
        }
    }

    companion object PaintSetCompanion
}
