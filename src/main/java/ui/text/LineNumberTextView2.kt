/*
 * Shows text with a number beside each line by wrapping the text in a SpannableString and
 * attaching one LineNumberSpan per line, each holding its number, colors and gutter width. setText
 * builds the spans; the property setters change the spans already attached instead of rebuilding
 * them. LineNumberSpannableFactory makes TextView keep that same Spannable, so later changes reach
 * the displayed text. Line number visibility and both colors are saved to and restored from a
 * Bundle together with the parent state.
 */
package ui.text

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.base.LineNumberSpan

open class LineNumberTextView2(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    AppCompatTextView(context, attrs, defStyle) {

    companion object {
        private const val BUNDLE_PARENT_STATE = "LineNumberTextView.PARENT_STATE"
        private const val IS_LINE_NUMBER_VISIBLE_KEY =
            "LineNumberTextView.IS_LINE_NUMBER_VISIBLE"
        private const val NUMBER_COLOR_KEY = "LineNumberTextView.NUMBER_COLOR"
        private const val NUMBER_BG_COLOR_KEY = "LineNumberTextView.NUMBER_BG_COLOR"
    }

    /**
     * Gutter width in pixels from the last non-null setText; the showLineNumbers setter reuses it,
     * and it stays 0 until such text is set.
     */
    private var lineNumberWidth = 0f
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            var parentState = state.getParcelable<Parcelable>(BUNDLE_PARENT_STATE)

            // Fall back to an empty state when no parent state was saved
            if (parentState == null) {
                parentState = View.BaseSavedState.EMPTY_STATE
            }
            super.onRestoreInstanceState(parentState)
            // Assigning through the setters also updates the spans on the text the parent just
            // restored; keys missing from the Bundle read as false and 0.
            showLineNumbers = state.getBoolean(IS_LINE_NUMBER_VISIBLE_KEY)
            lineNumberColor = state.getInt(NUMBER_COLOR_KEY)
            lineNumberBackgroundColor = state.getInt(NUMBER_BG_COLOR_KEY)
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        val savedState = Bundle()
        savedState.putParcelable(BUNDLE_PARENT_STATE, super.onSaveInstanceState())
        savedState.putBoolean(IS_LINE_NUMBER_VISIBLE_KEY, showLineNumbers)
        savedState.putInt(NUMBER_COLOR_KEY, lineNumberColor)
        savedState.putInt(NUMBER_BG_COLOR_KEY, lineNumberBackgroundColor)

        return savedState
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        // The copy lets the loop below strip LineNumberSpans carried in from earlier text, so
        // repeated calls never stack numbers.
        val spannable = text?.let { SpannableString(it) }
        if (spannable != null) {
            val existingSpans = spannable.getSpans(0, spannable.length, LineNumberSpan::class.java)
            for (span in existingSpans) {
                spannable.removeSpan(span)
            }
            // Find the start & end offset of each line in the text
            val startEndPairs = mutableListOf<Pair<Int, Int>>()
            var lastEndIndex = -1
            // Example: "ab\ncd" (length 5) yields (0,2) and (3,5); empty text yields one pair
            // (0,0), and a trailing newline adds an empty last pair.
            while(lastEndIndex < spannable.length) {
                val startLineIndex = lastEndIndex + 1
                val endIndex = spannable.indexOf(string = "\n", startIndex = startLineIndex)
                val lineEndIndex = if(endIndex == -1) spannable.length else endIndex
                lastEndIndex = lineEndIndex
                startEndPairs.add(startLineIndex to lineEndIndex)
            }
            // Measures startLineNumber plus the line count, e.g. 1 + 9 lines measures "10", then
            // adds the padding on both sides of the separator.
            lineNumberWidth = paint.measureText((startLineNumber + startEndPairs.size).toString()) + paddingBetweenSeparatorAndText * 2

            // Apply LineNumberSpan to each line
            for ((i, pair) in startEndPairs.withIndex()) {
                val (startIndex, endIndex) = pair
                val lineNumberSpan = LineNumberSpan(
                    lineNumber = i + startLineNumber,
                    lineNumberColor = lineNumberColor,
                    lineNumberBackgroundColor = lineNumberBackgroundColor,
                    lineNumberWidth = if(showLineNumbers) lineNumberWidth.toInt() else 0,
                    lineNumberPaddingEnd = paddingBetweenSeparatorAndText.toInt()
                )
                spannable.setSpan(lineNumberSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            // The factory returns this same object, so the spans TextView keeps are the ones the
            // setters later change.
            super.setText(spannable, BufferType.SPANNABLE)
        } else {
            super.setText(text, type)
        }
    }

    var showLineNumbers: Boolean = true
        set(value) {
            if (field != value) {
                field = value
                // Only the span widths change and nothing is measured again; calling the parent
                // setText skips the rebuild in the override and re-sets the text so the new widths
                // take effect.
                if((text?.length ?: 0) > 0) {
                    val spannable = text as? Spannable
                    if (spannable != null) {
                        val lineNumberSpans = spannable.getSpans(0, spannable.length, LineNumberSpan::class.java)
                        for (span in lineNumberSpans) {
                            span.width = if (value) {
                                lineNumberWidth.toInt()
                            } else {
                                0
                            }
                        }
                    }
                    super.setText(text, BufferType.SPANNABLE)
                }
            }
        }
    /**
     * Stored only; it reaches the spans at the next setText.
     */
    var startLineNumber: Int = 1
        set(value) {
            if (field != value) {
                field = value
            }
        }
    var lineNumberColor: Int = 0xff999999.toInt()
        set(value) {
            if (field != value) {
                field = value

                // Assign the new color to each LineNumberSpan already set on the text
                val spannable = text as? Spannable
                if (spannable != null) {
                    val lineNumberSpans = spannable.getSpans(0, spannable.length, LineNumberSpan::class.java)
                    for (span in lineNumberSpans) {
                        span.lineNumberColor = value
                    }
                }
                // Only a redraw is requested, since the span objects already hold the new color.
                invalidate()
            }
        }
    var lineNumberBackgroundColor: Int = 0x00000000
        set(value) {
            if (field != value) {
                field = value

                // Assign the new background color to each LineNumberSpan already set on the text
                val spannable = text as? Spannable
                if (spannable != null) {
                    val lineNumberSpans = spannable.getSpans(0, spannable.length, LineNumberSpan::class.java)
                    for (span in lineNumberSpans) {
                        span.lineNumberBackgroundColor = value
                    }
                }
                invalidate()
            }
        }
    /**
     * 12dp converted to pixels, e.g. 24 at a density of 2; counted twice in the gutter width and
     * passed as each span's end padding.
     */
    private val paddingBetweenSeparatorAndText = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        12f,
        context.resources.displayMetrics
    )

    class LineNumberSpannableFactory : Spannable.Factory() {
        override fun newSpannable(source: CharSequence?): Spannable {
            // An existing Spannable is returned as is instead of copied; any other text is copied
            // into a new SpannableString.
            return source as? Spannable ?: SpannableString(source)
        }
    }

    init {
        // Kotlin runs initializers in declaration order, so this block comes after all properties
        // above are set, and the repeated setText builds spans with the real padding and flags for
        // text the parent constructor already set.
        setSpannableFactory(LineNumberSpannableFactory())
        setText(text)
    }
}
