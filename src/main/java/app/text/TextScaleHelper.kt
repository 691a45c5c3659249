/*
 * Adjusts text views: applyTypeface swaps in a bundled font chosen by the FontStyleHolder flag,
 * while scaleTextTree and applyLineSpacing walk a view hierarchy depth-first and change every
 * TextView they reach. Sizes and spacing are read from each view's current state, so each call
 * builds on whatever the view already has rather than on a stored baseline. All of these methods
 * touch views directly and must run on the UI thread.
 */
package app.text

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dratetia.ada.footnoteview.R
import androidx.core.content.res.ResourcesCompat

object TextScaleHelper {

    fun applyTypeface(
        context: Context,
        textView: TextView
    ) {
        // 2: Verdana, 3: Arial, 4: Times New Roman, 5: Sassoon Sans
        val currentFontStyleFlag = FontStyleHolder.fontStyle!!

        // Bold and italic are read from the current typeface before it is replaced, so the new
        // font keeps the same style.
        val isOriginalBold = textView.typeface.isBold
        val isOriginalItalic = textView.typeface.isItalic

        // Only the font matching the flag is loaded, and because getFont's result is nullable, a
        // null result means no branch below matches and the view keeps its typeface.
        val verdanaTypeface = if (currentFontStyleFlag == 2)
            ResourcesCompat.getFont(context, R.font.verdana_font)
        else
            null

        val arialTypeface = if (currentFontStyleFlag == 3)
            ResourcesCompat.getFont(context, R.font.arial_font)
        else
            null

        val timesNewRomanTypeface = if (currentFontStyleFlag == 4)
            ResourcesCompat.getFont(context, R.font.times_new_roman_font)
        else
            null

        val sassoonSansTypeface = if (currentFontStyleFlag == 5)
            ResourcesCompat.getFont(context, R.font.sassoon_sans_font)
        else
            null

        when {
            verdanaTypeface != null && (currentFontStyleFlag == 2) -> {
                when {
                    isOriginalBold && isOriginalItalic -> {
                        // Passing a style to setTypeface lets the platform synthesise bold or
                        // italic if the font file lacks them.
                        textView.setTypeface(verdanaTypeface, Typeface.BOLD_ITALIC)
                    }
                    isOriginalBold -> {
                        textView.setTypeface(verdanaTypeface, Typeface.BOLD)
                    }
                    isOriginalItalic -> {
                        textView.setTypeface(verdanaTypeface, Typeface.ITALIC)
                    }
                    else -> {
                        textView.typeface = verdanaTypeface
                    }
                }
            }

            arialTypeface != null && (currentFontStyleFlag == 3) -> {
                when {
                    isOriginalBold && isOriginalItalic -> {
                        textView.setTypeface(arialTypeface, Typeface.BOLD_ITALIC)
                    }
                    isOriginalBold -> {
                        textView.setTypeface(arialTypeface, Typeface.BOLD)
                    }
                    isOriginalItalic -> {
                        textView.setTypeface(arialTypeface, Typeface.ITALIC)
                    }
                    else -> {
                        textView.typeface = arialTypeface
                    }
                }
            }

            timesNewRomanTypeface != null && (currentFontStyleFlag == 4) -> {
                when {
                    isOriginalBold && isOriginalItalic -> {
                        textView.setTypeface(timesNewRomanTypeface, Typeface.BOLD_ITALIC)
                    }
                    isOriginalBold -> {
                        textView.setTypeface(timesNewRomanTypeface, Typeface.BOLD)
                    }
                    isOriginalItalic -> {
                        textView.setTypeface(timesNewRomanTypeface, Typeface.ITALIC)
                    }
                    else -> {
                        textView.typeface = timesNewRomanTypeface
                    }
                }
            }

            sassoonSansTypeface != null && (currentFontStyleFlag == 5) -> {
                when {
                    isOriginalBold && isOriginalItalic -> {
                        textView.setTypeface(sassoonSansTypeface, Typeface.BOLD_ITALIC)
                    }
                    isOriginalBold -> {
                        textView.setTypeface(sassoonSansTypeface, Typeface.BOLD)
                    }
                    isOriginalItalic -> {
                        textView.setTypeface(sassoonSansTypeface, Typeface.ITALIC)
                    }
                    else -> {
                        textView.typeface = sassoonSansTypeface
                    }
                }
            }
        }
    }

    fun scaleTextTree(rootView: View, scale: Float) {
        if (rootView is TextView) {
            // getTextSize returns pixels, and setScaledTextSize converts them back to sp before
            // adding the step.
            val originalSize = rootView.getTextSize()

            // The scale is matched by its string form, so only a Float whose toString equals a key
            // picks a step. For example, 1.2f gives "1.2" and +4sp, while 1.25f falls to else and
            // adds 0.
            when (scale.toString()) {
                FontSizeConstants.key00 -> setScaledTextSize(FontSizeConstants.stepMinus6, rootView, originalSize)
                FontSizeConstants.key02 -> setScaledTextSize(FontSizeConstants.stepMinus5, rootView, originalSize)
                FontSizeConstants.key04 -> setScaledTextSize(FontSizeConstants.stepMinus4, rootView, originalSize)
                FontSizeConstants.key06 -> setScaledTextSize(FontSizeConstants.stepMinus3, rootView, originalSize)
                FontSizeConstants.key08 -> setScaledTextSize(FontSizeConstants.stepMinus2, rootView, originalSize)
                FontSizeConstants.key10 -> setScaledTextSize(FontSizeConstants.stepZero, rootView, originalSize)
                FontSizeConstants.key12 -> setScaledTextSize(FontSizeConstants.step4, rootView, originalSize)
                FontSizeConstants.key14 -> setScaledTextSize(FontSizeConstants.step6, rootView, originalSize)
                FontSizeConstants.key16 -> setScaledTextSize(FontSizeConstants.step8, rootView, originalSize)
                FontSizeConstants.key18 -> setScaledTextSize(FontSizeConstants.step12, rootView, originalSize)
                FontSizeConstants.key20 -> setScaledTextSize(FontSizeConstants.step16, rootView, originalSize)
                else -> setScaledTextSize(FontSizeConstants.stepZero, rootView, originalSize)
            }
        }

        if (rootView is ViewGroup) {
            val groupView = rootView
            val childCount = groupView.childCount
            for (i in 0 until childCount) {
                val child = groupView.getChildAt(i)
                scaleTextTree(child, scale)
            }
        }
    }

    fun applyLineSpacing(context: Context, rootView: View, factor: Float) {
        if (rootView is TextView) {
            val originalSpacingExtra = rootView.getLineSpacingExtra()
            // A view with no positive extra spacing uses 1px as the base, so the factor still adds
            // something. For example, an extra of 4px with factor 0.5 gives 4 + 2 = 6px, and an
            // extra of 0 gives 0 + 0.5 = 0.5px.
            val bestLineHeight = if (originalSpacingExtra > 0) originalSpacingExtra else 1f
            // With COMPLEX_UNIT_PX, applyDimension returns the value unchanged, so the spacing
            // stays in pixels.
            val spacing = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_PX
                , originalSpacingExtra + (bestLineHeight * factor)
                , context.resources.displayMetrics
            )
            // A multiplier of 1.0 leaves the line height otherwise unchanged, so only the additive
            // extra grows.
            rootView.setLineSpacing(spacing, FontSizeConstants.minScale)
        }

        if (rootView is ViewGroup) {
            val groupView = rootView
            val childCount = groupView.childCount
            for (i in 0 until childCount) {
                val child = groupView.getChildAt(i)
                applyLineSpacing(context, child, factor)
            }
        }
    }

    /**
     * Example: 42px at scaledDensity 3 is 14sp, so a step of 4 sets 18sp, since setTextSize(Float)
     * takes sp.
     */
    private fun setScaledTextSize(scaleIncrease: Int, rootView: TextView, originalSize: Float) {
        rootView.setTextSize(
            pxToSp(rootView.context, originalSize) + scaleIncrease
        )
    }

    /**
     * Divides by scaledDensity, which includes the user's font scale, so the sp result matches
     * what setTextSize expects.
     */
    fun pxToSp(context: Context, sizeInPixels: Float): Float =
        sizeInPixels / context.resources.displayMetrics.scaledDensity

}
