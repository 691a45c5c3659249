/*
 * Builds a CharSequence from optional text and an optional trailing label. The text can get a
 * colour and a typeface style over its length, and a non-blank label is added as a smaller pill
 * drawn by RoundedLabelSpan. Empty text skips the text spans; a null or blank label adds nothing.
 */
package com.dratetia.aquila.common.ui.text

import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import androidx.annotation.ColorInt

class SpannedTextFormatter {
    companion object {

        fun format(
            text: String, @ColorInt color: Int = -0x1, typeface: Int? = null, label: String? = null,
            cornerRadius: Float = 0f,
            @ColorInt textColor: Int = 0xFF252525.toInt(),
            @ColorInt backgroundColor: Int = 0xFFE9E9E9.toInt(),
        ):
                CharSequence {
            val builder = SpannableStringBuilder()
            if (text.isNotEmpty()) {
                builder.append(text)
                // Both -1 (the default -0x1, opaque white) and 0 mean no colour span.
                if (color != -1 && color != 0) {
                    builder.setSpan(
                        ForegroundColorSpan(color), Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE,
                        text.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE,
                    )
                }
                if (typeface != null) {
                    builder.setSpan(
                        StyleSpan(typeface), Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE, text.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE,
                    )
                }
            }

            if (label != null && !label.isBlank()) {
                // A space separates the label from the text only when the text has non-whitespace
                // content.
                if (!text.isBlank())
                    builder.append(" ")

                val start = builder.length
                // The label is padded with two spaces on each side, so endCounter equals
                // builder.length after the append; for example, label "beta" at start 6 gives
                // 6..14.
                val endCounter = builder.length + label.length + 4
                val spanSize = RelativeSizeSpan(0.8f)
                val counterStart = builder.length

                builder.append("  $label  ")
                builder.setSpan(
                    spanSize, counterStart, builder.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE,
                )

                // Styling only the label with a rounded background using RoundedLabelSpan as replacement Span
                builder.setSpan(
                    RoundedLabelSpan(textColor, backgroundColor, cornerRadius),
                    start, endCounter, Spanned.SPAN_INCLUSIVE_EXCLUSIVE,
                )
            }

            return builder
        }
    }
}
