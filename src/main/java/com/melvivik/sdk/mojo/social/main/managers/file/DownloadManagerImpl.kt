/*
 * Downloads a file by id into a temp file and renames it to its final location. downloadFile
 * fetches the stream and checks free space for its content length. writeContentToFile then writes
 * the stream and reports percent progress, and the temp file is renamed. In finally the temp file
 * is deleted whatever the outcome, and every failure except lack of space is rethrown as
 * FileDownloadingException.
 */
package com.melvivik.sdk.mojo.social.main.managers.file

import com.melvivik.sdk.mojo.social.base.errors.FileDownloadingException
import com.melvivik.sdk.mojo.social.base.errors.NotEnoughSpaceException
import com.melvivik.sdk.mojo.social.base.managers.file.DownloadManager
import com.melvivik.sdk.mojo.social.base.managers.file.FileManager
import com.melvivik.sdk.mojo.social.base.managers.file.FileType
import com.melvivik.sdk.mojo.social.base.network.services.file.DownloadData
import com.melvivik.sdk.mojo.social.base.network.services.file.FileNetworkService
import java.io.File

internal class DownloadManagerImpl(
    private val fileNetworkService: FileNetworkService,
    private val fileManager: FileManager,
) : DownloadManager {

    private fun writeContentToFile(
        data: DownloadData,
        file: File,
        onProgress: (Double) -> Unit,
    ): Boolean {
        val contentLength = data.contentLength
        // A byte count of -1 from the writer is reported as 100 percent. Otherwise 512 of 2048
        // bytes gives 25.0.
        return fileManager.writeFile(inputStream = data.inputStream, targetFile = file) { currentBytes ->
            (
                (if (currentBytes == -1L) contentLength else currentBytes).toDouble() * 100 / contentLength
            ).run(onProgress)
        }
    }

    @Suppress("TooGenericExceptionCaught", "MaxLineLength")
    override suspend fun downloadFile(fileId: String, type: FileType, onProgress: (Double) -> Unit): File {
        val temp = fileManager.getTempFile(assetId = fileId, type = type)
        return try {
            val data = fileNetworkService.downloadFile(link = fileId)
            // check if enough space to save file
            if (fileManager.isEnoughSpace(length = data.contentLength)) {
                val saved = writeContentToFile(data = data, file = temp, onProgress = onProgress)
                val file = fileManager.getFile(assetId = fileId, type = type)
                // A failed write, a missing temp file or a failed rename each end in
                // FileDownloadingException.
                if (saved && temp.exists() && temp.renameTo(file)) {
                    file
                } else {
                    throw FileDownloadingException()
                }
            } else {
                // Nothing will read the stream now, so it is closed here, and any close error is
                // ignored so the space error still reaches the caller.
                runCatching { data.inputStream.close() }
                throw NotEnoughSpaceException()
            }
        } catch (e: Exception) {
            // Lets callers tell a space shortage apart, while network, write and rename errors all
            // become FileDownloadingException.
            throw if (e is NotEnoughSpaceException) e else FileDownloadingException()
        } finally {
            // After a successful rename the temp file no longer exists, so this removes only what
            // a failed attempt left behind.
            if (temp.exists()) temp.delete()
        }
    }
}
