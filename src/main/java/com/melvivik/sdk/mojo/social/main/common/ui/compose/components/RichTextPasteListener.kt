/*
 * Handles a paste into the field. It reads the first clipboard item and extracts a link with
 * getLink. If checkUrl accepts the link, it replaces the range ending at the selection end in
 * formatted with an HTML link whose text and target are both that link.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.components

import android.content.ClipboardManager
import android.text.Spannable
import android.text.SpannableString
import androidx.compose.runtime.MutableState
import com.melvivik.sdk.mojo.social.main.common.ui.extensions.replaceTextWithLink
import com.melvivik.sdk.mojo.social.main.common.ui.state.SelectionState

internal class RichTextPasteListener(
    private val clipboard: ClipboardManager,
    private val formatted: MutableState<Spannable>,
    private val selection: MutableState<SelectionState>,
) : CustomEditText.OnPasteListener {
    override fun onPaste() {
        val pasteData = clipboard.primaryClip
        // Stays empty when the clipboard has no clip, no text, or getLink returns null. checkUrl
        // then decides whether anything happens.
        var link = ""

        pasteData?.getItemAt(0)?.text?.run {
            link = getLink(SpannableString.valueOf(this)).orEmpty()
        }
        if (checkUrl(link)) {
            val pasteContent = createHtmlLink(link, link)

            // Example: selection 20..20 and content length 12 give the range 8..20. The start is
            // measured back from the selection by the length of the built content.
            formatted.value = formatted.value.replaceTextWithLink(
                spannable = SpannableString.valueOf(pasteContent),
                start = selection.value.start - pasteContent.length,
                end = selection.value.end
            )
        }
    }
}
