/*
 * Builds a styled CharSequence from the Highlighter's callbacks. Text is appended as it arrives,
 * and each onPushStyle/onPopStyle pair turns the text appended between them into colour and bold
 * spans. Open styles sit on a stack, so nested tokens close innermost first and each pop knows
 * where its token began. The Theme picks the token palette and the stack for the whole run.
 */
package com.dratetia.aquila.common.ui.text

import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.annotation.ColorInt
import java.util.Stack
import com.codewaves.codehighlight.core.StyleRenderer

open class SpannableRenderer(private val theme: Theme) : StyleRenderer<CharSequence> {

    protected val builder by lazy {
        SpannableStringBuilder()
    }

    private val lightStack by lazy {
        Stack<Pair<LightTokenStyle, Int>>()
    }

    private val darkStack by lazy {
        Stack<Pair<DarkTokenStyle, Int>>()
    }

    override fun onStart() {
        builder.clear()
        builder.clearSpans()

        lightStack.clear()
        darkStack.clear()
    }

    /**
     * On failure, this drops the partial output and its spans and leaves only the raw text,
     * unstyled.
     */
    override fun onAbort(text: CharSequence?, e: Exception?) {
        builder.clear()
        builder.clearSpans()
        builder.append(text)
    }

    /**
     * Sub-language and code text is appended as is; only push/pop pairs add styling.
     */
    override fun onPushSubLanguage(classes: String?, text: CharSequence?) {
        builder.append(text)
    }

    override fun onPushOriginalSubLanguage(classes: String?, text: CharSequence?) {
        builder.append(text)
    }

    override fun onPushCodeBlock(text: CharSequence?) {
        builder.append(text)
    }

    /**
     * Returns the builder itself, so a later onStart() or onAbort() changes what the caller holds.
     */
    override fun getResult(): CharSequence {
        return builder
    }

    override fun onPushStyle(classes: String?) {
        if (theme == Theme.LightTheme) {
            // The current length marks the token start; onPopStyle() pops it and styles from there to the
            // end.
            lightStack.push(Pair(LightTokenStyle.fromLabel(classes!!), builder.length))
        } else {
            darkStack.push(Pair(DarkTokenStyle.fromLabel(classes!!), builder.length))
        }
    }

    override fun onFinish() {

    }

    /**
     * Expects one earlier onPushStyle() per call; popping an empty stack throws EmptyStackException.
     */
    override fun onPopStyle() {
        if (theme == Theme.LightTheme) {
            val (style, start) = lightStack.pop()

            // supported() lists every entry, None included, so each popped style reaches
            // applySpans, which filters by value instead.
            if (style in LightTokenStyle.supported()) {
                applySpans(style.color, style.typeface, start)
            }
        } else {
            val (style, start) = darkStack.pop()

            if (style in DarkTokenStyle.supported()) {
                applySpans(style.color, style.typeface, start)
            }
        }
    }

    private fun applySpans(@ColorInt color: Int, typeface: Int, start: Int) {
        // White and NORMAL both mean no span: Name gets only bold, and None gets nothing. For
        // example, a light keyword pushed at length 10 and popped at 17 gets 0xFF222222 and bold
        // over 10..17.
        if (color != Color.WHITE) {
            builder.setSpan(
                ForegroundColorSpan(color),
                start, builder.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }

        if (typeface != Typeface.NORMAL) {
            builder.setSpan(
                StyleSpan(typeface),
                start, builder.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
    }
}
