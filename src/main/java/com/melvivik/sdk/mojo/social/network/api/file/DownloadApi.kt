package com.melvivik.sdk.mojo.social.network.api.file

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface DownloadApi {

    /**
     * Fetches a file by its full url; streamed, so large files are not held in memory.
     */
    @Streaming
    @GET
    fun download(@Url url: String): Call<ResponseBody>
}
