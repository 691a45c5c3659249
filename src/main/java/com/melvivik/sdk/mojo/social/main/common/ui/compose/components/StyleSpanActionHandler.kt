/*
 * Applies a chosen StyleSpan by launching applyStyleSpan in the given scope with the shared
 * formatted and selection state and the editor view. invoke returns without waiting for the
 * launched work.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.components

import android.text.Spannable
import android.text.style.StyleSpan
import androidx.compose.runtime.MutableState
import com.melvivik.sdk.mojo.social.main.common.ui.state.SelectionState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class StyleSpanActionHandler(
    private val coroutineScope: CoroutineScope,
    private val formatted: MutableState<Spannable>,
    private val textView: CustomEditText,
    private val selection: MutableState<SelectionState>
) : Function1<StyleSpan, Unit> {
    override fun invoke(styleSpan: StyleSpan) {
        // With the default start, a launch into an already cancelled scope is cancelled before its
        // body runs, so the span is not applied.
        coroutineScope.launch {
            applyStyleSpan(formatted, textView, selection, styleSpan)
        }
    }
}
