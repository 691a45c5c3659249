/*
 * Shows the reply-to-a-reply screen and drives its attachment picking through two view models. It
 * collects state from `ReplyToReplyViewModel` and `AttachmentViewModel`, renders
 * `ReplyToReplyContent` with their fields, and forwards user actions back to them as callbacks.
 * Tapping attach makes the attachment view model show the chooser sheet. Choosing camera, photo or
 * file starts an activity-result launcher (with a camera permission request first if needed),
 * whose callback selects the result and hides the sheet. Dialogs and snackbars are shown while
 * their state is non-null, and the matching view model clears that state when a snackbar is acted
 * on or dismissed.
 */
package com.melvivik.sdk.mojo.social.main.features.replytoreply.compose

import android.Manifest
import android.content.ClipboardManager
import android.net.Uri

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope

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
import com.melvivik.sdk.mojo.social.main.common.ui.model.FileType
import com.melvivik.sdk.mojo.social.main.common.ui.model.StartActivityInputType
import com.melvivik.sdk.mojo.social.main.features.comments.viewmodel.AttachmentViewModel
import com.melvivik.sdk.mojo.social.main.features.replytoreply.internal.ReplyToReplyViewModel
import com.melvivik.sdk.mojo.social.main.utils.ImageUtils

@Composable
internal fun ReplyToReplyScreen(
    viewModel: ReplyToReplyViewModel,
    attachmentViewModel: AttachmentViewModel,
    snackbarHostState: SnackbarHostState,
    permissionGranted: Boolean,
    clipboard: ClipboardManager
) {
    // Remembering the state holder keeps the same source across recompositions, so
    // `collectAsState` does not resubscribe; the screen recomposes whenever either view model
    // emits.
    val viewState = remember { viewModel.state }.collectAsState()
    val attachmentState = remember { attachmentViewModel.state }.collectAsState()
    rememberCoroutineScope()
    // Gallery results are selected with `onlyImages = true`, and the chooser sheet is hidden after
    // every result.
    val photoActivityForResult = rememberLauncherForActivityResult(GetMultiplyImagesFromGallery()) {
        attachmentViewModel.selectFiles(it, onlyImages = true)
        attachmentViewModel.showChooserBottomSheet(false)
    }

    val filesActivityForResult = rememberLauncherForActivityResult(GetMultipleFiles()) {
        attachmentViewModel.selectFiles(it, true)
        attachmentViewModel.showChooserBottomSheet(false)
    }

    // Both holders are remembered so the objects given to the camera contract at launch are the
    // same ones the callback reads when the result returns.
    val fileHolder = remember { FileHolder() }
    val imageUri = remember { UriHolder() }
    val cameraActivityForResult = rememberLauncherForActivityResult(GetCameraFiles(fileHolder, imageUri)) {
        // A file is selected only when the camera reports success and `fileHolder` has a value;
        // `ImageUtils` normalizes it first. The sheet is hidden in every case.
        if (it) {
            fileHolder.value?.let { file ->
                ImageUtils.normalizeBitmapFile(file)
                attachmentViewModel.selectFile(file)
            }
        }
        attachmentViewModel.showChooserBottomSheet(false)
    }

    // Used only when `permissionGranted` is false. A grant starts the camera straight away, while
    // a denial just closes the chooser sheet.
    val permissionResultLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        if (it) {
            cameraActivityForResult.launch(Uri.parse("n"))
        } else {
            attachmentViewModel.showChooserBottomSheet(false)
        }
    }

    // The fields read unqualified below belong to the current reply view state.
    with(viewState.value) {
        ReplyToReplyContent(
            richTextAnalyticsManager = viewModel.richTextAnalyticsManager,
            replyToReplyInfo = replyToReplyInfo,
            buttonEnable = replyTextIsNotBlank,
            loading = loading,
            user = user,
            mentions = mentions,
            isMentioned = isMentioned,
            screenType = screenType,
            attachmentViewState = attachmentState,
            onMentionedChanged = {
                viewModel.onMentionedChanged()
            },
            onReplyBodyChanged = { text ->
                viewModel.updateReplyBody(text)
                viewModel.setChanged()
            },
            onReplyButtonClicked = { screenType, spannableText ->
                viewModel.replyButtonClicked(screenType, spannableText)
            },
            onAttachmentClick = {
                attachmentViewModel.showChooserBottomSheet(true)
            },
            onAttachmentOpenClick = {
                attachmentViewModel.onAttachmentClick(it)
            },
            onCancelAttachment = {
                attachmentViewModel.cancelAttachment(it)
            },
            onShowError = { viewModel.showLinkError() },
            clipboard = clipboard,
        ) {
            // This trailing lambda is the last parameter of `ReplyToReplyContent` and reports to
            // the view model that the editor is ready.
            viewModel.setEditorReady()
        }

        alertDialogState?.let { state ->
            ActionAlertDialog(state = state)
        }

        // Both the action and the dismiss clear the error. Until one of them runs, the message
        // stays in state and is rendered on every recomposition.
        errorMessage?.let {
            Snackbar(
                snackbarHostState = snackbarHostState,
                messageId = it,
                actionLabelId = R.string.ok,
                onActionPerformed = {
                    viewModel.clearErrorMessage()
                },
                onDismiss = {
                    viewModel.clearErrorMessage()
                }
            )
        }
    }

    with(attachmentState.value) {

        // Attachment messages follow the same pattern, cleared through `clearMessage` on action or
        // dismiss.
        message?.let {
            Snackbar(
                snackbarHostState = snackbarHostState,
                messageId = it,
                actionLabelId = R.string.ok,
                onActionPerformed = {
                    attachmentViewModel.clearMessage()
                },
                onDismiss = {
                    attachmentViewModel.clearMessage()
                }
            )
        }

        dialogState?.let { dialogState ->
            ActionAlertDialog(state = dialogState)
        }

        // Sheet visibility comes only from the attachment state: the attach button sets it, and
        // cancel, each picker result and a permission denial reset it.
        if (this.chooserBottomSheetVisible) {
            FileTypeChooserBottomSheet(onCancelClick = {
                attachmentViewModel.showChooserBottomSheet(false)
            }, content = {
                FilePickerBottomSheet(
                    filesType = viewState.value.fileTypes,
                    onClick = {
                        when (it) {
                            FileType.CAMERA -> {
                                // `permissionGranted` is an input to this composable and is not
                                // changed by the permission launcher, so a grant takes effect
                                // through that launcher's own callback.
                                if (permissionGranted) {
                                    cameraActivityForResult.launch(Uri.parse("n"))
                                } else {
                                    permissionResultLauncher.launch(Manifest.permission.CAMERA)
                                }
                            }

                            FileType.PHOTO -> {
                                // The gallery picker is started with the image input value of
                                // `StartActivityInputType`.
                                photoActivityForResult.launch(StartActivityInputType.IMAGE_INPUT.value)
                            }

                            FileType.FILE -> {
                                // The document picker is started with the PDF input value, and its
                                // results go through `selectFiles` like gallery results.
                                filesActivityForResult.launch(StartActivityInputType.PDF_INPUT.value)
                            }

                            else -> null
                        }
                    })
            })
        }
    }
}
