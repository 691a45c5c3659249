package mapping

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.view.Gravity
import androidx.core.text.HtmlCompat

/** A column width of the accounting table (in dp) in pixels of this screen. */
fun scaleColumnWidth(columnWidth: Int): Int =
    (columnWidth * Resources.getSystem().displayMetrics.density).toInt()

/** The gravity of a cell's "left", "center"/"centre" or "right" alignment; others start at the left. */
fun toGravity(align: String?): Int = when (align?.lowercase()) {
    "center", "centre" -> Gravity.CENTER
    "right" -> Gravity.END or Gravity.CENTER_VERTICAL
    else -> Gravity.START or Gravity.CENTER_VERTICAL
}

/** The typeface style of a cell that is bold and/or italic. */
fun toTypefaceStyle(bold: Boolean, italic: Boolean): Int = when {
    bold && italic -> Typeface.BOLD_ITALIC
    bold -> Typeface.BOLD
    italic -> Typeface.ITALIC
    else -> Typeface.NORMAL
}

/** The inline markup (HTML tags and entities) of a cell's text. */
object Markup {
    /** Replaces the text's markup by the spans it stands for; text without markup stays as it is. */
    @JvmStatic
    fun applySpans(text: SpannableStringBuilder, context: Context) {
        if (!text.contains('<') && !text.contains('&')) return
        val styled = HtmlCompat.fromHtml(text.toString(), HtmlCompat.FROM_HTML_MODE_COMPACT)
        text.replace(0, text.length, styled)
    }
}
