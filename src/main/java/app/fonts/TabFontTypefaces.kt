package app.fonts

import android.content.Context
import android.graphics.Typeface
import app.fontloading.FontLoader
import app.dratetia.com.readingpreferenceview.R

/**
 * Maps a font caption to its typeface for the tab list; captions must match these strings exactly.
 */
object TabFontTypefaces {
    fun typefaceFor(fontName: String, context: Context?): Typeface? = lookupTypeface(fontName, context)

    /**
     * Any name not listed returns null rather than a fallback typeface.
     */
    private fun lookupTypeface(
        fontName: String,
        context: Context?,
    ): Typeface? =
        when (fontName) {
            "Default" -> FontLoader.loadFont(context, R.font.basier_circle_regular)
            "Sassoon Sans" -> FontLoader.loadFont(context, R.font.sourcesanspro)
            "Arial" -> FontLoader.loadFont(context, R.font.arial_normal)
            "Times New Roman" -> FontLoader.loadFont(context, R.font.times_new_roman)
            "Verdana" -> FontLoader.loadFont(context, R.font.vardanai)
            else -> null
        }
}
