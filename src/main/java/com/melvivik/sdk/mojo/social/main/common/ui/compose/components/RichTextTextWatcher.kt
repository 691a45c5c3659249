/*
 * Mirrors every text change into the callback and into formatted, both as SpannableString copies
 * of the new text. The before and after hooks do nothing.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.components

import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import androidx.compose.runtime.MutableState

internal class RichTextTextWatcher(
    private val textChangedCallback: (Spannable) -> Unit,
    private val formatted: MutableState<Spannable>
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        s?.run {
            val spannable = SpannableString.valueOf(this)
            textChangedCallback(spannable)
            // valueOf is called again, so when the text is not already a SpannableString,
            // formatted receives a separate copy from the one given to the callback.
            formatted.value = SpannableString.valueOf(this)
        }
    }

    override fun afterTextChanged(s: Editable?) {}
}
