/*
 * Adjusts glossary text views to the reader's settings. Size steps and line spacing are pushed
 * down a view tree recursively, and the font family comes from the style held in GlossaryState. A
 * size change converts the view's current pixel size to sp, adds a fixed sp step chosen from the
 * scale's decimal string and sets the result. Line spacing adds to each view's existing extra, and
 * because both walks change views in place, calling them again on the same tree compounds the
 * change.
 */
package glossary

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dratetia.ada.glossary.R
import androidx.core.content.res.ResourcesCompat

object FontScaler {

    // ---------------------------
    // Change default text size
    // ---------------------------
    private fun applyTextSize(offsetSp: Int, tv: TextView, originalPx: Float) {
        // offsetPx holds sp, which is what the textSize setter expects. For example, 42px at
        // scaledDensity 3 is 14sp, and an offset of 4 sets 18sp.
        val offsetPx = toSp(tv.context, originalPx) + offsetSp
        tv.textSize = offsetPx
    }


    // ---------------------------
    // Change default font
    // ---------------------------
    fun applyTypeface(context: Context, tv: TextView) {
        // Requires a non-null style in GlossaryState, otherwise the call throws.
        val style = GlossaryState.getStyle()!!

        // Bold and italic are read before the family changes, so the new font keeps the view's
        // existing style.
        val wasBold = tv.typeface.isBold
        val wasItalic = tv.typeface.isItalic

        // Style ids 2 to 5 select a replacement font
        val newTypeface: Typeface? = when (style) {
            2 -> ResourcesCompat.getFont(context, R.font.verdana_font)
            3 -> ResourcesCompat.getFont(context, R.font.arial_font)
            4 -> ResourcesCompat.getFont(context, R.font.times_new_roman_font)
            5 -> ResourcesCompat.getFont(context, R.font.sassoon_sans_font)
            else -> null
        }

        if (newTypeface != null && (style == 2 ||
                    style == 3 ||
                    style == 4 || style == 5)
        ) {
            // Each style combination is passed explicitly so the new family is applied with the
            // matching face. Styles other than 2 to 5 leave the view unchanged.
            if (wasBold && wasItalic) {
                tv.setTypeface(newTypeface, Typeface.BOLD_ITALIC)
            } else if (wasBold) {
                tv.setTypeface(newTypeface, Typeface.BOLD)
            } else if (wasItalic) {
                tv.setTypeface(newTypeface, Typeface.ITALIC)
            } else {
                tv.setTypeface(newTypeface)
            }
        }
    }


    /**
     * Style 2 gets a sepia icon, styles 3 to 5 share the black one, and any other value falls back
     * to the default icon.
     */
    fun getAudioIcon(style: Int): Int {
        return when (style) {
            2 -> R.drawable.ada_ic_glossary_audio_sepia
            3 -> R.drawable.ada_ic_glossary_audio_black
            4 -> R.drawable.ada_ic_glossary_audio_black
            5 -> R.drawable.ada_ic_glossary_audio_black
            else -> R.drawable.ic_glossary_audio_24dp
        }

    }

    /**
     * Uses the same style mapping as getAudioIcon, applied to the active-state icon.
     */
    fun getAudioActiveIcon(style: Int): Int {
        return when (style) {
            2 -> R.drawable.ada_glossary_active_audio_sepia
            3 -> R.drawable.ada_glossary_active_audio_black
            4 -> R.drawable.ada_glossary_active_audio_black
            5 -> R.drawable.ada_glossary_active_audio_black
            else -> R.drawable.ic_glossary_audio_active_40dp
        }

    }

    // ---------------------------
    // Applies size and line spacing
    // changes to all child elements.
    // ---------------------------

    fun toSp(context: Context, pixel: Float): Float {
        // Dividing by scaledDensity makes the result follow the system font scale. At
        // scaledDensity 2, 28px gives 14sp.
        return pixel / context.resources.displayMetrics.scaledDensity
    }

    fun applyTextScale(rootView: View, scale: Float) {
        if (rootView is TextView) {
            val tv = rootView
            val currentSize = tv.textSize

            // The match is on Float.toString, so 1.2f prints "1.2" and adds 4sp. A value such as
            // 1.25f matches no step and falls to the else branch, which keeps the size unchanged.
            when (scale.toString()) {
                GlossaryConstants.getScale00() -> applyTextSize(GlossaryConstants.getSizeMinus6(), tv, currentSize)
                GlossaryConstants.getScale02() -> applyTextSize(GlossaryConstants.getSizeMinus5(), tv, currentSize)
                GlossaryConstants.getScale04() -> applyTextSize(GlossaryConstants.getSizeMinus4(), tv, currentSize)
                GlossaryConstants.getScale06() -> applyTextSize(GlossaryConstants.getSizeMinus3(), tv, currentSize)
                GlossaryConstants.getScale08() -> applyTextSize(GlossaryConstants.getSizeMinus2(), tv, currentSize)
                GlossaryConstants.getScale10() -> applyTextSize(GlossaryConstants.getZero(), tv, currentSize)
                GlossaryConstants.getScale12() -> applyTextSize(GlossaryConstants.getSize4(), tv, currentSize)
                GlossaryConstants.getScale14() -> applyTextSize(GlossaryConstants.getSize6(), tv, currentSize)
                GlossaryConstants.getScale16() -> applyTextSize(GlossaryConstants.getSize8(), tv, currentSize)
                GlossaryConstants.getScale18() -> applyTextSize(GlossaryConstants.getSize12(), tv, currentSize)
                GlossaryConstants.getScale20() -> applyTextSize(GlossaryConstants.getSize16(), tv, currentSize)
                else -> {
                    applyTextSize(GlossaryConstants.getZero(), tv, currentSize)
                }
            }
        }

        // The recursion covers the whole subtree depth first, so nested TextViews are reached.
        if (rootView is ViewGroup) {
            val group = rootView
            for (i in 0 until group.childCount) {
                val child = group.getChildAt(i)
                applyTextScale(child, scale)
            }
        }
    }

    fun applyLineSpacing(context: Context, rootView: View, spacing: Float) {
        if (rootView is TextView) {
            val tv = rootView as TextView
            val current = tv.lineSpacingExtra
            // A non-positive current extra counts as a base of 1, so spacing still applies to
            // views with no extra. Current 0 with spacing 4 gives 0+1*4=4px, while current 6 gives
            // 6+6*4=30px.
            val base = if (current <= 0) 1f else current
            val newExtra = current + base * spacing
            // applyDimension with COMPLEX_UNIT_PX returns the value unchanged, so newExtra is set
            // as pixels.
            val extraInSp = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_PX,
                newExtra,
                context.resources.displayMetrics
            )
            // The multiplier is 1, so only the added extra changes the line height.
            tv.setLineSpacing(extraInSp, GlossaryConstants.getLineSpacingMultiplier())
        }

        if (rootView is ViewGroup) {
            val group = rootView as ViewGroup
            for (i in 0 until group.childCount) {
                applyLineSpacing(context, group.getChildAt(i), spacing)
            }
        }
    }

}
