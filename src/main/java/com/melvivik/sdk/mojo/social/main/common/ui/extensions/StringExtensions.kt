/*
 * Extension helpers on String that normalise links, collapse spaces, parse colours, swap HTML
 * tags, build character counters and pick MIME types. Each function returns a new value and shares
 * no state. The @Composable ones must run inside composition.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.extensions

import android.graphics.Color
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.integerResource
import java.util.regex.Pattern
import androidx.compose.ui.graphics.Color as ComposeColor

private const val HTTP = "http://"
private const val HTTPS = "https://"
private const val WWW = "www."

private val PATTERN: Pattern = Pattern.compile(
    "^((https?|http|HTTPS|HTTP)://|(www)\\.)?[a-zA-Z0-9]+(\\.[a-zA-Z0-9]+)+([/?].*)?$")

// Rewrites a link so that it starts with "https://www."
fun String.checkContainsUrl(): String {
    var result = StringBuilder().append(this)
    when {
        this.startsWith(WWW, ignoreCase = true) && !this.startsWith(HTTPS, ignoreCase = true) && !this.startsWith(HTTP, ignoreCase = true) -> {
            result = StringBuilder().append(HTTPS).append(this)
        }
        !this.startsWith("$HTTPS$WWW", ignoreCase = true) && this.startsWith(HTTPS, ignoreCase = true) -> {
            result = StringBuilder().append("https://www.").append(
                this.subSequence(HTTPS.length, this.length))
        }
        !this.startsWith("$HTTP$WWW", ignoreCase = true) && this.startsWith(HTTP, ignoreCase = true) -> {
            result = StringBuilder().append("https://www.").append(
                this.subSequence(HTTP.length, this.length))
        }
        !this.startsWith("$HTTPS$WWW", ignoreCase = true) && !this.startsWith("$HTTP$WWW", ignoreCase = true) -> {
            result = StringBuilder().append("https://www.").append(this)
        }
    }
    return result.toString()
}
@Composable
fun String.replaceSpaces(): String {
    var value = this
    // Each pass halves runs of spaces, so four spaces become two, then one. Only the space
    // character is collapsed.
    while (value.contains("  "))
        value = value.replace("  ", " ")
    return value
}
fun String.toColor(): ComposeColor = ComposeColor(Color.parseColor(this))
fun String.toMicrosoftHTMLStandard(): String =
    this.replace("<i>", "<em>")
        .replace("</i>", "</em>")
        .replace("<b>", "<strong>")
        .replace("</b>", "</strong>")
@Composable
fun String.countOfMax(max: Int) = this.trimEnd().length.toString() + "/" + integerResource(max).toString()
fun String.fileType(): String = if (this.endsWith(suffix = "pdf", true)) "application/pdf" else "image/jpeg"
