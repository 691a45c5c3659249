/*
 * Posts a body with tenant, user and entitlement-source headers, and returns UserLocationData
 * wrapped in Resource.
 */
package com.dratetia.aqua.bookShelf.repo

import app.network.Resource
import com.dratetia.aqua.bookShelf.model.UserLocationData
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

interface UserLocationApi {

    /**
     * Static app-identity headers are sent on every call to this method, alongside the per-call
     * headers below.
     */
    @Headers(
        "X-AppId: YOUR_APP_ID",
        "X-AppPlatform: Android",
        "X-AppVersion: 4.5.4 (1695214728) ",
        "X-AppBrand: ETEXT",
        "Content-Type: application/json"
    )
    /**
     * When entitlementSource is null, Retrofit leaves out the X-EntitlementSource header entirely.
     */
    @POST
    suspend fun getUserLocation(
        @Url url: String,
        @Body body: Any,
        @Header("X-TenantKey") tenantKey: String,
        @Header("userId") userId: String,
        @Header("X-EntitlementSource") entitlementSource: String?
    ):
        Resource<UserLocationData>
}
