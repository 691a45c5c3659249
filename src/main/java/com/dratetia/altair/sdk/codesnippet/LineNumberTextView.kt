/*
 * Shows text with a line number drawn beside each line by attaching a LineNumberSpan to every
 * newline-separated range when text is set. setText builds the spans and measures one shared
 * gutter width from the line count. The three display properties then patch those same span
 * objects in place instead of rebuilding them. That works because the custom Spannable.Factory
 * hands back the Spannable it is given, so the text read back later still holds the spans created
 * here. Visibility and both colors survive a save and restore through a Bundle, while
 * startLineNumber is only read by the next setText.
 */
package com.dratetia.altair.sdk.codesnippet

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import app.base.LineNumberSpan
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView

open class LineNumberTextView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SelectableTextView(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * A fixed 12dp gap converted to pixels, doubled into the gutter width and also passed to each
     * span.
     */
    private val lineNumberPadding = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 12f, context.resources.displayMetrics
    )

    /**
     * Gutter width in pixels from the last setText; it is kept even while numbers are hidden, so
     * showing them again can reuse it.
     */
    private var lineNumberWidth = 0f

    var showLineNumbers = true
        set(value) {
            if (field == value) {
                return
            }
            field = value
            // With no text there are no spans to patch; the new value is still stored and setText
            // reads it later.
            if (text.isNullOrEmpty()) {
                return
            }
            (text as? Spannable)?.let { s ->
                s.getSpans(0, s.length, LineNumberSpan::class.java).forEach { span ->
                    span.width = if (value) lineNumberWidth.toInt() else 0
                }
            }
            setLeadingMargin(if (value) lineNumberWidth else 0f)
            // Reapplies the same spans through the parent's setText, bypassing this class's
            // override so the spans are not rebuilt.
            super.setText(text, TextView.BufferType.SPANNABLE)
        }

    var lineNumberColor = 0xFF999999.toInt()
        set(value) {
            if (field == value) {
                return
            }
            field = value
            (text as? Spannable)?.let { s ->
                s.getSpans(0, s.length, LineNumberSpan::class.java).forEach { span ->
                    span.lineNumberColor = value
                }
            }
            // Only span fields change here, so invalidate requests a redraw to show the new color.
            invalidate()
        }

    var lineNumberBackgroundColor = Color.TRANSPARENT
        set(value) {
            if (field == value) {
                return
            }
            field = value
            (text as? Spannable)?.let { s ->
                s.getSpans(0, s.length, LineNumberSpan::class.java).forEach { span ->
                    span.lineNumberBackgroundColor = value
                }
            }
            invalidate()
        }

    /**
     * Number given to the first line; it is read only in setText, so a change appears after the
     * next setText.
     */
    var startLineNumber = 1

    init {
        setSpannableFactory(LineNumberSpannableFactory())
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // Only a Bundle is unpacked here; any other state goes to the parent untouched. The
        // properties go through their setters after the parent restores, so they patch whatever
        // text is present then; a missing key reads as false or 0.
        if (state is Bundle) {
            super.onRestoreInstanceState(
                state.getParcelable<Parcelable>(STATE_KEY_SUPER_STATE) ?: View.BaseSavedState.EMPTY_STATE
            )
            showLineNumbers = state.getBoolean(STATE_KEY_IS_LINE_NUMBER_VISIBLE)
            lineNumberColor = state.getInt(STATE_KEY_NUMBER_COLOR)
            lineNumberBackgroundColor = state.getInt(STATE_KEY_NUMBER_BG_COLOR)
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable {
        return Bundle().apply {
            putParcelable(STATE_KEY_SUPER_STATE, super.onSaveInstanceState())
            putBoolean(STATE_KEY_IS_LINE_NUMBER_VISIBLE, showLineNumbers)
            putInt(STATE_KEY_NUMBER_COLOR, lineNumberColor)
            putInt(STATE_KEY_NUMBER_BG_COLOR, lineNumberBackgroundColor)
        }
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        // Copying into a SpannableString keeps the caller's spans, including LineNumberSpans from
        // an earlier pass; those are stripped so each line ends up with only one.
        val spannableText = text?.let { SpannableString(it) }
        spannableText?.let { s ->
            s.getSpans(0, s.length, LineNumberSpan::class.java).forEach { span ->
                s.removeSpan(span)
            }
            // Splits the text into [start, end) ranges between newlines. For "a\nb" this gives
            // (0,1) then (2,3). Text ending in a newline gets a final empty range, so "a\n" gives
            // (0,1),(2,2), and empty text gives one (0,0).
            val lines = mutableListOf<Pair<Int, Int>>()
            var start = -1
            var end: Int
            while (start < s.length) {
                start += 1
                end = s.indexOf("\n", start)
                if (end == -1) {
                    end = s.length
                }
                lines.add(Pair(start, end))
                start = end
            }
            // Measures startLineNumber plus the line count and adds padding on both sides; with
            // start 1 and 9 lines it measures "10".
            lineNumberWidth =
                paint.measureText("${startLineNumber + lines.size}") + (lineNumberPadding * 2)
            if (showLineNumbers) {
                setLeadingMargin(lineNumberWidth)
            } else {
                setLeadingMargin(0f)
            }
            // Numbers run from startLineNumber in line order. While numbers are hidden, each span
            // gets width 0 so the showLineNumbers setter can widen it later.
            lines.forEachIndexed { index, lineRange ->
                s.setSpan(
                    LineNumberSpan(
                        startLineNumber + index,
                        lineNumberColor,
                        lineNumberBackgroundColor,
                        if (showLineNumbers) lineNumberWidth.toInt() else 0,
                        lineNumberPadding.toInt()
                    ),
                    lineRange.first,
                    lineRange.second,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            // Always stored as SPANNABLE, whatever type was passed; only null text reaches the
            // parent with the caller's type.
            super.setText(s, TextView.BufferType.SPANNABLE)
        } ?: super.setText(text, type)
    }

    /**
     * Returns an existing Spannable unchanged rather than copying it, so the span objects made in
     * setText stay reachable through text.
     */
    private class LineNumberSpannableFactory : Spannable.Factory() {
        override fun newSpannable(source: CharSequence?): Spannable {
            return when (source) {
                is Spannable -> source
                else -> {
                    SpannableString(source)
                }
            }
        }
    }

    companion object {
        private const val STATE_KEY_SUPER_STATE = "LineNumberTextView.PARENT_STATE"
        private const val STATE_KEY_IS_LINE_NUMBER_VISIBLE =
            "LineNumberTextView.IS_LINE_NUMBER_VISIBLE"
        private const val STATE_KEY_NUMBER_COLOR = "LineNumberTextView.NUMBER_COLOR"
        private const val STATE_KEY_NUMBER_BG_COLOR = "LineNumberTextView.NUMBER_BG_COLOR"
    }
}
