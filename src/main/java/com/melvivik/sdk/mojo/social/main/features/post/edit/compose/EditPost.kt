/*
 * Connects the edit-post screen to its two view models. It collects the post state and the
 * attachment state, passes both to EditPostScreen, and routes each UI event to one view-model
 * call. Title and body edits first store the new value and then mark the post as changed. The back
 * action opens an alert instead of leaving the screen. After the screen is drawn, a pending error
 * or attachment message is shown in a snackbar whose OK action and dismissal both clear it, and a
 * non-null attachment dialog state shows an alert dialog.
 */
package com.melvivik.sdk.mojo.social.main.features.post.edit.compose

import android.content.ClipboardManager
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import com.melvivik.sdk.mojo.social.main.R
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.ActionAlertDialog
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.Snackbar
import com.melvivik.sdk.mojo.social.main.features.comments.viewmodel.AttachmentViewModel
import com.melvivik.sdk.mojo.social.main.features.post.edit.internal.EditPostViewModel

/**
 * The clipboard and permission flag are passed to the screen unchanged. The same snackbar host is
 * shared by the screen and both message snackbars.
 */
@Composable
internal fun EditPost(
    modifier: Modifier,
    snackbarHostState: SnackbarHostState,
    viewModel: EditPostViewModel,
    attachmentViewModel: AttachmentViewModel,
    permissionGranted: Boolean,
    clipboard: ClipboardManager
) {
    // remember keeps the same flow object across recompositions, so collection is not restarted.
    // The State itself is passed on, not its current value.
    val state = remember { viewModel.state }.collectAsState()
    val attachmentState = remember { attachmentViewModel.state }.collectAsState()

    rememberCoroutineScope()

    // onQuoteClick ignores its second argument and forwards only the link. onUpdate sends the
    // title and body it receives straight to updatePost.
    EditPostScreen(
        richTextAnalyticsManager = viewModel.richTextAnalyticsManager,
        modifier = modifier,
        viewState = state,
        attachmentViewState = attachmentState,
        attachmentViewModel = attachmentViewModel,
        snackbarHostState = snackbarHostState,
        onTitleChange = {
            viewModel.titleUpdated(it)
            viewModel.setChanged()
        },
        onUpdate = { title, body ->
            viewModel.updatePost(title, body)
        },
        onMessageDismiss = {
            viewModel.clearActionMessage()
        },
        onQuoteClick = { link, _ ->
            viewModel.quoteClicked(link)
        },
        onBodyChange = {
            viewModel.bodyUpdated(it)
            viewModel.setChanged()
        },
        onAttachmentClick = {
            attachmentViewModel.showChooserBottomSheet(true)
        },
        onAttachmentOpenClick = { attachment ->
            attachmentViewModel.onAttachmentClick(attachment)
        },
        onCancelAttachment = { attachment ->
            attachmentViewModel.cancelAttachment(attachment)
        },
        onBack = {
            viewModel.openAlert()
        },
        onShowError = {
            viewModel.showLinkError()
        },
        permission = permissionGranted,
        clipboard = clipboard,
        onEditorReady = {
            viewModel.setEditorReady()
        }
    )

    // Handle state error message.
    state.value.errorMessage?.also { message ->
        Snackbar(
            snackbarHostState = snackbarHostState,
            messageId = message,
            actionLabelId = R.string.ok,
            onActionPerformed = {
                viewModel.clearErrorMessage()
            },
            onDismiss = {
                viewModel.clearErrorMessage()
            }
        )
    }

    // Show snackbar message if any.
    attachmentState.value.message?.also { message ->
        Snackbar(
            snackbarHostState = snackbarHostState,
            messageId = message,
            actionLabelId = R.string.ok,
            onActionPerformed = {
                attachmentViewModel.clearMessage()
            },
            onDismiss = {
                attachmentViewModel.clearMessage()
            }
        )
    }

    // Show alert dialog if any.
    attachmentState.value.dialogState?.also { dialogState ->
        ActionAlertDialog(state = dialogState)
    }
}
