package app.search.item

import android.text.Spanned
import androidx.core.text.HtmlCompat

/**
 * A search answer's text, whose matches the server marks with HTML tags (<em>), as styled text.
 * Null reads as empty.
 */
fun String?.toSpanned(): Spanned = HtmlCompat.fromHtml(this ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)

/**
 * A note's own text: plain text whose line breaks are kept, with the server's match marks styled.
 */
fun String?.toSpannedNote(): Spanned = (this ?: "").replace("\n", "<br>").toSpanned()
