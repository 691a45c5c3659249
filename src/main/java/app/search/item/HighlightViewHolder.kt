/*
 * Base holder that turns search text containing em tags into styled text. emToBold decodes the
 * string as HTML and restyles every StyleSpan the decoder produced as bold with a dotted
 * underline. emToBoldWithoutDecode keeps the raw text, tags included, and bolds the characters
 * between each matched opening and closing tag. Both return the default for null or blank input.
 */
package app.search.item

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.text.Html
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.search2.ui.DottedUnderlineSpan

open class HighlightViewHolder(v: View) : RecyclerView.ViewHolder(v) {

    val context: Context = v.context

    companion object {

        private var openTag: String = "<em>"
        private var closeTag: String = "</em>"
        private var emOpenLength = 4
        private var emCloseLength = 5
        private var textSize = 18
        private var maxLength = 150

    }

    private fun toSpanned(text: String) : Spanned {
        return when {
            // Legacy mode on API 24 and later; older versions only offer the deprecated
            // single-argument overload.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
            else -> @Suppress("deprecation") Html.fromHtml(text)
        }
    }

    fun emToBold(subject: CharSequence?, defaultIfBlank: CharSequence = ""): CharSequence {
        if (subject.isNullOrBlank()) {
            return defaultIfBlank
        } else {
            val accessibilitySpanned = toSpanned(subject.toString())
            val result = SpannableString.valueOf(accessibilitySpanned)
            val spans: Array<out StyleSpan> = result.getSpans(0, result.length, StyleSpan::class.java)
            // Each span keeps its range while its style is replaced. Example: "a <em>b</em>"
            // decodes to "a b", and "b" at 2 to 3 becomes bold and dotted-underlined.
            spans.forEach { span ->
                val start = result.getSpanStart(span)
                val end = result.getSpanEnd(span)
                result.removeSpan(span)
                result.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                result.setSpan(DottedUnderlineSpan(context), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            return result
        }
    }

    fun emToBoldWithoutDecode(subject: CharSequence?, defaultIfBlank: CharSequence = ""): CharSequence {
        if (subject.isNullOrBlank()) {
            return defaultIfBlank
        } else {
            var emOpenIndex: Int
            var emCloseIndex: Int
            val accessibilitySpanner = SpannableStringBuilder(subject.toString())

            if(accessibilitySpanner.contains("<em>")){
               var index= 0
               // The bold range starts 4 characters past the opening tag, the length of "<em>".
               // Example: "x<em>ab</em>" has the opening tag at 1 and closing at 7, so 5 to 7,
               // "ab", is bolded. Adding 1 moves the next search past the current tag; the loop
               // stops when no opening tag or no later closing tag is found.
               while (index!=-1){
                   index =  accessibilitySpanner.indexOf("<em>", index, false)
                   emOpenIndex= index;
                   emCloseIndex = accessibilitySpanner.indexOf("</em>", emOpenIndex, false)
                   if (emCloseIndex == -1) break
                   if( index != -1){
                       accessibilitySpanner.setSpan(StyleSpan(Typeface.BOLD), emOpenIndex+4, emCloseIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                       index +=1
                   }
               }
           }
          return accessibilitySpanner
        }
    }

}
