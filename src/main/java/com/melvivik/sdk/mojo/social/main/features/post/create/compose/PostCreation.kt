/*
 * Hosts the post-creation screen in a padded container that owns a focus requester. The editor and
 * attachment UI are handed to PostCreationContent, and an alert dialog and a snackbar are layered
 * on top, both driven by the current PostCreationState. Tapping empty space in the container moves
 * focus to it. Every user action leaves through the callbacks, with onPost passed on as
 * onSaveClick.
 */
package com.melvivik.sdk.mojo.social.main.features.post.create.compose

import android.content.ClipboardManager
import android.text.Spannable
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import com.melvivik.sdk.mojo.social.base.models.AnnotationLink
import com.melvivik.sdk.mojo.social.base.network.models.Attachment
import com.melvivik.sdk.mojo.social.main.analytics.RichTextAnalyticsManager
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.ActionAlertDialog
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.Snackbar
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.mojo.social.main.features.comments.ui.state.AttachmentState
import com.melvivik.sdk.mojo.social.main.features.post.create.internal.PostCreationState

/**
 * Post data is not stored here. viewState and attachmentViewState are only read or passed down,
 * and every change goes back to the caller through the callbacks.
 */
@Composable
internal fun PostCreation(
    richTextAnalyticsManager: RichTextAnalyticsManager,
    modifier: Modifier,
    viewState: State<PostCreationState>,
    attachmentViewState: State<AttachmentState>,
    onPost: (title: String, body: String) -> Unit,
    onTitleChange: (title: String) -> Unit,
    onMessageDismiss: () -> Unit,
    snackbarHostState: SnackbarHostState,
    onMenuExpanded: () -> Unit = {},
    onQuoteClick: (AnnotationLink, List<Map<String, Any?>>?) -> Unit,
    onPostBodyChange: (Spannable) -> Unit,
    onAttachmentClick: () -> Unit = {},
    onAttachmentOpenClick: (Attachment) -> Unit,
    onCancelAttachment: (Attachment) -> Unit = {},
    onBack: () -> Unit = {},
    onShowError: () -> Unit = {},
    clipboard: ClipboardManager,
    onEditorReady: () -> Unit,
) {
    // Remembered so that one requester is kept across recompositions and shared between the
    // container modifier and PostCreationContent.
    val focusRequester by remember { mutableStateOf(FocusRequester()) }

    Box(
        modifier = modifier
            .focusRequester(focusRequester)
            .focusable()
            // Clicking the container requests focus, without a ripple
            .clickable(
                interactionSource = MutableInteractionSource(),
                indication = null,
                onClick = { focusRequester.requestFocus() },
            )
            .padding(horizontal = Padding.medium, vertical = Padding.large)
    ) {
        // onMessageDismiss and snackbarHostState are not passed down, because messages are shown
        // by this composable itself rather than by the content.
        PostCreationContent(
            richTextAnalyticsManager = richTextAnalyticsManager,
            focusRequester = focusRequester,
            viewState = viewState,
            attachmentViewState = attachmentViewState,
            onSaveClick = onPost,
            onTitleChange = onTitleChange,
            onMenuExpanded = onMenuExpanded,
            onQuoteClick = onQuoteClick,
            onPostBodyChange = onPostBodyChange,
            onAttachmentClick = onAttachmentClick,
            onAttachmentOpenClick = onAttachmentOpenClick,
            onCancelAttachment = onCancelAttachment,
            onBack = onBack,
            onShowError = onShowError,
            clipboard = clipboard,
            onEditorReady = onEditorReady
        )
        // Reading viewState.value here makes this scope recompose on state changes. The dialog is
        // composed only while alertDialogState is non-null and disappears once it becomes null.
        viewState.value.alertDialogState?.let {
            ActionAlertDialog(state = it)
        }

        // actionMessage is used as a message id for the snackbar, and no snackbar is composed
        // while it is null.
        viewState.value.actionMessage?.let { message ->
            Snackbar(
                snackbarHostState = snackbarHostState,
                messageId = message
            ) {
                onMessageDismiss()
            }
        }
    }
}
