/*
 * Declares Retrofit calls that save and read a user's last reading location under
 * api/v4/user/location. A PUT updates an existing location and a POST creates one; both send the
 * same body and response types with an optional entitlement header. Reading back is a POST to the
 * search sub-path with a request payload, and there the entitlement source is required.
 */
package com.melvivik.vegareader.api

import com.melvivik.vegareader.model.GetUserLocationRequestPayload
import com.melvivik.vegareader.model.UserLastLocation
import com.melvivik.vegareader.model.UserLastLocationResponse
import com.melvivik.vegareader.model.UserLastLocationResponsePayload
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT

/**
 * WServices API for the bookHistory service
 */
interface BookHistoryApi {

    @Headers(value = ["Content-Type: application/json"])
    @PUT("api/v4/user/location")
    fun updateUserLastLocation(@Header("X-EntitlementSource") xEntitlementSource: String?, @Body userLastLocation: UserLastLocation): Call<UserLastLocationResponse>

    @Headers(value = ["Content-Type: application/json"])
    @POST("api/v4/user/location")
    fun createUserLastLocation(@Header("X-EntitlementSource") xEntitlementSource: String?, @Body userLastLocation: UserLastLocation): Call<UserLastLocationResponse>

    /**
     * Lookup is a POST, so the search criteria travel in the request body rather than in query
     * parameters.
     */
    @Headers(value = ["Content-Type: application/json"])
    @POST("api/v4/user/location/search")
    fun getUserLastLocation(@Header("X-EntitlementSource") xEntitlementSource: String, @Body request: GetUserLocationRequestPayload): Call<UserLastLocationResponsePayload>
}
