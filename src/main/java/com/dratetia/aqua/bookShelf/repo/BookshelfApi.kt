/*
 * Retrofit endpoints for the bookshelf. Each method gets its full target through @Url, so the base
 * URL is bypassed. Suspend methods return Resource wrappers, while getDeviceDDK and getProductInfo
 * return Call objects that the caller must execute or enqueue.
 */
package com.dratetia.aqua.bookShelf.repo

import app.network.Resource
import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import com.dratetia.aqua.bookShelf.model.BookShelfModel
import com.dratetia.aqua.bookShelf.model.DeviceDDKResponse
import com.dratetia.aqua.bookShelf.model.ProductResponse
import com.dratetia.aqua.bookShelf.model.RemoveEntitlementBody
import java.util.HashMap
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

interface BookshelfApi {

    @GET
    @Headers("X-APIKey:YOUR_API_KEY")
    suspend fun getCompositeBooks(@Url url: String):
        Resource<List<BookShelfEntity>>

    @HTTP(method = "DELETE", hasBody = true)
    suspend fun removeEntitlements(
        @Url url: String,
        @Body body: RemoveEntitlementBody
    ): Resource<ResponseBody>

    @GET
    fun getDeviceDDK(
        @Url ddkCatalogUrl: String
    ): Call<DeviceDDKResponse>

    /**
     * The signature goes in the X-Signature header, and the configured converter serializes the
     * map as the request body.
     */
    @POST
    fun getProductInfo(
        @Url productRequestUrl: String,
        @Header("X-Signature") signature: String,
        @Body request: HashMap<String, String>
    ): Call<ProductResponse>

    @GET
    suspend fun getBooksNew(
        @Url url: String
    ): Resource<List<BookShelfModel>>

    /**
     * These fixed headers apply only to this call, and the response is a single BookShelfModel
     * rather than a list.
     */
    @Headers(
        "isMobile: true",
        "isDeeplink: true",
        "includeRegistrar: true",
        "cache-control: no-cache",
        "et1-paperapi-redirect: Y"
    )
    @GET
    suspend fun getExistingCompositeBooks(
        @Url url: String
    ): Resource<BookShelfModel>
}
