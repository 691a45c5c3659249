/*
 * Fetches interactive content by path, and every request carries an etext-cdn-token header. The
 * first three calls share the interactive/{path}.json template and differ only in the type the
 * response is parsed into: raw JSON, Survey or Question. The last two insert a complete relative
 * path.
 */
package com.melvivik.vegareader.api

import com.google.gson.JsonElement
import com.melvivik.vegareader.model.Survey
import com.dratetia.aquila.basics.survey.data.Question
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

/**
 * WServices API for the Cite service and POPUPs
 */
interface CiteInteractiveApi {
    /**
     * With encoded = false Retrofit escapes the value, including any slash, so path must be a
     * single segment; for example "abc" requests interactive/abc.json.
     */
    @GET("interactive/{path}.json")
    fun fetchGenericInteractive(@Header("etext-cdn-token") etextCdnToken: String, @Path(value = "path",encoded = false) path: String): Call<JsonElement>

    @GET("interactive/{path}.json")
    fun fetchSurvey(@Header("etext-cdn-token") etextCdnToken: String, @Path(value = "path", encoded = false) path: String): Call<Survey>

    @GET("interactive/{path}.json")
    fun fetchSurveyQuestion(@Header("etext-cdn-token") etextCdnToken: String, @Path(value = "path", encoded = false) path: String): Call<Question>

    /**
     * encoded = true inserts path unchanged, so it may contain slashes and already escaped
     * characters, and no .json suffix is added.
     */
    @GET("{path}")
    fun fetchHotspotInteractive(@Header("etext-cdn-token") etextCdnToken: String, @Path(value = "path", encoded = true) path: String): Call<JsonElement>

    /**
     * The body is returned as a String, which requires a converter able to produce String to be
     * registered.
     */
    @GET("{path}")
    fun fetchPOPUP(@Header("etext-cdn-token") etextCdnToken: String, @Path(value = "path", encoded = true) path: String): Call<String>
}
