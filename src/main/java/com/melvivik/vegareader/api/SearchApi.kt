/*
 * Declares search endpoints for autocomplete, full search and search history, and every call sends
 * an application-id header. Four calls post the same AutocompleteReqBody to
 * /csg/api/v4/autoComplete and differ only in the response type and in whether they return a Call
 * or an RxJava Single. History paths have no leading slash, so they resolve relative to the base
 * URL's own path, unlike the "/csg" paths, which start at the host root.
 */
package com.melvivik.vegareader.api

import com.melvivik.vegareader.model.AutocompleteReqBody
import com.melvivik.vegareader.model.search.PDFSearchResults
import com.melvivik.vegareader.model.search.SearchV3Response
import com.melvivik.vegareader.sync.model.SearchHistoryResponse
import com.dratetia.ada.search2.model.AutoCompleteResponse
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface SearchApi {

    /**
     * Uses PUT with feedback=true fixed in the path and reads the reply as a search history
     * response instead of autocomplete results.
     */
    @Headers(value = ["Content-Type: application/json"])
    @PUT("/csg/api/v4/autoComplete?feedback=true")
    fun putSearchHistory(@Body request: AutocompleteReqBody, @Header("application-id") applicationId: String): Call<SearchHistoryResponse>

    /**
     * responseSize is sent as a string, and the three query values are added after the path by
     * Retrofit.
     */
    @Headers(value = ["Content-Type: application/json"])
    @GET("csg/api/v3/searchHistory?")
    fun getSearchHistory(@Query("indexId") indexId: String, @Query("userId") userId: String, @Query("responseSize") responseSize: String, @Header("application-id")applicationId: String): Single<SearchHistoryResponse>

    @Headers(value = ["Content-Type: application/json"])
    @POST("/csg/api/v4/autoComplete")
    fun getPXECiteSearchResults(@Body request: AutocompleteReqBody, @Header("application-id") applicationId: String): Single<AutoCompleteResponse>

    /**
     * Posts to the v3 search endpoint rather than autocomplete, yet parses the same response type.
     * Without a Headers annotation, the content type comes from the converter that serializes the
     * body.
     */
    @POST("/csg/api/v3/search")
    fun getEmptyScreenFilter(@Body request: AutocompleteReqBody, @Header("application-id") applicationId: String): Single<AutoCompleteResponse>

    /**
     * A Completable reports only success or an error, so nothing from the response body reaches
     * the caller.
     */
    @DELETE("csg/api/v3/searchHistory?")
    @Headers(value = ["Content-Type: application/json"])
    fun clearSearchHistory(@Query("indexId") indexId: String, @Query("userId") userId: String, @Header("application-id")applicationId: String): Completable

    /**
     * Removes one entry by queryString and, unlike clearing the whole history, sends no userId.
     */
    @DELETE("csg/api/v3/searchHistory?")
    @Headers(value = ["Content-Type: application/json"])
    fun clearSearchHistoryItem(@Query("indexId") indexId: String, @Query("queryString") queryString: String, @Header("application-id")applicationId: String): Completable

    /**
     * Same request and path as getPXECiteSearchResults, but the reply is parsed as
     * SearchV3Response.
     */
    @Headers(value = ["Content-Type: application/json"])
    @POST("/csg/api/v4/autoComplete")
    fun getV4AutocompleteResultsforCollection(@Body request: AutocompleteReqBody, @Header("application-id")applicationId: String): Single<SearchV3Response>

    /**
     * Returns a Call rather than a Single, so the caller must execute or enqueue it.
     */
    @Headers(value = ["Content-Type: application/json"])
    @POST("/csg/api/v4/autoComplete")
    fun getPDFSearchResults(@Body request: AutocompleteReqBody, @Header("application-id")applicationId: String): Call<PDFSearchResults>

}
