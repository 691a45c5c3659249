/*
 * Declares two file transfers: a suspending upload of a local file under a given name that reports
 * progress, and a download by link.
 */
package com.melvivik.sdk.mojo.social.base.network.services.file

import com.melvivik.sdk.mojo.social.base.network.models.UploadFileResponse
import java.io.File

internal interface FileNetworkService {
    suspend fun uploadFile(
        file: File,
        fileName : String,
        onProgress: (Long, Long) -> Unit,
    ): UploadFileResponse

   /**
    * downloadFile is not a suspend function, so it returns DownloadData synchronously to its
    * caller.
    */
   fun downloadFile(
       link:String,
   ):DownloadData

}
