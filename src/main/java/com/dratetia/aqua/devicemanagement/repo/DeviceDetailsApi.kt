/*
 * Declares Retrofit endpoints for device registration, threat-level reporting and status, an
 * account action, password change and device deletion. Every method takes its endpoint through
 * @Url, so callers supply the URL for each request. Results come back wrapped in Resource.
 */
package com.dratetia.aqua.devicemanagement.repo

import app.network.Resource
import com.dratetia.aqua.devicemanagement.model.DeviceThreatLevelStatus
import com.dratetia.aqua.devicemanagement.model.RegisterDeviceDetails
import com.dratetia.aqua.devicemanagement.model.RegisterDeviceIds
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Url

interface DeviceDetailsApi {
    @GET
    @Headers("X-TenantId: ETEXT")
    suspend fun getRegisterDeviceDetails(@Url url: String): Resource<RegisterDeviceDetails>

    @GET
    @Headers("X-TenantId: ETEXT")
    suspend fun getRegisterDeviceIds(@Url url: String): Resource<RegisterDeviceIds>

    /**
     * The body is typed Any, so the converter set up on Retrofit decides how dataMap is
     * serialized.
     */
    @Headers("X-TenantId: ETEXT")
    @POST
    suspend fun registerDevices(@Url url: String, @Body dataMap: Any): Resource<ResponseBody>

    @Headers("X-TenantId: ETEXT")
    @POST
    suspend fun postThreatLevelWarningData(
        @Url url: String, @Body body: Any
    ): Resource<ResponseBody>

    @GET
    @Headers("X-TenantId: ETEXT")
    suspend fun getDeviceThreatStatus(
        @Url url: String
    ): Resource<DeviceThreatLevelStatus>

    /**
     * Sends a POST with no request body, so all input has to be carried in the URL.
     */
    @Headers("X-TenantId: ETEXT")
    @POST
    suspend fun postAccountActionOnThreatLevelTwo(
        @Url url: String
    ): Resource<ResponseBody>

    @PUT
    @Headers("X-TenantId: ETEXT")
    suspend fun changePassword(@Url url: String, @Body body: Any): Resource<ResponseBody>

    /**
     * Unlike every other method here, this request carries no X-TenantId header.
     */
    @DELETE
    suspend fun deleteDevice(@Url url: String): Resource<ResponseBody>

}
