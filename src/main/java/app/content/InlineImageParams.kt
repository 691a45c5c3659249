/*
 * Holds an inline image's content and alt text, its source passed through
 * ImageUtils2.upgradeToHttps, and its width and height parsed from strings.
 */
package app.content

import app.markup.parse.CiteLogger
import app.markup.parse.ImageUtils2
import java.io.Serializable

class InlineImageParams(
    val content: String,
    source: String?,
    width: String?,
    height: String?,
    altText: String
) : Serializable {
    val source: String?
    val altText: String
    val width: Int
    val height: Int
    private val tag = "InlineImageParams"

    init {
        this.source = ImageUtils2.upgradeToHttps(source)
        this.altText = altText
        var h = 0
        var w = 0
        // A null dimension becomes -1, while a non-numeric one logs the error and leaves 0 in that
        // field and any not yet parsed: height "80" with width "x" gives 80 and 0.
        try {
            h = if (height != null) height.toInt() else -1
            w = if (width != null) width.toInt() else -1
        } catch (ex: NumberFormatException) {
            CiteLogger.errorWithCause(tag, "Exception", ex)
        }
        this.width = w
        this.height = h
    }
}
