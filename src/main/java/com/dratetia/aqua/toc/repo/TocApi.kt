/*
 * Retrofit interface for fetching a table of contents.
 */
package com.dratetia.aqua.toc.repo

import com.dratetia.aqua.toc.repo.model.TocResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

interface TocApi {

    @GET
    fun getToc(
        @Url url: String,
        @Query("id") id: String?,
        @Query("productId") productId: String
    ): Call<TocResponse>
}
