package com.melvivik.sdk.mojo.social.main.common.ui.compose.components

import android.graphics.Typeface
import android.text.Spannable
import android.text.style.StyleSpan
import android.widget.TextView
import androidx.compose.runtime.MutableState
import com.melvivik.sdk.mojo.social.main.common.ui.extensions.HtmlParser
import com.melvivik.sdk.mojo.social.main.common.ui.extensions.formatSelectedText
import com.melvivik.sdk.mojo.social.main.common.ui.state.SelectionState

/**
 * Applies a bold, italic or bold-italic style chosen in the selection menu to the selected text,
 * the way the toolbar's style buttons do; other styles change nothing.
 */
internal fun applyStyleSpan(
    formatted: MutableState<Spannable>,
    textView: CustomEditText,
    selection: MutableState<SelectionState>,
    styleSpan: StyleSpan,
) {
    val markup = when (styleSpan.style) {
        Typeface.BOLD -> HtmlParser.MarkupFlags.MarkupBold
        Typeface.ITALIC -> HtmlParser.MarkupFlags.MarkupItalic
        Typeface.BOLD_ITALIC -> HtmlParser.MarkupFlags.MarkupBoldItalic
        else -> return
    }
    if (!selection.value.isValid) return
    formatted.value = formatted.value.formatSelectedText(selection.value, markup)
    textView.setText(formatted.value, TextView.BufferType.SPANNABLE)
    textView.setSelection(selection.value.start, selection.value.end)
}
