/*
 * Lays out the reply-to-reply composer: a header with a label and an optional mention row, a
 * rich-text editor, and a right-aligned counter under it. It holds no state of its own. The text,
 * the mention flag and the focus requester all come from the caller. Edits, attachment taps,
 * errors and the editor-ready signal are passed straight through to RichTextField. The counter is
 * rebuilt from whatever Spannable the caller passes back after onTextChanged, so it updates on
 * each recomposition.
 */
package com.melvivik.sdk.mojo.social.main.features.replytoreply.compose

import android.content.ClipboardManager
import android.text.Spannable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.melvivik.sdk.mojo.social.main.R
import com.melvivik.sdk.mojo.social.main.analytics.RichTextAnalyticsManager
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.RichTextField
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.mojo.social.main.common.ui.compose.theme.pearsonMojoColors
import com.melvivik.sdk.mojo.social.main.common.ui.extensions.countOfMax

@Composable
internal fun ReplyToReplyText(
    richTextAnalyticsManager: RichTextAnalyticsManager,
    modifier: Modifier = Modifier,
    focusRequester: FocusRequester,
    text: Spannable,
    userNames: String,
    isMentioned: Boolean,
    isShowMention: Boolean = true,
    onMentionedChanged: () -> Unit,
    onTextChanged: (Spannable) -> Unit,
    onAttachmentClick: () -> Unit,
    onShowError: () -> Unit = {},
    clipboard: ClipboardManager,
    onEditorReady: () -> Unit
) {
    // Only this outer column gets the caller's modifier, with full width added after it. The inner
    // children start from fresh modifiers, so padding passed in by the caller does not reach them.
    Column(
        modifier = modifier.fillMaxWidth(),
    ) {
        // The bottom padding separates the label and mention row from the editor below.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = Padding.small),
            horizontalAlignment = Alignment.Start
        ){
            Text(
                text = stringResource(R.string.reply_label),
                modifier = Modifier
                    .padding(end = Padding.small),
                color = pearsonMojoColors.brandMainText,
                style = MaterialTheme.typography.h5
            )
            // When isShowMention is false, the header shows only the label. In that case
            // userNames, isMentioned and onMentionedChanged are not used here.
            if (isShowMention) {
                UserMentionText(userNames, isMentioned, onMentionedChanged)
            }
        }
        // The hint comes from a localized resource. Every other argument is forwarded unchanged,
        // so RichTextField handles editing, attachments and the clipboard.
        RichTextField(
            richTextAnalyticsManager = richTextAnalyticsManager,
            focusRequester = focusRequester,
            text = text,
            onTextChanged = onTextChanged,
            hint = stringResource(id = R.string.reply_to_reply_hint),
            onAttachmentClick = onAttachmentClick,
            onShowError = onShowError,
            clipboard = clipboard,
            onEditorReady = onEditorReady
        )
        // The counter uses the plain-string form of the Spannable, so styling spans have no effect
        // on its input. The resource id is passed straight to countOfMax, and that function builds
        // the shown string.
        Text(
            text = text.toString().countOfMax(R.integer.post_body_max_length),
            modifier = Modifier
                .fillMaxWidth(),
            style = MaterialTheme.typography.body2,
            textAlign = TextAlign.End,
            color = pearsonMojoColors.brandMainText
        )
    }
}
