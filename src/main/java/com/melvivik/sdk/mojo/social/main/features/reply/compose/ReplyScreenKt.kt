/*
 * Builds the reply screen from two view models: ReplyViewModel supplies the post, reply text, user
 * and error state, and AttachmentViewModel supplies picked attachments, messages and whether the
 * file-type chooser is open. Both state flows are collected, so any change recomposes the screen.
 * Edits and taps in ReplyContent are passed back to the view models. Choosing a file type in the
 * bottom sheet starts one of three activity-result launchers, and each launcher's callback passes
 * its result to AttachmentViewModel and closes the sheet. Dialogs and snackbars appear only while
 * their state fields are non-null.
 */
package com.melvivik.sdk.mojo.social.main.features.reply.compose

import android.Manifest
import android.content.ClipboardManager
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.padding
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import com.melvivik.sdk.mojo.social.base.utils.files.FileHolder
import com.melvivik.sdk.mojo.social.base.utils.files.GetCameraFiles
import com.melvivik.sdk.mojo.social.base.utils.files.GetMultipleFiles
import com.melvivik.sdk.mojo.social.base.utils.files.GetMultiplyImagesFromGallery
import com.melvivik.sdk.mojo.social.base.utils.files.UriHolder
import com.melvivik.sdk.mojo.social.main.R
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.ActionAlertDialog
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.FilePickerBottomSheet
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.FileTypeChooserBottomSheet
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.Snackbar
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.mojo.social.main.common.ui.model.FileType
import com.melvivik.sdk.mojo.social.main.common.ui.model.StartActivityInputType
import com.melvivik.sdk.mojo.social.main.features.comments.viewmodel.AttachmentViewModel
import com.melvivik.sdk.mojo.social.main.features.reply.internal.ReplyViewModel
import com.melvivik.sdk.mojo.social.main.utils.ImageUtils

@Composable
internal fun ReplyScreen(
    modifier: Modifier = Modifier,
    viewModel: ReplyViewModel,
    attachmentViewModel: AttachmentViewModel,
    snackbarHostState: SnackbarHostState,
    permissionGranted: Boolean,
    clipboard: ClipboardManager
) {

    // Both are Compose State objects, so every read of .value below sees the latest emission and
    // triggers recomposition when it changes.
    val viewState = viewModel.state.collectAsState()
    val attachmentViewState = attachmentViewModel.state.collectAsState()
    val coroutineScope = rememberCoroutineScope()
    // The gallery result is passed with onlyImages = true, so the view model filters it to images.
    // The sheet is closed whatever the result, including an empty selection.
    val pickPhoto = rememberLauncherForActivityResult(GetMultiplyImagesFromGallery()) {
        attachmentViewModel.selectFiles(filesUri = it, onlyImages = true)
        attachmentViewModel.showChooserBottomSheet(false)
    }
    // This is the same flow as the gallery picker, except the selection is filtered with onlyPdf =
    // true.
    val pickFile = rememberLauncherForActivityResult(GetMultipleFiles()) {
        attachmentViewModel.selectFiles(filesUri = it, onlyPdf = true)
        attachmentViewModel.showChooserBottomSheet(false)
    }
    // The camera contract and its result callback must share one holder. remember keeps the same
    // instance across recompositions, so the callback reads the holder the contract was given.
    val file = remember { FileHolder() }
    val uri = remember { UriHolder() }
    // On failure or cancellation, no file is selected, but the chooser is still closed.
    val takePhoto = rememberLauncherForActivityResult(GetCameraFiles(file, uri)) { success ->
        if (success) {
            // If the holder is empty, nothing is normalized or attached. When it holds a file,
            // normalizeBitmapFile runs on that file before it is passed to selectFile.
            file.value?.let { realFile ->
                ImageUtils.normalizeBitmapFile(realFile)
                attachmentViewModel.selectFile(realFile)
            }
        }
        attachmentViewModel.showChooserBottomSheet(false)
    }
    // This runs only when the camera option is picked without permission. If permission is
    // granted, the camera opens straight away with the same input as the direct path. If it is
    // denied, only the chooser is closed.
    val permissionLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { result ->
            if (result) {
                takePhoto.launch(Uri.parse("n"))
            } else {
                attachmentViewModel.showChooserBottomSheet(false)
            }
        }


    // A missing reply body becomes an empty string for the editor. Each text change also calls
    // setChanged, and so does opening the attachment chooser, so the view model tracks both as
    // edits.
    ReplyContent(
        richTextAnalyticsManager = viewModel.richTextAnalyticsManager,
        modifier = modifier.padding(top = Padding.large),
        postLabel = viewState.value.postLabel,
        postInfo = viewState.value.postInfo,
        replyContent = viewState.value.replyContent?.html ?: "",
        user = viewState.value.user,
        screenType = viewState.value.screenType,
        enabledButton = viewState.value.enabledButton,
        loading = viewState.value.loading,
        attachmentViewState = attachmentViewState,
        onReplyButtonClicked = { screenType, sanitizedHtml ->
            viewModel.replyButtonClicked(
                screenType,
                sanitizedHtml
            )
        },
        onQuoteClick = { uid, html ->
            viewModel.quoteClicked(
                uid
            )
        },
        onReplyTextChanged = {
            viewModel.changedReplyText(it)
            viewModel.setChanged()
        },
        onAttachmentClick = {
            attachmentViewModel.showChooserBottomSheet(true)
            viewModel.setChanged()
        },
        onAttachmentOpenClick = attachmentViewModel::onAttachmentClick,
        onCancelAttachment = attachmentViewModel::cancelAttachment,
        onShowError = { viewModel.showLinkError() },
        clipboard = clipboard,
        onEditorReady = viewModel::setEditorReady
    )

    // The dialog stays on screen for as long as alertDialogState is non-null.
    viewState.value.alertDialogState?.let {
        ActionAlertDialog(it)
    }

    // Dismissing the snackbar or tapping its action both clear the message. Once errorMessage is
    // null, this branch stops running, and the snackbar is not requested again.
    viewState.value.errorMessage?.let { errorState ->
        Snackbar(
            snackbarHostState = snackbarHostState,
            messageId = errorState,
            actionLabelId = R.string.ok,
            onDismiss = {
                viewModel.clearErrorMessage()
            },
            onActionPerformed = {
                viewModel.clearErrorMessage()
            }
        )
    }

    // Attachment messages follow the same rule as the reply errors, but are cleared through
    // AttachmentViewModel.
    attachmentViewState.value.message?.let { message ->
        Snackbar(
            snackbarHostState = snackbarHostState,
            messageId = message,
            actionLabelId = R.string.ok,
            onDismiss = {
                attachmentViewModel.clearMessage()
            },
            onActionPerformed = {
                attachmentViewModel.clearMessage()
            }
        )
    }

    attachmentViewState.value.dialogState?.let { alertState ->
        ActionAlertDialog(alertState)
    }

    // The sheet's visibility comes only from view-model state. Cancelling it, and every launcher
    // callback, turns it off through showChooserBottomSheet(false).
    val showChooser = attachmentViewState.value.chooserBottomSheetVisible
    if (showChooser) {
        FileTypeChooserBottomSheet(
            onCancelClick = {
                attachmentViewModel.showChooserBottomSheet(false)
            },
            content = {
                FilePickerBottomSheet(viewState.value.fileTypes) {
                    // The options offered come from viewState.fileTypes. CAMERA, PHOTO and FILE
                    // each start their own launcher, and any other type does nothing.
                    when (it) {
                        FileType.CAMERA -> {
                            // permissionGranted is supplied by the caller and is not checked again
                            // here. When it is false, the camera is reached only through the
                            // permission launcher's callback.
                            if (permissionGranted) {
                                takePhoto.launch(Uri.parse("n"))
                            } else {
                                permissionLauncher.launch(Manifest.permission.CAMERA)
                            }
                        }

                        FileType.PHOTO -> {
                            pickPhoto.launch(StartActivityInputType.IMAGE_INPUT.value)
                        }

                        FileType.FILE -> {
                            pickFile.launch(StartActivityInputType.PDF_INPUT.value)
                        }

                        else -> {}
                    }
                }
            }
        )
    }
}
