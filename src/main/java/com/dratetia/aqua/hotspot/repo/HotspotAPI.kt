/*
 * Declares the Retrofit calls for glossary and hotspot data: each suspend GET takes its full URL
 * at call time and sends its identifiers as query parameters.
 */
package com.dratetia.aqua.hotspot.repo

import app.network.Resource
import com.dratetia.aqua.hotspot.model.GlossaryData
import com.dratetia.aqua.hotspot.model.Hotspot
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

interface HotspotAPI {

    @GET
    suspend fun fetchGlossaryData(
        @Url url : String,
        @Query("indexId") indexId : String,
        @Query("lang") lang : String
    ): Resource<GlossaryData>

    @GET
    suspend fun fetchPrismHotspot(
        @Url url : String,
        @Query("productId") productId : String,
        @Query("pageNo") pageNo : String
    ) : Resource<List<Hotspot>>


}
