/*
 * Gives search-result rows a helper that turns HTML-marked text into a styled CharSequence in
 * which every style span becomes bold. Subclasses call emToBold from their bind methods.
 */
package com.dratetia.resource.ui.vh

import android.graphics.Typeface
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class ResourceBaseSearchViewHolder(v: View) : RecyclerView.ViewHolder(v) {

    private fun highlightQuery(
        s: String,
        qs: String,
    ): CharSequence {
        if (qs.isEmpty()) return s
        val indices = mutableListOf<IntRange>()
        var ls = -1
        while (ls < s.length) {
            val i = s.indexOf(qs, ls + 1, true)
            if (i < 0) break
            ls = i + qs.length
            indices.add(IntRange(i, ls))
            ls += 1
        }
        val spannable = SpannableString.valueOf(s)
        indices.forEach {
            spannable.setSpan(StyleSpan(Typeface.BOLD), it.first, it.last, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        return spannable
    }

    fun emToBold(
        text: CharSequence?,
        defaultIfBlank: CharSequence = "",
    ): CharSequence {
        // Null, empty or whitespace-only text returns defaultIfBlank without being parsed.
        if (text == null || text.isBlank()) {
            return defaultIfBlank
        }
        val html = Html.fromHtml(text.toString())
        val sb = SpannableString.valueOf(html)
        // Example: "Learn <em>fractions</em>" parses to "Learn fractions" with an italic span over
        // "fractions". The loop replaces that span with a bold span over the same range, and <b>
        // spans are replaced with bold in the same way. getSpans returns its own array, so
        // removing spans inside the loop does not disturb the iteration.
        val styles = sb.getSpans(0, sb.length, StyleSpan::class.java)
        styles.forEach {
            val st = sb.getSpanStart(it)
            val ed = sb.getSpanEnd(it)
            sb.removeSpan(it)
            sb.setSpan(StyleSpan(Typeface.BOLD), st, ed, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        return sb
    }

}
