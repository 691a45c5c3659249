/*
 * Re-syncs an existing CustomEditText with the current formatted state on each update pass. It
 * keeps the selection only when it still fits the new text, then reapplies the hint and the action
 * mode callback.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.components

import android.text.Spannable
import android.widget.TextView
import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref

internal class RichTextEditUpdater(
    private val textRef: Ref.ObjectRef<CustomEditText>,
    private val formatted: MutableState<Spannable>,
    private val hint: String?,
    private val callback: RichTextActionModeCallback,
) : Function1<CustomEditText, Unit> {
    override fun invoke(editText: CustomEditText) {
        // Repoints textRef at whichever view is being updated.
        textRef.element = editText
        // The selection is read before setText, because setText replaces the content.
        val selectionStart = editText.selectionStart
        val selectionEnd = editText.selectionEnd
        // Example: formatted is 3 characters and the selection is 5..5. 5 > 3, so only the text is
        // set, because restoring 5..5 would point past the end. With 10 characters the selection
        // 5..5 is restored.
        if (formatted.value.length < maxOf(selectionStart, selectionEnd)) {
            editText.setText(formatted.value, TextView.BufferType.SPANNABLE)
        } else {
            editText.setText(formatted.value, TextView.BufferType.SPANNABLE)
            editText.setSelection(selectionStart, selectionEnd)
        }

        hint?.let {
            editText.setHint(it)
        }
        editText.setCustomSelectionActionModeCallback(callback)
    }
}
