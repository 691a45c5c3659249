/*
 * Helpers for styled text, view visibility and expanding an item tree. An HTML string becomes a
 * Spanned through fromHtml. spannableFromSemantics then copies that text into a builder and marks
 * superscript and subscript ranges through applyScriptSpan. flattenFilteredItems changes each
 * visited item's expanded flag, depth and indent level while it builds a flat list for display.
 */
package app.ui

import android.os.Build
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.SubscriptSpan
import android.text.style.SuperscriptSpan
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import model.ExpandableItem
import model.ExpandableItem2
import kf.SemanticSpan
import kf.SpanType.SUBSCRIPT
import kf.SpanType.SUPERSCRIPT

fun spannableFromSemantics(
  spans: List<SemanticSpan>?,
  text: Spanned?
): SpannableStringBuilder = SpannableStringBuilder().also { builder ->
  text?.apply {
    // Spans are applied only when text is non-null; a null text yields an empty builder and the
    // spans are ignored.
    builder.append(text)
    // A null or empty span list leaves the copied text unstyled.
    spans.ifNotEmpty {
      it.forEach { span -> applyScriptSpan(span, builder) }
    }
  }
}

/**
 * The receiver type T is kept, so func gets the same concrete collection type, not a plain
 * Collection.
 */
internal fun <E, T : Collection<E>> T?.ifNotEmpty(func: (T) -> Unit) {
  if (this != null && isNotEmpty()) {
    func(this)
  }
}

/**
 * An empty string is replaced as well as null, so "" with "N/A" gives "N/A".
 */
internal fun String?.orDefault(newString: String): String =
  if (this.isNullOrEmpty()) newString else this

internal fun hideViews(vararg views: View) {
  for (view in views) {
    view.visibility = GONE
  }
}

internal fun showViews(vararg views: View) {
  for (view in views) {
    view.visibility = VISIBLE
  }
}

/**
 * Null or empty input gives null, not an empty Spanned; API 24 and above pass
 * FROM_HTML_MODE_LEGACY.
 */
internal fun String?.fromHtml(): Spanned? = if (isNullOrEmpty()) {
  null
} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
  Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
} else Html.fromHtml(this)

fun applyScriptSpan(
  semantics: SemanticSpan,
  spannableContent: SpannableStringBuilder
) {
  when (semantics.spanType()) {
    // Exclusive-exclusive bounds mean text inserted at either edge of the range is not styled;
    // start and end must lie within the builder's length.
    SUPERSCRIPT -> spannableContent.setSpan(
        SuperscriptSpan(), semantics.start(),
        semantics.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    SUBSCRIPT -> spannableContent.setSpan(
        SubscriptSpan(), semantics.start(),
        semantics.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
  }
}

// Marks the item expanded and returns its children one level deeper, recursing into
// children whose search texts contain the given text.
internal fun flattenFilteredItems(
  item: ExpandableItem2,
  textPredicate: String?
): ArrayList<ExpandableItem> {
  val filtered = ArrayList<ExpandableItem>()
  val children = item.children
  item.isExpanded = true
  // A null children list still leaves the item marked expanded and returns an empty list.
  for (child: ExpandableItem2 in children ?: emptyList()) {
    // Depth and indent are one more than the parent's, e.g. a parent at depth 2 gives depth 3.
    child.depth = item.depth + 1
    child.indentLevel = item.indentLevel + 1
    filtered.add(child)
    val childSearchTexts = child.descendantIds ?: emptyList<String>()
    if (childSearchTexts.isNotEmpty() && childSearchTexts.contains(textPredicate)) {
      child.isExpanded = true
      // Matching descendants are inserted right after their child, so the list keeps tree
      // pre-order.
      filtered.addAll(flattenFilteredItems(child, textPredicate))
    }
  }
  return filtered
}
