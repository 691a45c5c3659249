package com.melvivik.sdk.mojo.social.base.managers.file

import com.melvivik.sdk.mojo.social.base.network.models.UploadFileResponse
import java.io.File

/**
 * Uploads an attachment; fileType is its MIME type, onUpdate gets (bytes sent, total).
 */
interface UploadManager {
    suspend fun uploadFile(file: File, fileType: String, onUpdate: (Long, Long) -> Unit): UploadFileResponse
}
