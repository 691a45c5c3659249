/*
 * Streaming download endpoints. Both return the raw ResponseBody without buffering it, so callers
 * read the bytes themselves and must close the body.
 */
package com.dratetia.aqua.bookShelf.repo

import android.net.Uri
import app.network.Resource
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.Streaming
import retrofit2.http.Url

interface DownloadBookApi {

    @Streaming
    @GET
    @Headers(
        "Accept-Encoding: *",
        "Connection: close"
    )
    /**
     * The token travels in etext-cdn-token, and "Connection: close" asks the server to drop the
     * connection after this response.
     */
    fun downloadBook(
        @Header(value = "etext-cdn-token") token: String,
        @Url fileUrl: Uri,
    ): Call<ResponseBody>

    @Streaming
    @GET
    suspend fun download(
        @HeaderMap headers: Map<String, String>,
        @Url downloadUrl: Uri,
    ): Resource<ResponseBody>
}
