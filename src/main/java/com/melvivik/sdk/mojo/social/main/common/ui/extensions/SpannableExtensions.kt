/*
 * Edits rich text held in Spannable values. It can insert, join and cut text, and it carries the
 * known style and link spans along at shifted offsets. It also toggles one markup style over a
 * selection. Copies go through getAllSpans, which keeps only the span types clone can rebuild, so
 * each new string gets fresh span objects. formatSelectedText either adds or removes a QuoteSpan
 * with its surrounding newlines, or splits the text at span and selection bounds, recomputes each
 * piece's style and maps merged pieces back to spans with styleToSpan.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.extensions

import android.graphics.Typeface
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.QuoteSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.URLSpan
import android.util.Log

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp

import com.melvivik.sdk.mojo.social.main.common.ui.state.SelectionState

/**
 * Returns a new SpannableString and keeps only the receiver's spans, not those of insert. A span
 * ending before position keeps its offsets. One starting after position moves right by
 * insert.length. One touching or covering position is split into two clones around the inserted
 * text. For example, a span at 2..6 with position 4 and an insert of length 3 becomes spans 2..4
 * and 7..9.
 */
fun Spannable.insert(position: Int, insert: Spannable): Spannable {
    val spans = this.getAllSpans()
    val spannable_before = this.subSequence1(0, position)
    val spannable_after = this.subSequence1(position, this.length)
    val count = insert.length
    val new_spannable = SpannableString(spannable_before.toString() + insert + spannable_after)
    spans.forEach {
        val start = this.getSpanStart(it)
        val end = this.getSpanEnd(it)
        val cloned = clone(it)
        if (end < position) {
            // ORIGINAL span before
            new_spannable.setSpan(cloned, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        if (position < start) {
            // ORIGINAL span after
            new_spannable.setSpan(cloned, start + count, end + count, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        if (start <= position && position <= end) {
            // ORIGINAL span cutted
            new_spannable.setSpan(cloned, start, position, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // A second clone is needed because setting an already attached span only moves it, so
            // reusing cloned would drop the 2..4 part.
            new_spannable.setSpan(cloned?.let { copy -> clone(copy) }, position + count, end + count, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
    return new_spannable
}

/**
 * Only URLSpan and its subclasses count; StaticClickableSpan and StaticURLSpan do not.
 */
fun Spannable.hasLinks() = getSpans(0, length, URLSpan::class.java).isNotEmpty()

/**
 * The other side's spans shift right by this.length, so a 0..2 span in other lands at 5..7 after a
 * 5-char receiver. Every copied span is set as SPAN_EXCLUSIVE_EXCLUSIVE, whatever flag it had
 * before.
 */
operator fun Spannable.plus(other: Spannable): Spannable {
    val s1 = this.getAllSpans()
    val s2 = other.getAllSpans()
    val count = this.length
    val new_spannable = SpannableString(this.toString() + other.toString())
    s1.forEach {
        val start = this.getSpanStart(it)
        val end = this.getSpanEnd(it)
        new_spannable.setSpan(clone(it), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    s2.forEach {
        val start = other.getSpanStart(it)
        val end = other.getSpanEnd(it)
        val cloned = clone(it)
        new_spannable.setSpan(cloned, start + count, end + count, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return new_spannable
}

/**
 * The result is cast to Spannable, and the cast throws if subSequence returns a plain
 * CharSequence.
 */
fun Spannable.subSequence1(i: Int, length: Int) =
        this.subSequence(i, length) as Spannable

/**
 * Drops start..end and joins the two sides with plus, so later spans shift left;
 * "abcdef".cutRange(2, 4) gives "abef".
 */
fun Spannable.cutRange(start: Int, end: Int) =
        this.subSequence1(0, start) + this.subSequence1(end, this.length)

/**
 * Copies the receiver into a builder and swaps start..end for the given spannable, keeping the
 * spans of both.
 */
fun Spannable.replaceTextWithLink(spannable: Spannable, start: Int, end: Int): Spannable {
    return SpannableStringBuilder(this).also { it.replace(start, end, spannable) }
}

/**
 * Quote gap and stripe width, both in dp, are used only when the three-argument QuoteSpan
 * constructor is taken.
 */
const val QUOTE_MARGIN = 10
const val QUOTE_STRAP_WIDTH = 3
/**
 * The opaque ARGB value is converted with toInt, which keeps the bit pattern and gives a negative
 * Int.
 */
const val QUOTE_COLOR = 0xFF888888.toInt()
const val SPANS_TAG = "Spans"

/**
 * On P and below, only the color is set; on later versions the stripe and gap are converted
 * through dpToPx.
 */
fun makeQuoteSpan(): QuoteSpan {
    return if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
        QuoteSpan(QUOTE_COLOR)
    } else {
        QuoteSpan(QUOTE_COLOR, QUOTE_STRAP_WIDTH.dp.dpToPx.toInt(), QUOTE_MARGIN.dp.dpToPx.toInt())
    }
}

/**
 * Toggles switchStyle over the selection. For quotes it returns a new Spannable; for other styles
 * it edits the receiver's spans in place and returns the receiver. When a holder is given, it
 * receives the selection that fits the returned text.
 */
internal fun Spannable.formatSelectedText(selectionState: SelectionState, switchStyle: HtmlParser.MarkupFlags, selectionStateHolder: MutableState<SelectionState?>? = null): Spannable {
    val selected_range = selectionState.start..selectionState.end
    val length = this.length

    val all_spans = getSpans(0, length, Any::class.java)
    // Matching is by span class, so for bold, italic or bold-italic every StyleSpan is a
    // candidate, whichever of those three styles it carries.
    val possible_spans = all_spans.filter {
        styleToSpan(switchStyle)?.javaClass == it.javaClass
    }
    if (switchStyle == HtmlParser.MarkupFlags.MarkupQuote) {
        var quoteSpan: QuoteSpan? = null
        var quotePosition: Pair<Int, Int>? = null
        possible_spans.forEach { span ->
            val start = getSpanStart(span)
            val end = getSpanEnd(span)
            // A quote counts when its closed range overlaps the selection; if several do, the last
            // one found is taken.
            if (start <= selectionState.end && selectionState.start <= end) {
                quotePosition = start to end
                quoteSpan = span as QuoteSpan
            }
        }
        if (quoteSpan != null) {

            removeSpan(quoteSpan)

            var result: Spannable = this
            if (quotePosition != null) {
                // The newline after the quote is cut first, so the index of the newline before it
                // stays valid for the second cut.
                if (quotePosition!!.second < length && this[quotePosition!!.second] == '\n') {
                    result = cutRange(quotePosition!!.second, quotePosition!!.second + 1)
                } else {
                    Log.e("+++", "Remove Quote: \\n after is not found")
                }
                if (quotePosition!!.first > 0 && this[quotePosition!!.first - 1] == '\n') {
                    result = result.cutRange(quotePosition!!.first - 1, quotePosition!!.first)
                    // Removing the newline before the quote shifts both quote bounds left by one.
                    selectionStateHolder?.value = SelectionState(quotePosition!!.first - 1, quotePosition!!.second - 1)
                } else if (this[quotePosition!!.first] == '\n') {
                    result = result.cutRange(quotePosition!!.first, quotePosition!!.first + 1)
                    selectionStateHolder?.value = SelectionState(quotePosition!!.first, quotePosition!!.second - 1)
                } else {
                    Log.e("+++", "Remove Quote: \\n before is not found")
                }
            }

            return result
        } else {
            if (selectionState.start < selectionState.end) {
                // The selection is wrapped in newlines and quoted. For example, selecting 3..7 in
                // "abcdefghij" gives "abc\ndefg\nhij" with the quote and the new selection at
                // 4..8.
                return (this.subSequence1(0, selectionState.start) + SpannableString("\n") + this.subSequence1(selectionState.start, selectionState.end) + SpannableString("\n") + this.subSequence1(selectionState.end, this.length)).apply {
                    setSpan(makeQuoteSpan(), selectionState.start + 1, selectionState.end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    selectionStateHolder?.value = SelectionState(selectionState.start + 1, selectionState.end + 1)
                }
            }
            // An empty selection with no quote to remove leaves the text unchanged and clears the
            // held selection.
            selectionStateHolder?.value = null
            return this
        }
    }

    // Each distinct candidate-span bound and selection bound becomes a cut point.
    val all_bounds = mutableListOf<Int>().apply {
        possible_spans.forEach { span ->
            val start = getSpanStart(span)
            val end = getSpanEnd(span)
            if (!contains(start)) add(start)
            if (!contains(end)) add(end)
        }
        if (!contains(selectionState.start)) add(selectionState.start)
        if (!contains(selectionState.end)) add(selectionState.end)
    }
    val all_ranges = mutableListOf<Triple<Int, Int, HtmlParser.MarkupFlags?>>()
    var prev = 0
    // Pieces run from 0 up to the largest bound, and duplicates are skipped by the it > prev
    // check. Bounds 2, 4, 6 and 8 give 0..2, 2..4, 4..6 and 6..8.
    all_bounds.sorted().forEach {
        if (it > prev) {
            all_ranges.add(Triple(prev, it, null))
        }
        prev = it
    }

    // Collect styles
    var i = 0
    while (i < all_ranges.size) {
        val (range_start, range_end, _) = all_ranges[i]
        var style: HtmlParser.MarkupFlags? = null

        possible_spans.forEach { span ->
            val span_start = getSpanStart(span)
            val span_end = getSpanEnd(span)
            val span_range = span_start..span_end
            // Because pieces are cut at every span bound, a piece lies inside a span exactly when
            // both of its ends do. With a bold span at 2..6, pieces 2..4 and 4..6 take Bold.
            if (span_range.contains(range_start) && span_range.contains(range_end)) {
                style = span.spanToMarkup()
            }
        }
        if (selected_range.contains(range_start) && selected_range.contains(range_end)) {
            // Pieces inside the selection get their existing style combined with switchStyle
            // through switch, or just switchStyle if they had none; a selection at 4..8 makes 6..8
            // Bold.
            style = style?.switch(switchStyle) ?: switchStyle
        }
        all_ranges[i] = Triple(range_start, range_end, style)
        i++
    }
    // Remove spans
    possible_spans.forEach { span ->
        removeSpan(span)
    }
    // Optimize
    optimize(all_ranges).forEach {
        val (range_start, range_end, style) = it
        val newSpan = styleToSpan(style)
        if (newSpan != null) {
            // Pieces whose style is null or has no span mapping are left unstyled.
            setSpan(newSpan, range_start, range_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
    return this
}

/**
 * Merges neighbouring entries that touch end to start and share a style, so (0,2,null), (2,4,Bold)
 * and (4,6,Bold) become (0,2,null) and (2,6,Bold). An empty list gives an empty list.
 */
fun optimize(list: List<Triple<Int, Int, HtmlParser.MarkupFlags?>>): List<Triple<Int, Int, HtmlParser.MarkupFlags?>> {
    val optimized = mutableListOf<Triple<Int, Int, HtmlParser.MarkupFlags?>>()
    var optimal: Triple<Int, Int, HtmlParser.MarkupFlags?>? = null
    list.forEach { current ->
        if (optimal != null) {
            // Entries that are not adjacent stay separate even when their styles match.
            if (optimal!!.third == current.third &&
                    optimal!!.second == current.first
            ) {
                optimal = optimal!!.copy(second = current.second)
            } else {
                optimized.add(optimal!!.copy())
                optimal = current.copy()
            }
        } else {
            optimal = current.copy()
        }
    }
    // The last open entry is flushed here, since the loop only adds an entry when a different one
    // follows.
    optimal?.let { optimized.add(it) }
    return optimized
}

/**
 * Limited to the types clone can rebuild, so copying through clone never yields null.
 */
fun Spannable.getAllSpans() =
        getSpans(0, this.length, Any::class.java).filter {
            it is StyleSpan ||
                    it is MyUnderlineSpan ||
                    it is StrikethroughSpan ||
                    it is QuoteSpan ||
                    it is URLSpan ||
                    it is StaticClickableSpan ||
                    it is StaticURLSpan ||
                    it is FormulaSpan
        }

/**
 * Logs the known spans in order of start, and also removes from the receiver each one with no
 * markup mapping. These include URLSpan, StaticClickableSpan, StaticURLSpan, FormulaSpan and
 * StyleSpans of other styles.
 */
fun Spannable.showSpans(tag: String) {
    Log.e("Spans", "Spans ---" + tag + "--- ")
    getSpans(0, length, Any::class.java)
            .filter {
                it is StyleSpan ||
                        it is MyUnderlineSpan ||
                        it is StrikethroughSpan ||
                        it is QuoteSpan ||
                        it is URLSpan ||
                        it is StaticClickableSpan ||
                        it is StaticURLSpan ||
                        it is FormulaSpan
            }.sortedWith(Comparator { p0, p1 -> getSpanStart(p0).compareTo(getSpanStart(p1)) }).forEach {
                val start = getSpanStart(it)
                val end = getSpanEnd(it)
                Log.e("Spans", " --span-- $start:$end   ${it.javaClass.simpleName} ${it.spanToMarkup()?.toTag()}")
                if (it.spanToMarkup() == null) {
                    Log.e("Spans", "--removed")
                    removeSpan(it)
                }
            }
}

/**
 * A QuoteSpan is rebuilt from the fixed quote constants, not from its own color or widths; any
 * other unknown type gives null.
 */
private fun clone(span: Any) =
        when (span) {
            is StyleSpan -> StyleSpan(span.style)
            is MyUnderlineSpan -> MyUnderlineSpan()
            is StrikethroughSpan -> StrikethroughSpan()
            is QuoteSpan -> makeQuoteSpan()
            is URLSpan -> URLSpan(span.url)
            is StaticClickableSpan -> StaticClickableSpan(span.url)
            is StaticURLSpan -> StaticURLSpan(span.text, span.url)
            is FormulaSpan -> FormulaSpan(span.formula, span.maxWidth)
            else -> null
        }


fun Any?.spanToMarkup(): HtmlParser.MarkupFlags? =
        when (this) {
            is StrikethroughSpan -> HtmlParser.MarkupFlags.MarkupStrike
            is MyUnderlineSpan -> HtmlParser.MarkupFlags.MarkupUnderline
            is QuoteSpan -> HtmlParser.MarkupFlags.MarkupQuote
            is StyleSpan -> when (this.style) {
                // 1, 2 and 3 are the Typeface.BOLD, ITALIC and BOLD_ITALIC style values, which
                // styleToSpan produces in the other direction.
                1 -> HtmlParser.MarkupFlags.MarkupBold
                2 -> HtmlParser.MarkupFlags.MarkupItalic
                3 -> HtmlParser.MarkupFlags.MarkupBoldItalic
                else -> null
            }
            else -> null
        }

/**
 * A null style, or a flag with no case here, gives null, and callers treat that as no span.
 */
fun styleToSpan(style: HtmlParser.MarkupFlags?) =
        when (style) {
            is HtmlParser.MarkupFlags.MarkupBold -> StyleSpan(Typeface.BOLD)
            is HtmlParser.MarkupFlags.MarkupItalic -> StyleSpan(Typeface.ITALIC)
            is HtmlParser.MarkupFlags.MarkupBoldItalic -> StyleSpan(Typeface.BOLD_ITALIC)
            is HtmlParser.MarkupFlags.MarkupUnderline -> MyUnderlineSpan()
            is HtmlParser.MarkupFlags.MarkupStrike -> StrikethroughSpan()
            is HtmlParser.MarkupFlags.MarkupQuote -> makeQuoteSpan()
            else -> {
                null
            }
        }
