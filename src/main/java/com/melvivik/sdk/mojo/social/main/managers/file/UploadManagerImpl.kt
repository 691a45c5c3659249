/*
 * Uploads a file by passing it straight to FileNetworkService. originalName is sent as the file
 * name, and the progress callback is forwarded unchanged, so its now and max values come from the
 * network service.
 */
package com.melvivik.sdk.mojo.social.main.managers.file

import com.melvivik.sdk.mojo.social.base.managers.file.UploadManager
import com.melvivik.sdk.mojo.social.base.network.models.UploadFileResponse
import com.melvivik.sdk.mojo.social.base.network.services.file.FileNetworkService
import java.io.File

internal class UploadManagerImpl(private val networkService: FileNetworkService) : UploadManager {

    override suspend fun uploadFile(file: File, originalName: String, onProgress: (now: Long, max: Long) -> Unit): UploadFileResponse =
        networkService.uploadFile(file = file, fileName = originalName, onProgress = onProgress)
}
