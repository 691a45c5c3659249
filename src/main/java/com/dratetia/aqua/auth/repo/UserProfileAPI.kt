/*
 * Declares the suspending HTTP calls for user profile, CDN token, group authorization and
 * subscription status, each wrapped in Resource. No call has a fixed path: the caller passes the
 * full address through @Url.
 */
package com.dratetia.aqua.auth.repo

import app.network.Resource
import com.dratetia.aqua.auth.model.CdnResponse
import com.dratetia.aqua.auth.model.GroupAuthResponse
import com.dratetia.aqua.auth.model.UserProfileResponse
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

interface UserProfileAPI {

    /**
     * The GET calls send no body; only the two POST calls declare a JSON content type and send an
     * untyped body.
     */
    @GET
    suspend fun getCdnToken(
        @Url url: String?
    ): Resource<CdnResponse?>?

    @Headers("Content-Type: application/json")
    @POST
    suspend fun getSubscriptionStatus(
        @Url url: String?,
        @Body body: Any?
    ): Resource<Any?>?

    @Headers("Content-Type: application/json")
    @POST
    suspend fun postSubscriptionStatus(
        @Url url: String?,
        @Body body: Any?
    ): Resource<ResponseBody?>?

    @GET
    suspend fun getUserProfileDetails(
        @Url url: String?
    ): Resource<UserProfileResponse?>?

    @GET
    suspend fun getGroupAuth(
        @Url url: String?
    ): Resource<GroupAuthResponse?>?

}
