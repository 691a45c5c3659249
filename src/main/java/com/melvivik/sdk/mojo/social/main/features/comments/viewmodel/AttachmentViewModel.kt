/*
 * Keeps the list of attachments in AttachmentState: it opens an attachment, uploads files the user
 * picks, and removes attachments on request. Images go to the global image viewer. PDFs are
 * downloaded when no copy is already stored, then handed to an external viewer through an intent.
 * Each local change to the list is sent on the event bus as UpdateAttachments. A
 * ReceiveAttachments event from the same bus replaces the list. Long operations show a progress
 * dialog whose cancel callback stops the stored job, and failures swap it for an error dialog that
 * can be dismissed.
 */
package com.melvivik.sdk.mojo.social.main.features.comments.viewmodel

import android.content.ActivityNotFoundException
import android.net.Uri
import android.util.Log
import androidx.lifecycle.viewModelScope
import com.melvivik.sdk.mojo.social.base.addons.Resources
import com.melvivik.sdk.mojo.social.base.errors.NotEnoughSpaceException
import com.melvivik.sdk.mojo.social.base.event.BaseEvent
import com.melvivik.sdk.mojo.social.base.event.EventBus
import com.melvivik.sdk.mojo.social.base.managers.file.DownloadManager
import com.melvivik.sdk.mojo.social.base.managers.file.FileManager
import com.melvivik.sdk.mojo.social.base.managers.file.FileType
import com.melvivik.sdk.mojo.social.base.managers.file.UploadManager
import com.melvivik.sdk.mojo.social.base.network.models.Attachment
import com.melvivik.sdk.mojo.social.base.utils.files.AttachmentsTempCache
import com.melvivik.sdk.mojo.social.main.R
import com.melvivik.sdk.mojo.social.main.common.ui.extensions.fileSizeToMb
import com.melvivik.sdk.mojo.social.main.common.ui.extensions.fileType
import com.melvivik.sdk.mojo.social.main.common.ui.state.ActionAlertDialogState
import com.melvivik.sdk.mojo.social.main.common.viewmodels.BaseStateViewModel
import com.melvivik.sdk.mojo.social.main.features.comments.mappers.post.PostContentV2Mapper
import com.melvivik.sdk.mojo.social.main.features.comments.ui.event.AttachmentEvent
import com.melvivik.sdk.mojo.social.main.features.comments.ui.state.AttachmentState
import com.melvivik.sdk.mojo.social.main.features.navigation.GlobalRouter
import com.melvivik.sdk.mojo.social.main.features.navigation.InternalRouter
import com.melvivik.sdk.mojo.social.main.utils.ImageUtils
import com.melvivik.sdk.mojo.social.main.utils.intent.IntentHelper
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import java.io.File
import java.util.concurrent.CancellationException

/**
 * Checked with strict greater-than against fileSizeToMb, so a value of exactly 4.0 is accepted and
 * 4.01 is rejected.
 */
private const val FILE_SIZE_LIMIT = 4F

internal class AttachmentViewModel(
    private val resources: Resources,
    private val fileManager: FileManager,
    private val downloadManager: DownloadManager,
    private val intentHelper: IntentHelper,
    private val internalRouter: InternalRouter,
    private val globalRouter: GlobalRouter,
    private val attachmentsTempCache: AttachmentsTempCache,
    private val uploadManager: UploadManager,
    private val eventBus: EventBus,
    coroutineScope: CoroutineScope? = null,
) : BaseStateViewModel<AttachmentState>(coroutineScope) {

    override val _state: MutableStateFlow<AttachmentState> = MutableStateFlow(AttachmentState())

    /**
     * Each new download or upload overwrites these references, so a dialog's cancel callback
     * reaches only the most recently started job.
     */
    private var downloadJob: Job? = null
    private var uploadJob: Job? = null

    init {
        // Starting collection here means bus events are handled for as long as viewModelScope is
        // active.
        observeEvents()
    }

    /**
     * The image test runs first, so a type for which both checks hold is opened as an image; any
     * other type only sets a message resource id.
     */
    fun onAttachmentClick(attachment: Attachment) {
        when {
            with(PostContentV2Mapper) { attachment.type.isImage() } -> openImage(attachment.url)
            with(PostContentV2Mapper) { attachment.type.isPdf() } -> openPdf(attachment.url)
            else -> updateState(currentState.copy(message = R.string.not_supported_attachment))
        }
    }

    /**
     * The message id stays in state until this resets it to null.
     */
    fun clearMessage() {
        updateState(currentState.copy(message = null))
    }

    private fun openImage(url: String) {
        globalRouter.toImageView(url)
    }

    private fun openPdf(url: String) {
        // If a stored copy is found, the PDF opens at once with no dialog or network work.
        val existingFile = fileManager.getFileIfExists(url, FileType.PDF)
        if (existingFile == null) {
            updateState(
                currentState.copy(
                    dialogState = ActionAlertDialogState(
                        message = resources.getString(R.string.downloading),
                        isProgress = true,
                        onCancel = {
                            downloadJob?.cancelChildren()
                            clearDialog()
                        },
                    ),
                ),
            )

            // The download runs on IO, but the state updates after withContext run back on the
            // launch's dispatcher.
            downloadJob = viewModelScope.launch {
                try {
                    val file = withContext(Dispatchers.IO) {
                        downloadManager.downloadFile(url, FileType.PDF)
                    }
                    updateState(
                        currentState.copy(
                            dialogState = null,
                        ),
                    )
                    // This calls the File overload of openPdf, not this method, so there is no
                    // recursion.
                    openPdf(file)
                } catch (ex: Exception) {
                    // The java.util.concurrent CancellationException is the same class Kotlin
                    // coroutines throw on the JVM, so a user cancel maps to null and shows no
                    // error.
                    val text = when (ex) {
                        is CancellationException -> null
                        is NotEnoughSpaceException -> resources.getString(R.string.downloading_failed_no_space)
                        else -> resources.getString(R.string.downloading_failed)
                    }
                    text?.let { updateState(currentState.copy(dialogState = ActionAlertDialogState(message = text, onDismiss = { clearDialog() }))) }
                }
            }
        } else {
            openPdf(existingFile)
        }
    }

    /**
     * Uploads a single file without the type, size and duplicate checks that selectFiles applies.
     * The handler only receives exceptions that escape the try below and shows their text in a
     * dialog.
     */
    fun selectFile(file: File) {
        uploadingDialog()

        val handler = CoroutineExceptionHandler { _, exception ->
            updateState(currentState.copy(dialogState = ActionAlertDialogState(message = "Caught $exception", onDismiss = { clearDialog() })))
        }

        uploadJob = viewModelScope.launch(handler) {
            val uploadedFiles = arrayListOf<Attachment>()
            try {
                withContext(Dispatchers.IO) {
                    // The returned object's file value is stored as the attachment url; the
                    // onUpdate progress values are only logged.
                    val uniqueIdentifier = uploadManager.uploadFile(
                        file = file,
                        fileType = file.extension.fileType(),
                        onUpdate = { a, b -> Log.d("TAG", "selectFiles: $a, $b") },
                    ).file
                    uploadedFiles.add(
                        element = Attachment(
                            name = file.name,
                            type = file.extension.fileType(),
                            url = uniqueIdentifier,
                        ),
                    )
                }
            } catch (ex: Exception) {
                // On cancel the progress dialog has already been cleared by onCancel, so nothing
                // more is shown.
                if (ex is CancellationException)
                    return@launch

                updateState(
                    currentState.copy(
                        dialogState = ActionAlertDialogState(
                            message = resources.getString(R.string.general_error_title),
                            onDismiss = { clearDialog() },
                        ),
                    ),
                )
                return@launch
            }
            clearDialog()
            updateState(currentState.copy(attachments = currentState.attachments + uploadedFiles))
            // state.value is read after the update above, so the event carries the list with the
            // new upload added.
            val event = AttachmentEvent.UpdateAttachments(state.value.attachments)
            eventBus.send(event)
        }
    }

    /**
     * Handles the Uris one at a time. The first Uri that fails a check ends the whole batch with a
     * dialog, and uploads that already finished in that batch are never added to the attachments.
     * If both flags are true, an image passes the first check but then fails the PDF check.
     */
    fun selectFiles(
        filesUri: List<Uri>,
        onlyPdf: Boolean = false,
        onlyImages: Boolean = false,
    ) {
        uploadingDialog()

        uploadJob = viewModelScope.launch() {
            val uploadedFiles = arrayListOf<Attachment>()
            for (item in filesUri) {
                if (onlyImages && !isImage(item)) {
                    updateState(
                        currentState.copy(
                            dialogState = ActionAlertDialogState(
                                message = resources.getString(R.string.uploading_images_file),
                                onDismiss = { clearDialog() },
                            ),
                        ),
                    )
                    return@launch
                } else if (onlyPdf && !isPdf(item)) {
                    updateState(
                        currentState.copy(
                            dialogState = ActionAlertDialogState(
                                message = resources.getString(R.string.uploading_pdf_file),
                                onDismiss = { clearDialog() },
                            ),
                        ),
                    )
                    return@launch
                }
                // The Uri is copied to a file and normalized before the size check, so the limit
                // applies to the normalized file.
                val file = attachmentsTempCache.uriToFile(item)
                ImageUtils.normalizeBitmapFile(file)

                // Files larger than 4 MB are rejected
                if (file.fileSizeToMb() > FILE_SIZE_LIMIT) {
                    updateState(
                        currentState.copy(
                            dialogState = ActionAlertDialogState(
                                message = resources.getString(R.string.uploading_file_size_error),
                                onDismiss = { clearDialog() },
                            ),
                        ),
                    )
                    return@launch
                }
                val fileName = attachmentsTempCache.getFileName(item)

                // Only names already in state are checked, so two files with the same name in one
                // batch are both uploaded.
                val fileExisted = currentState.attachments.any { it.name == fileName }
                if (fileExisted) {
                    updateState(
                        currentState.copy(
                            dialogState = ActionAlertDialogState(
                                message = resources.getString(R.string.uploading_existing_file, fileName),
                                onDismiss = { clearDialog() },
                            ),
                        ),
                    )
                    return@launch
                }

                try {
                    withContext(Dispatchers.IO) {
                        val uniqueIdentifier = uploadManager.uploadFile(
                            file = file,
                            fileType = file.extension.fileType(),
                            onUpdate = { a, b -> Log.d("TAG", "selectFiles: $a, $b") },
                        ).file
                        uploadedFiles.add(
                            element = Attachment(
                                name = file.name,
                                type = file.extension.fileType(),
                                url = uniqueIdentifier,
                            ),
                        )
                    }
                } catch (ex: Exception) {
                    // As in selectFile, a cancel leaves the dialog to onCancel and stops the loop
                    // without changing the attachments.
                    if (ex is CancellationException)
                        return@launch

                    updateState(
                        currentState.copy(
                            dialogState = ActionAlertDialogState(
                                message = resources.getString(R.string.general_error_title),
                                onDismiss = { clearDialog() },
                            ),
                        ),
                    )
                    return@launch
                }
            }
            // Reached only when every Uri passed the checks and uploaded; an empty list gives no
            // uploads but still clears the dialog and sends the current list.
            clearDialog()
            updateState(currentState.copy(attachments = currentState.attachments + uploadedFiles))
            val event = AttachmentEvent.UpdateAttachments(state.value.attachments)
            eventBus.send(event)
        }
    }

    private fun openPdf(file: File) {
        // isIntentSafe is checked first, yet ActivityNotFoundException is still caught in case
        // launching fails anyway.
        var pdfIntent = intentHelper.getFileIntent(file, FileType.PDF.mime)
        if (intentHelper.isIntentSafe(pdfIntent)) {
            try {
                internalRouter.openIntent(pdfIntent)
            } catch (e: ActivityNotFoundException) {
                updateState(currentState.copy(message = R.string.general_error_title))
            }
        } else {
            updateState(currentState.copy(message = R.string.install_pdf_viewer))
        }
    }

    private fun clearDialog() {
        updateState(currentState.copy(dialogState = null))
    }

    /**
     * Only ReceiveAttachments is handled, and it replaces the list without sending an event back,
     * so the update does not loop through the bus.
     */
    private fun watchForEvents(event: BaseEvent) {
        when (event) {
            is AttachmentEvent.ReceiveAttachments -> {
                Log.d("TAG", "watchForEvents AttachmentViewModel: Receive Attachments ${event.attachments}")
                updateAttachments(event.attachments)
            }

            else -> Unit
        }
    }

    private fun updateAttachments(response: List<Attachment>) {
        updateState(currentState.copy(attachments = response))
    }

    fun showChooserBottomSheet(show: Boolean) {
        updateState(currentState.copy(chooserBottomSheetVisible = show))
    }

    private fun observeEvents() {
        viewModelScope.launch {
            eventBus.events.collect { event -> watchForEvents(event) }
        }
    }

    fun cancelAttachment(attachment: Attachment) {
        // Every entry whose url matches is removed, not just the first, and filter returns a new
        // list rather than changing state in place.
        val attachments = ArrayList(currentState.attachments)
            .filter { attachment.url != it.url }
        updateState(currentState.copy(attachments = attachments))
        viewModelScope.launch {
            // currentState is read inside the coroutine, so the event carries whatever list is
            // current when it runs, which may include later changes.
            val response = AttachmentEvent.UpdateAttachments(currentState.attachments)
            eventBus.send(response)
        }
    }

    /**
     * onCancel reads uploadJob only when it is invoked, so it finds the job that is assigned right
     * after this dialog is shown. Unlike the download dialog, it cancels the whole job rather than
     * only its children.
     */
    private fun uploadingDialog() {
        updateState(
            currentState.copy(
                dialogState = ActionAlertDialogState(
                    message = resources.getString(R.string.uploading),
                    isProgress = true,
                    onCancel = {
                        uploadJob?.cancel()
                        clearDialog()
                    },
                ),
            ),
        )
    }

    /**
     * A Uri with no extension counts as not an image; the extension is lowercased before it is
     * looked up among the image extensions.
     */
    private fun isImage(uri: Uri) =
        attachmentsTempCache.getFileExtension(uri)
            ?.lowercase()
            ?.let { FileType.IMAGE.possibleExtensions.contains(it) } ?: false

    /**
     * This comparison ignores case, and a missing extension gives false.
     */
    private fun isPdf(uri: Uri) =
        attachmentsTempCache.getFileExtension(uri)
            ?.equals(FileType.PDF.extension, true) ?: false
}
