/*
 * Turns a font's display name into a bundled font resource loaded through ResourcesCompat, for the
 * font option buttons.
 */
package app.fonts

import android.content.Context
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat
import app.dratetia.com.readingpreferenceview.R

object FontTypefaces {
    /**
     * Five exact, case-sensitive names are recognised. Any other name, or a null context, gives
     * null, so callers must cope with a null typeface.
     */
    fun typefaceFor(fontName: String, context: Context?): Typeface? = lookupTypeface(fontName, context)

    private fun lookupTypeface(
        fontName: String,
        context: Context?,
    ): Typeface? =
        when (fontName) {
            "Default" -> context?.let { ResourcesCompat.getFont(it, R.font.basier_circle_regular) }
            "Sassoon Sans" -> context?.let { ResourcesCompat.getFont(it, R.font.sourcesanspro) }
            "Arial" -> context?.let { ResourcesCompat.getFont(it, R.font.arial_normal) }
            "Times New Roman" -> context?.let { ResourcesCompat.getFont(it, R.font.times_new_roman) }
            "Verdana" -> context?.let { ResourcesCompat.getFont(it, R.font.vardanai) }
            else -> null
        }
}
