/*
 * Applies quote markup to the current selection when the quote button is tapped. After recording
 * analytics, it reformats text in a coroutine, stores the result in formatted, reports it through
 * onTextChanged and loads it into the CustomEditText held in tv. The selection is then taken from
 * what formatSelectedText wrote into newSelection, or left unchanged when that stays null.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.components

import android.text.Spannable
import android.widget.TextView
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.melvivik.sdk.mojo.social.main.analytics.RichTextAnalyticsManager
import com.melvivik.sdk.mojo.social.main.common.ui.extensions.HtmlParser
import com.melvivik.sdk.mojo.social.main.common.ui.extensions.formatSelectedText
import com.melvivik.sdk.mojo.social.main.common.ui.state.SelectionState
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Handles quote button click in the rich text editor.
 * Applies quote markup to the selected text.
 */
internal class QuoteClickAction(
    private val richTextAnalyticsManager: RichTextAnalyticsManager,
    private val coroutineScope: CoroutineScope,
    private val formatted: MutableState<Spannable>,
    private val text: Spannable,
    private val selection: MutableState<SelectionState>,
    private val onTextChanged: (Spannable) -> Unit,
    private val tv: Ref.ObjectRef<CustomEditText?>
) : () -> Unit {

    override fun invoke() {
        onClick()
    }

    fun onClick() {
        richTextAnalyticsManager.trackQuoteClick()
        coroutineScope.launch {
            // Receives the selection to restore after formatting, if any
            val newSelection = mutableStateOf<SelectionState?>(null)
            // The formatting reads from text, not from formatted.value, and receives newSelection
            // to fill in.
            formatted.value =
                text.formatSelectedText(selection.value, HtmlParser.MarkupFlags.MarkupQuote, newSelection)
            onTextChanged(formatted.value)
            tv.element?.setText(formatted.value, TextView.BufferType.SPANNABLE)
            // A non-null newSelection replaces both the edit text's selection and the shared
            // selection state; otherwise the previous selection is reapplied.
            val selection = newSelection.value
            if (selection != null) {
                tv.element?.setSelection(selection.start, selection.end)
                this@QuoteClickAction.selection.value = selection
            } else {
                tv.element?.setSelection(this@QuoteClickAction.selection.value.start, this@QuoteClickAction.selection.value.end)
            }
        }
    }
}
