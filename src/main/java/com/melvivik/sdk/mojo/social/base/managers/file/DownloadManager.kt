package com.melvivik.sdk.mojo.social.base.managers.file

import java.io.File

/**
 * Downloads a file (an attachment url) into the SDK's folder; onProgress gets a percentage.
 */
interface DownloadManager {
    suspend fun downloadFile(fileId: String, type: FileType, onProgress: (Double) -> Unit = {}): File
}
