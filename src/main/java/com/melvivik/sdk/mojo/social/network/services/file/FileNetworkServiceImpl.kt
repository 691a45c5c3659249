/*
 * Uploads a local file by streaming it through FileRequestBody with progress callbacks. Downloads
 * run a blocking request and return the body's length with its open stream.
 */
package com.melvivik.sdk.mojo.social.network.services.file

import com.melvivik.sdk.mojo.social.base.errors.ErrorHandler
import com.melvivik.sdk.mojo.social.base.errors.FileDownloadingException
import com.melvivik.sdk.mojo.social.base.network.models.UploadFileResponse
import com.melvivik.sdk.mojo.social.base.network.services.file.DownloadData
import com.melvivik.sdk.mojo.social.base.network.services.file.FileNetworkService
import com.melvivik.sdk.mojo.social.network.api.file.DownloadApi
import com.melvivik.sdk.mojo.social.network.api.v1.UploadApi
import okhttp3.MediaType.Companion.toMediaType
import java.io.File

class FileNetworkServiceImpl(
    private val downloadApi: DownloadApi,
    private val uploadApi: UploadApi,
    private val errorHandler: ErrorHandler
) : FileNetworkService {

    override suspend fun uploadFile(file: File, jwt: String, progressListener: (progress: Long, total: Long) -> Unit): UploadFileResponse {
        // The jwt string is parsed as the media type, which becomes the upload body's content
        // type.
        val fileRequestBody = FileRequestBody(file, jwt.toMediaType(), progressListener)
        return uploadApi.upload(file.name, fileRequestBody)
    }

    override fun downloadFile(url: String): DownloadData = errorHandler.catchError {
        // execute() blocks the calling thread until the response arrives.
        val response = downloadApi.download(url).execute()
        if (!response.isSuccessful)
            throw FileDownloadingException("Failed download file from $url")

        // The response body is not closed here, so the caller owns the returned stream and must
        // close it. contentLength() is -1 when the length is unknown.
        response.body()?.run {
            DownloadData(contentLength(), byteStream())
        } ?: throw FileDownloadingException("Failed download file from $url")
    }
}
