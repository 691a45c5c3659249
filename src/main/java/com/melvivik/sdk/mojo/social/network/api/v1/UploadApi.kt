/*
 * Declares one suspending Retrofit call that uploads raw bytes under a file name and returns the
 * server's upload response. The RequestBody is sent as given, including its own content type.
 */
package com.melvivik.sdk.mojo.social.network.api.v1

import com.melvivik.sdk.mojo.social.base.network.models.UploadFileResponse
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface UploadApi {

    @POST("v1/uploads/{filename}")
    suspend fun upload(
        @Path("filename") filename: String,
        @Body body: RequestBody
    ): UploadFileResponse
}
