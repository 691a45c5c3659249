/*
 * Declares suspending Retrofit calls that list and create tenants under the _internal path. Unlike
 * the post calls, neither of them sends a tenant header.
 */
package com.melvivik.sdk.mojo.social.network.api.v1

import com.melvivik.sdk.mojo.social.base.network.models.Tenant
import com.melvivik.sdk.mojo.social.base.network.models.TenantInput
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface TenantsApi {

    @GET("_internal/tenants")
    suspend fun getTenants(): List<Tenant>

    @POST("_internal/tenants")
    suspend fun createTenant(@Body input: TenantInput): Tenant
}
