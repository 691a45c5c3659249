/*
 * Holds the suggestion diff callback and emToBold, which parses suggestion text as HTML and turns
 * every style span into bold.
 */
@file:JvmName("SuggestionListAdapterKt")

package com.dratetia.resource.ui

import android.graphics.Typeface
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import androidx.recyclerview.widget.DiffUtil

/**
 * Strings are compared by value for both identity and content, so duplicate suggestions count as
 * the same item.
 */
internal val SUGGESTION_DIFF = object : DiffUtil.ItemCallback<String>() {
    override fun areContentsTheSame(oldItem: String, newItem: String): Boolean = oldItem == newItem
    override fun areItemsTheSame(oldItem: String, newItem: String): Boolean = oldItem == newItem
}

/**
 * Null or blank text returns defaultIfBlank unchanged. For example, "<em>cat</em>fish" becomes
 * "catfish" with "cat" in bold instead of italic.
 */
fun emToBold(text: CharSequence?, defaultIfBlank: CharSequence = ""): CharSequence {
    if (text.isNullOrBlank()) return defaultIfBlank

    val changedSpannable = Html.fromHtml(text.toString()).let { spannable ->
        SpannableString.valueOf(spannable).also { spanString ->
            spanString.getSpans(0, spanString.length, StyleSpan::class.java).forEach { styleSpan ->
                val start = spanString.getSpanStart(styleSpan)
                val end = spanString.getSpanEnd(styleSpan)
                // Each StyleSpan, italic or bold, is swapped for a bold span over the same range.
                spanString.removeSpan(styleSpan)
                spanString.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }
    }
    return changedSpannable
}
