/*
 * Hosts the post-creation screen: it collects state from a post view model and an attachment view
 * model, passes editor callbacks into PostCreation, and shows the snackbars, dialog and
 * file-picker sheet that the state asks for. Picks from the photo, file and camera launchers go
 * into the attachment view model, and each result callback then closes the chooser sheet. A camera
 * pick first needs permission, either through the permissionGranted argument or through a runtime
 * request. Editing the title or body, or opening the attachment chooser, marks the post as
 * changed.
 */
package com.melvivik.sdk.mojo.social.main.features.post.create.compose

import android.content.ClipboardManager
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.melvivik.sdk.mojo.social.base.utils.files.FileHolder
import com.melvivik.sdk.mojo.social.base.utils.files.GetCameraFiles
import com.melvivik.sdk.mojo.social.base.utils.files.GetMultipleFiles
import com.melvivik.sdk.mojo.social.base.utils.files.GetMultiplyImagesFromGallery
import com.melvivik.sdk.mojo.social.base.utils.files.UriHolder
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.ActionAlertDialog
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.FilePickerBottomSheet
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.FileTypeChooserBottomSheet
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.Snackbar
import com.melvivik.sdk.mojo.social.main.common.ui.model.StartActivityInputType
import com.melvivik.sdk.mojo.social.main.common.ui.model.FileType
import com.melvivik.sdk.mojo.social.main.features.comments.viewmodel.AttachmentViewModel
import com.melvivik.sdk.mojo.social.main.features.post.create.internal.PostCreationViewModel
import com.melvivik.sdk.mojo.social.main.utils.ImageUtils
import com.melvivik.sdk.mojo.social.main.R

@Composable
internal fun PostCreationScreen(
    modifier: Modifier = Modifier,
    viewModel: PostCreationViewModel,
    attachmentViewModel: AttachmentViewModel,
    snackbarHostState: SnackbarHostState,
    permissionGranted: Boolean,
    clipboard: ClipboardManager,
) {
    // Remembering each flow keeps the same instance across recompositions, so collectAsState does
    // not restart collection every time the screen recomposes.
    val state = remember { viewModel.state }.collectAsState()
    val attachmentState = remember { attachmentViewModel.state }.collectAsState()

    val photoLauncher = rememberLauncherForActivityResult(
        contract = GetMultiplyImagesFromGallery()
    ) { uris ->
        attachmentViewModel.selectFiles(uris, false, true)
        // The sheet is closed after every gallery result, whether or not anything was picked.
        attachmentViewModel.showChooserBottomSheet(false)
    }

    val filesLauncher = rememberLauncherForActivityResult(
        contract = GetMultipleFiles()
    ) { uris ->
        attachmentViewModel.selectFiles(uris, true)
        attachmentViewModel.showChooserBottomSheet(false)
    }
    // Both holders are remembered so the instances given to the camera contract outlive
    // recomposition until the result callback reads them.
    val fileHolder = remember { FileHolder() }
    val uriHolder = remember { UriHolder() }
    val cameraLauncher = rememberLauncherForActivityResult(
        contract = GetCameraFiles(fileHolder, uriHolder)
    ) { isSaved: Boolean ->
        if (isSaved) {
            // A file is selected only when the camera reports it was saved and the holder has a
            // value; otherwise only the sheet is closed.
            fileHolder.value?.let {
                // The file is normalized before it reaches the view model, so the attachment state
                // gets the processed file.
                ImageUtils.normalizeBitmapFile(it)
                attachmentViewModel.selectFile(it)
            }
        }
        attachmentViewModel.showChooserBottomSheet(false)
    }

    // This launcher is used only on the CAMERA branch when permissionGranted is false. If the user
    // grants permission, it goes on to the camera; if not, it closes the chooser.
    val permissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission()
    ) { isGranted: Boolean ->
        if (isGranted) {
            cameraLauncher.launch(Uri.parse("n"))
        } else {
            attachmentViewModel.showChooserBottomSheet(false)
        }
    }
    // Changes to the title and body, and attachment clicks, call setChanged after their own
    // update. Back calls openAlert and does not leave the screen directly.
    PostCreation(
        richTextAnalyticsManager = viewModel.richTextAnalyticsManager,
        modifier = modifier,
        viewState = state,
        attachmentViewState = attachmentState,
        onPost = { title, body -> viewModel.createPost(title, body) },
        onTitleChange = {
            viewModel.titleUpdated(it)
            viewModel.setChanged()
        },
        onMessageDismiss = viewModel::clearActionMessage,
        snackbarHostState = snackbarHostState,
        onMenuExpanded = viewModel::toTOCMenu,
        onQuoteClick = { link, _ -> viewModel.quoteClicked(link) },
        onPostBodyChange = {
            viewModel.postBodyUpdate(it)
            viewModel.setChanged()
        },
        onAttachmentClick = {
            attachmentViewModel.showChooserBottomSheet(true)
            viewModel.setChanged()
        },
        onAttachmentOpenClick = {
            attachmentViewModel.onAttachmentClick(it)
        },
        onCancelAttachment = {
            attachmentViewModel.cancelAttachment(it)
        },
        onBack = { viewModel.openAlert() },
        onShowError = { viewModel.showLinkError() },
        clipboard = clipboard,
        onEditorReady = { viewModel.setEditorReady() },
    )

    // The snackbar is built only while errorMessage is non-null. Clearing it on both dismiss and
    // action stops the same message from showing again on the next recomposition.
    state.value.errorMessage?.let {
        Snackbar(
            snackbarHostState = snackbarHostState,
            messageId = it,
            actionLabelId = R.string.ok,
            onDismiss = {
                viewModel.clearErrorMessage()
            },
            onActionPerformed = { viewModel.clearErrorMessage() }
        )
    }

    // Attachment messages follow the same pattern but are cleared through the attachment view
    // model.
    attachmentState.value.message?.let {
        Snackbar(
            snackbarHostState = snackbarHostState,
            messageId = it,
            actionLabelId = R.string.ok,
            onDismiss = {
                attachmentViewModel.clearMessage()
            },
            onActionPerformed = { attachmentViewModel.clearMessage() }
        )
    }

    attachmentState.value.dialogState?.let {
        ActionAlertDialog(state = it)
    }

    // Sheet visibility comes only from attachment state, so each launcher result closes it through
    // showChooserBottomSheet(false).
    if (attachmentState.value.chooserBottomSheetVisible) {
        FileTypeChooserBottomSheet(
            onCancelClick = {
                attachmentViewModel.showChooserBottomSheet(false)
            },
            content = {
                FilePickerBottomSheet(
                    filesType = state.value.fileTypes,
                    onClick = { fileType ->
                        when (fileType) {
                            FileType.CAMERA -> {
                                // With permission already granted, the camera opens at once;
                                // otherwise permission is requested first.
                                if (permissionGranted) {
                                    cameraLauncher.launch(Uri.parse("n"))
                                } else {
                                    permissionLauncher.launch(android.Manifest.permission.CAMERA)
                                }
                            }

                            // The photo and file pickers each get their input value from
                            // StartActivityInputType. File types other than these three are
                            // ignored.
                            FileType.PHOTO -> {
                                photoLauncher.launch(StartActivityInputType.IMAGE_INPUT.value)
                            }

                            FileType.FILE -> {
                                filesLauncher.launch(StartActivityInputType.PDF_INPUT.value)
                            }

                            else -> {
                              // ignore
                            }
                        }
                    }
                )
            }
        )
    }
}
