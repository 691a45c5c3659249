/*
 * Declares Retrofit calls for glossary, glossary cross-reference and media reference count data,
 * each selected by an indexId query. Every path begins with "/", so Retrofit resolves it against
 * the host root of the base URL and drops any path the base URL has.
 */
package com.melvivik.vegareader.api

import com.google.gson.JsonElement
import com.melvivik.vegareader.model.Glossary
import com.melvivik.vegareader.model.MediaList
import com.melvivik.vegareader.belvivio.model.StudyGuideResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * WServices API for the cite, glossary and study guide service
 */
interface GlossaryApi {
    @GET("/csg/api/cm/glossary")
    fun getPxeGlossary(@Query("indexId") indexId: String): Call<JsonElement>

    @GET("/csg/api/2.2/cm/glossary-xref")
    fun getPxeStudyGuide(@Query("indexId") indexId: String): Call<StudyGuideResponse>

    @GET("/csg/api/v3/cm/glossary")
    fun getCiteGlossary(@Query("source") source: String, @Query("indexId") indexId: String): Call<Glossary>

    /**
     * lang defaults to null, and Retrofit omits a null query, so callers may send only indexId.
     */
    @GET("/csg/api/v3/cm/glossary-xref")
    fun getGlossaryRef(@Query("indexId") indexId: String, @Query("lang") language: String? = null): Call<StudyGuideResponse>

    /**
     * lang has no default here, so callers must pass it explicitly, though null still omits it.
     */
    @GET("/csg/api/v3/cm/media-ref-counts")
    fun getCiteGlossaryMedia(@Query("indexId") indexId: String, @Query("lang") language: String?): Call<MediaList>
}
