/*
 * Draws two fixed text labels side by side, for the labels of a table question's feedback switch.
 * They are centred at one quarter and three quarters of the canvas clip width. Both strings and
 * the text color are resolved once at construction, the color from the current theme's assessment
 * style.
 */
package assessment.ui4

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import androidx.annotation.StringRes
import app.assessment2.ThemeSettings
import app.question.mapping.getAssessmentStyle
import app.question.mapping.resolveThemeColor
import com.dratetia.assessment.R
import androidx.appcompat.view.ContextThemeWrapper as ThemeContextWrapper

/**
 * Drawable that draws a left and a right text label, used for the labels
 * of a table question's feedback switch.
 */
class SwitchLabelDrawable(mContext: Context, @StringRes leftText: Int, @StringRes rightText: Int)
    : Drawable() {

    private val leftText: String = mContext.resources.getString(leftText)
    private val rightText: String = mContext.resources.getString(rightText)

    /**
     * With centre alignment, the x positions in draw are the centres of the labels, not their left
     * edges.
     */
    private val paint: Paint = Paint().apply {
        color = ThemeContextWrapper(
            mContext,
            ThemeSettings.instance.currentTheme.getAssessmentStyle()
        ).resolveThemeColor(R.attr.assessmentSummaryViewTextPrimaryColor)
        isAntiAlias = true
        style = Paint.Style.FILL
        textAlign = Paint.Align.CENTER
        textSize =
            mContext.resources.getDimensionPixelSize(R.dimen.font_size_table_feedback_switch).toFloat()
    }

    override fun draw(canvas: Canvas) {
        val textBounds = Rect()
        // Only the right label is measured, so both labels share a baseline taken from its height.
        paint.getTextBounds(rightText, 0, rightText.length, textBounds)

        // Uses integer division: a clip height of 48 and text 17 px tall give 24 + 8 = 32 as the
        // baseline.
        val yPos = (canvas.clipBounds.height() / 2 + textBounds.height() / 2)

        // Labels are centred at one quarter and three quarters of the clip width
        val xPos = canvas.clipBounds.width() / 4
        canvas.drawText(leftText, 0, leftText.length, xPos.toFloat(), yPos.toFloat(), paint)
        canvas.drawText(rightText, 0, rightText.length, (xPos * 3).toFloat(), yPos.toFloat(), paint)
    }

    override fun setAlpha(alpha: Int) {

    }

    override fun setColorFilter(colorFilter: ColorFilter?) {

    }

    /**
     * Reports TRANSLUCENT because only the text pixels are drawn over the area.
     */
    @Suppress("OverridingDeprecatedMember", "DEPRECATION")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
