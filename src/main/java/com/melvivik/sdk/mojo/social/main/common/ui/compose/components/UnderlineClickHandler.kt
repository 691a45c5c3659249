/*
 * Applies underline markup to the selected text when a toolbar action fires, and records every
 * click in analytics. A valid selection launches a coroutine that formats the captured text. The
 * result is written to the formatted state and sent to onTextChanged. It is then set on the edit
 * view as a SPANNABLE buffer, with the selection restored.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.components

import android.text.Spannable
import android.widget.TextView
import androidx.compose.runtime.MutableState
import com.melvivik.sdk.mojo.social.main.analytics.RichTextAnalyticsManager
import com.melvivik.sdk.mojo.social.main.common.ui.extensions.HtmlParser
import com.melvivik.sdk.mojo.social.main.common.ui.extensions.formatSelectedText
import com.melvivik.sdk.mojo.social.main.common.ui.state.SelectionState
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class UnderlineClickHandler(
    private val richTextAnalyticsManager: RichTextAnalyticsManager,
    private val selection: MutableState<SelectionState>,
    private val coroutineScope: CoroutineScope,
    private val formatted: MutableState<Spannable>,
    private val text: Spannable,
    private val onTextChanged: (Spannable) -> Unit,
    private val tv: Ref.ObjectRef<CustomEditText?>
) : () -> Unit {
    override fun invoke() {
        richTextAnalyticsManager.trackUnderlineClick()
        // Without a valid selection, nothing is formatted and no coroutine is launched; only the
        // click is tracked.
        if (selection.value.isValid) {
            coroutineScope.launch {
                formatted.value =
                    text.formatSelectedText(
                        selection.value,
                        HtmlParser.MarkupFlags.MarkupUnderline
                    )
                onTextChanged(formatted.value)
                tv.element?.setText(formatted.value, TextView.BufferType.SPANNABLE)
                // Calling setSelection after setText restores the underlined range, which
                // replacing the view's content would otherwise drop.
                tv.element?.setSelection(selection.value.start, selection.value.end)
            }
        }
    }
}
