/*
 * Swaps each URLSpan in the text for a ClickableSpan that hands the URL to a callback. It then
 * enables LinkMovementMethod so that taps reach the spans.
 */
package app.ui.util

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView

fun TextView.setUrlClickListener(
    onUrlClick: ((String) -> Unit)?
) {
    val spannable = SpannableStringBuilder.valueOf(text)
    val urlSpans = spannable.getSpans(0, spannable.length, URLSpan::class.java)

    // The new span covers the old span's range. Removing the URLSpan stops its default open-link
    // action from also firing.
    urlSpans.forEach { span ->
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                onUrlClick?.invoke(span.url)
            }
        }, spannable.getSpanStart(span), spannable.getSpanEnd(span), Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannable.removeSpan(span)
    }

    setText(spannable)
    movementMethod = LinkMovementMethod.getInstance()
}
