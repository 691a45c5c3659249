/*
 * Renders the post-editing screen. It wraps EditPostContent in a focusable box, lays the edit
 * state's alert dialog and snackbar over it, and shows a file-type chooser sheet when the
 * attachment state asks for one. Picking camera, photo or file starts one of four activity-result
 * launchers, which hand their results to AttachmentViewModel and then hide the sheet. For the
 * camera, the contract gets a remembered FileHolder and UriHolder, and the callback reads the
 * captured file from that holder rather than from the result. When permission is false, the camera
 * path first asks for CAMERA permission.
 */
package com.melvivik.sdk.mojo.social.main.features.post.edit.compose

import android.Manifest
import android.content.ClipboardManager
import android.net.Uri
import android.text.Spannable
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import com.melvivik.sdk.mojo.social.base.models.AnnotationLink
import com.melvivik.sdk.mojo.social.base.network.models.Attachment
import com.melvivik.sdk.mojo.social.base.utils.files.FileHolder
import com.melvivik.sdk.mojo.social.base.utils.files.GetCameraFiles
import com.melvivik.sdk.mojo.social.base.utils.files.GetMultipleFiles
import com.melvivik.sdk.mojo.social.base.utils.files.GetMultiplyImagesFromGallery
import com.melvivik.sdk.mojo.social.base.utils.files.UriHolder
import com.melvivik.sdk.mojo.social.main.analytics.RichTextAnalyticsManager
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.ActionAlertDialog
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.FilePickerBottomSheet
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.FileTypeChooserBottomSheet
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.Snackbar
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.mojo.social.main.common.ui.model.FileType
import com.melvivik.sdk.mojo.social.main.common.ui.model.StartActivityInputType
import com.melvivik.sdk.mojo.social.main.features.comments.ui.state.AttachmentState
import com.melvivik.sdk.mojo.social.main.features.comments.viewmodel.AttachmentViewModel
import com.melvivik.sdk.mojo.social.main.features.post.edit.internal.EditPostState
import com.melvivik.sdk.mojo.social.main.utils.ImageUtils

/**
 * The permission flag only chooses whether the camera opens at once or only after a runtime CAMERA
 * request. Title, body, update and attachment callbacks are passed straight through to
 * EditPostContent.
 */
@Composable
internal fun EditPostScreen(
    richTextAnalyticsManager: RichTextAnalyticsManager,
    modifier: Modifier,
    viewState: State<EditPostState>,
    attachmentViewState: State<AttachmentState>,
    attachmentViewModel: AttachmentViewModel,
    snackbarHostState: SnackbarHostState,
    onTitleChange: (String) -> Unit,
    onUpdate: (String, String) -> Unit,
    onMessageDismiss: () -> Unit,
    onQuoteClick: (AnnotationLink, List<Map<String, Any?>>) -> Unit,
    onBodyChange: (Spannable) -> Unit,
    onAttachmentClick: () -> Unit,
    onAttachmentOpenClick: (Attachment) -> Unit,
    onCancelAttachment: (Attachment) -> Unit,
    onBack: () -> Unit = {},
    onShowError: () -> Unit = {},
    permission: Boolean,
    clipboard: ClipboardManager,
    onEditorReady: () -> Unit
) {
    // The requester sits in remembered state, so the box and EditPostContent share one instance
    // across recompositions.
    val focusRequester = remember { mutableStateOf(FocusRequester()) }
    val photoActivityForResult =
        rememberLauncherForActivityResult(GetMultiplyImagesFromGallery()) { list ->
            attachmentViewModel.selectFiles(list, false, true)
            // The sheet is closed once the picker returns, whatever list it returned.
            attachmentViewModel.showChooserBottomSheet(false)
        }
    val filesActivityForResult =
        rememberLauncherForActivityResult(GetMultipleFiles()) { list ->
            attachmentViewModel.selectFiles(list, true, false)
            attachmentViewModel.showChooserBottomSheet(false)
        }
    // Both holders are remembered so the camera contract and its result callback see the same
    // objects across recompositions.
    val fileHolder = remember { FileHolder() }
    val cameraUrlHolder = remember { UriHolder() }
    val cameraActivityForResult = rememberLauncherForActivityResult(
        contract = GetCameraFiles(fileHolder, cameraUrlHolder),
        onResult = {
            if (it) {
                // A file is added only when the capture reported success and the holder has a
                // file; a null holder or a false result adds nothing.
                fileHolder.value?.let { file ->
                    ImageUtils.normalizeBitmapFile(file)
                    attachmentViewModel.selectFile(file)
                }
            }
            attachmentViewModel.showChooserBottomSheet(false)
        }
    )
    // Flow for a missing camera permission: grant leads to the camera launcher, whose callback
    // later closes the sheet; denial closes the sheet right away.
    val permissionResultLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { result ->
        if (result)
            // Uses the same input Uri as the direct camera launch in the picker below.
            cameraActivityForResult.launch(Uri.parse("n"))
        else attachmentViewModel.showChooserBottomSheet(false)
    }
    // The focus requester, focusable and click handler are applied before padding, so the whole
    // area, padding included, reacts to taps.
    Box(
        modifier = modifier
            .focusRequester(focusRequester.value)
            .focusable()
            .clickable(interactionSource = MutableInteractionSource(), indication = null) {
                // A tap anywhere in the box, with no ripple, moves focus to the box itself.
                focusRequester.value.requestFocus()
            }
            .padding(Padding.medium, Padding.large)
    ) {
        // The shared focus requester is passed in, so the content can use the same target the box
        // requests on tap.
        EditPostContent(
            richTextAnalyticsManager = richTextAnalyticsManager,
            focusRequester = focusRequester.value,
            viewState = viewState,
            attachmentViewState = attachmentViewState,
            onUpdateClick = onUpdate,
            onTitleChange = onTitleChange,
            onQuoteClick = onQuoteClick,
            onBodyChange = onBodyChange,
            onAttachmentClick = onAttachmentClick,
            onAttachmentOpenClick = onAttachmentOpenClick,
            onCancelAttachment = onCancelAttachment,
            onBack = onBack,
            onShowError = onShowError,
            clipboard = clipboard,
            onEditorReady=onEditorReady
        )
        // The dialog and snackbar are drawn after the content inside the box, so they appear over
        // it. Both can show at once, and a null field shows nothing.
        viewState.value.let {
            it.alertDialogState?.let { state -> ActionAlertDialog(state) }
            it.actionMessage?.let { message ->
                Snackbar(
                    snackbarHostState = snackbarHostState,
                    messageId = message,
                    onDismiss = onMessageDismiss
                )
            }
        }
    }
    // The sheet is drawn outside the Box, so the box's padding and focus modifiers do not apply to
    // it.
    if (attachmentViewState.value.chooserBottomSheetVisible)
        FileTypeChooserBottomSheet(
            onCancelClick = { attachmentViewModel.showChooserBottomSheet(false) },
            content =
            {
                FilePickerBottomSheet(viewState.value.fileTypes, onClick = { type ->
                    when (type) {
                        // Camera either launches directly when permission is already held or goes
                        // through the permission launcher first.
                        FileType.CAMERA -> {
                            if (permission) {
                                cameraActivityForResult.launch(Uri.parse("n"))
                            } else {
                                permissionResultLauncher.launch(Manifest.permission.CAMERA)
                            }
                        }
                        // Which options appear is set by viewState.fileTypes. Photo and file each
                        // start their own launcher with a different input type.
                        FileType.PHOTO -> photoActivityForResult.launch(StartActivityInputType.IMAGE_INPUT.value)
                        FileType.FILE -> filesActivityForResult.launch(StartActivityInputType.PDF_INPUT.value)
                        else -> {}
                    }
                })
            }
        )
}
