/*
 * Runs when the editor's link button is tapped. After recording analytics, it checks in a
 * coroutine whether the selection end falls inside an existing URLSpan, then opens an insert or
 * update link dialog by writing linkDialogState. The dialog's confirm callback either closes the
 * dialog and calls onShowError, or rebuilds formatted through updateLink or insertLink. It then
 * reports the result through onTextChanged and loads it into the CustomEditText held in tv. The
 * selection, formatted and dialog states are shared MutableState objects that this action both
 * reads and writes.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.components

import android.text.Spannable
import android.text.style.URLSpan
import android.widget.TextView
import androidx.compose.runtime.MutableState
import com.melvivik.sdk.mojo.social.main.R
import com.melvivik.sdk.mojo.social.main.analytics.RichTextAnalyticsManager
import com.melvivik.sdk.mojo.social.main.common.ui.state.InsertAlertDialogState
import com.melvivik.sdk.mojo.social.main.common.ui.state.SelectionState
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Handles link button click in the rich text editor.
 * Extracts existing link data, shows the link dialog, and applies link changes on confirmation.
 */
internal class LinkClickAction(
    private val selection: MutableState<SelectionState>,
    private val richTextAnalyticsManager: RichTextAnalyticsManager,
    private val coroutineScope: CoroutineScope,
    private val formatted: MutableState<Spannable>,
    private val text: Spannable,
    private val linkDialogState: MutableState<InsertAlertDialogState?>,
    private val onShowError: () -> Unit,
    private val onTextChanged: (Spannable) -> Unit,
    private val tv: Ref.ObjectRef<CustomEditText?>
) : () -> Unit {

    override fun invoke() {
        onClick()
    }

    fun onClick() {
        // Negative selection bounds are reset to 0..0, so the span checks and substring calls
        // below get valid indices.
        if (selection.value.start < 0 || selection.value.end < 0) selection.value = SelectionState(0, 0)
        richTextAnalyticsManager.trackLinkInserted()
        coroutineScope.launch {
            val linkUrl = Ref.ObjectRef<String?>()
            val linkText = Ref.ObjectRef<String?>()
            val linkSpan = Ref.ObjectRef<URLSpan?>()
            var isUpdate = false

            // The URLSpan objects come from formatted.value, while their start and end positions
            // are read from text.
            formatted.value.getSpans(0, text.length, URLSpan::class.java).forEach { span ->
                val spanStart = text.getSpanStart(span)
                val spanEnd = text.getSpanEnd(span)

                // Both bounds are inclusive, so a span 5..10 matches a selection ending at 5, 7 or
                // 10; if several spans match, the last one returned wins.
                if (spanStart <= selection.value.end && spanEnd >= selection.value.end) {
                    linkSpan.element = span
                    isUpdate = true
                    linkUrl.element = span.url
                    linkText.element = text.subSequence(spanStart, spanEnd).toString()
                }
            }

            // With no link found and a non-empty selection such as 2..6, the four selected
            // characters prefill the dialog's text field.
            if (!isUpdate && selection.value.start < selection.value.end) {
                linkText.element = text.subSequence(selection.value.start, selection.value.end).toString()
            }

            linkDialogState.value = InsertAlertDialogState(
                if (isUpdate) R.string.dialog_update_link_label else R.string.dialog_new_link_label,
                linkText.element,
                linkUrl.element ?: "",
                { text, urlText, valid ->
                    if (selection.value.start < 0 || selection.value.end < 0) selection.value = SelectionState(0, 0)

                    // A null or empty link text falls back to the URL itself as the visible text.
                    val override = text?.takeIf { it.isNotEmpty() } ?: urlText
                    if (!valid) {
                        linkDialogState.value = null
                        onShowError()
                    } else {
                        // isUpdate is only set together with linkSpan, so the non-null assertion
                        // holds on the update path.
                        formatted.value =
                            if (isUpdate) updateLink(
                                this@LinkClickAction.text,
                                linkSpan.element!!,
                                override,
                                urlText
                            ) else insertLink(
                                this@LinkClickAction.text, selection.value, override, urlText
                            )
                        linkDialogState.value = null
                        onTextChanged(formatted.value)
                        // The edit text is refreshed with the new spannable, and the saved
                        // selection is reapplied.
                        tv.element?.setText(formatted.value, TextView.BufferType.SPANNABLE)
                        tv.element?.setSelection(selection.value.start, selection.value.end)
                    }
                },
                { linkDialogState.value = null },
                { linkDialogState.value = null }
            )
        }
    }
}
