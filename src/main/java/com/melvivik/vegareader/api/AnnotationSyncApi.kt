/*
 * Declares Retrofit endpoints that create, update, delete, list and export annotations, split into
 * V3 and V4 groups that share the relative "annotations" path. Create, update, delete and list
 * return a Retrofit Call that the caller must execute or enqueue, while exports return an RxJava
 * Single. V3 listing sends no user or entitlement headers, whereas V4 listing and export pass
 * userId and X-EntitlementSource as headers. Retrofit omits a header or query whose value is null,
 * so the nullable parameters are optional on the wire.
 */
package com.melvivik.vegareader.api

import android.accounts.NetworkErrorException
import com.melvivik.vegareader.sync.model.AnnotationDeleteResponse
import com.melvivik.vegareader.sync.model.AnnotationRequestPayload
import com.melvivik.vegareader.sync.model.AnnotationResponsePayload
import com.melvivik.vegareader.sync.model.AnnotationServiceResponse
import com.melvivik.vegareader.sync.model.SyncExportNoteRequest
import com.dratetia.ada.notebook.model.NotesExport
import io.reactivex.Single
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

/**
 * API for highlights, bookmarks and note exports
 */
interface AnnotationSyncApi {
    /*
     * ---------------------------------------------------------------------
     * ANNOTATION SYNC SERVICE V3
     * ---------------------------------------------------------------------
     */

    @Headers(value = ["Content-Type: application/json"])
    @POST("annotations")
    fun addHighlightOrBookmark(@Body annotationRequestPayload: AnnotationRequestPayload, @Header("businessModelCode") businessModelCode: String? = null, @Header("X-EntitlementSource") xEntitlementSource: String? = null, @Header("userId") uuId: String? = null, @Query("response") response: Boolean = false):Call<AnnotationResponsePayload>

    /**
     * Takes the same body, optional headers and response flag as the create call and differs only
     * in using PUT, so a payload built for one fits the other.
     */
    @Headers(value = ["Content-Type: application/json"])
    @PUT("annotations")
    fun updateHighlight(@Body annotationRequestPayload: AnnotationRequestPayload, @Header("businessModelCode") businessModelCode: String? = null, @Header("X-EntitlementSource") xEntitlementSource: String? = null, @Header("userId") uuId: String? = null, @Query("response") response: Boolean = false): Call<AnnotationResponsePayload>

    /**
     * The note is identified only by the noteId query parameter. userId must be given, but a null
     * business model code or entitlement source simply leaves that header out.
     */
    @Headers(value = ["Content-Type: application/json"])
    @HTTP(method = "DELETE", path = "annotations", hasBody = true)
    fun deleteHighlight(
        @Query("noteId") notesId: String,
        @Header("businessModelCode") businessModelCode: String?,
        @Header("X-EntitlementSource") entitlementSource: String?,
        @Header("userId") uuId: String
    ): Call<AnnotationDeleteResponse>

    /**
     * offset, limit and lastSyncTime are passed through unchanged as query parameters.
     * lastSyncTime is a String, so its format is whatever the caller builds.
     */
    @Headers(value = ["Content-Type: application/json"])
    @GET("annotations")
    fun getAnnotationsByUserIdV3(@Query("annotationType") annotationType: String, @Query("lastSyncTime") lastSyncTime: String, @Query("offset") offset: Int, @Query("limit") limit: Int): Call<AnnotationServiceResponse>

    /**
     * Adds a courseId filter and a shared flag to the V3 user listing; the shared flag is always
     * sent because it is a non-null Boolean.
     */
    @Headers(value = ["Content-Type: application/json"])
    @GET("annotations")
    fun getAnnotationsByCourseIdV3(@Query("courseId") courseId: String, @Query("annotationType") annotationType: String, @Query("lastSyncTime") lastSyncTime: String, @Query("shared") shared: Boolean, @Query("offset") offset: Int, @Query("limit") limit: Int): Call<AnnotationServiceResponse>

    @Headers(value = ["Content-Type: application/json"])
    @POST("annotations/export/multiNotes?shared=true")
    @Throws(NetworkErrorException::class)
    fun exportNoteV3(@Body syncExportNoteRequest: SyncExportNoteRequest): Single<NotesExport>

    /*
     * ---------------------------------------------------------------------
     * ANNOTATION SYNC SERVICE V4
     * ---------------------------------------------------------------------
     */

    @Headers(value = ["Content-Type: application/json"])
    @GET("annotations")
    fun getAnnotationsByUserIdV4(@Header("X-EntitlementSource") xEntitlementSource: String, @Header("userId") uuId: String, @Query("lastSyncTime") lastSyncTime: String, @Query("offset") offset: Int, @Query("limit") limit: Int): Call<AnnotationServiceResponse>

    /**
     * Unlike the V4 user listing, the entitlement source may be null here, and no annotationType
     * filter is sent.
     */
    @Headers(value = ["Content-Type: application/json"])
    @GET("annotations")
    fun getAnnotationsByCourseIdV4(@Header("X-EntitlementSource") xEntitlementSource: String?, @Header("userId") uuId: String, @Query("courseId") courseId: String, @Query("lastSyncTime") lastSyncTime: String, @Query("shared") shared: Boolean, @Query("offset") offset: Int, @Query("limit") limit: Int): Call<AnnotationServiceResponse>

    /**
     * A null includeShared drops the shared query parameter entirely instead of sending false.
     */
    @Headers(value = ["Content-Type: application/json"])
    @GET("annotations/export/notes")
    @Throws(NetworkErrorException::class)
    fun exportNoteByBookIdAndLegacyIdV4(@Query("bookId") bookId: String, @Query("legacyBookId") legacyBookId: String, @Query("courseId") courseId: String, @Query("shared") includeShared: Boolean?, @Query("timezone") timezoneOffset: String): Single<NotesExport>

    /**
     * Retrofit appends timezone after the fixed query, so an offset of "+05:30" produces a URL
     * such as annotations/export/notes?shared=true&timezone=%2B05%3A30.
     */
    @Headers(value = ["Content-Type: application/json"])
    @POST("annotations/export/notes?shared=true")
    @Throws(NetworkErrorException::class)
    fun exportNoteV4(@Header("userId") userId: String, @Header("X-EntitlementSource") xEntitlementSource: String, @Body syncExportNoteRequest: SyncExportNoteRequest, @Query("timezone") timezoneOffset: String): Single<NotesExport>
}
