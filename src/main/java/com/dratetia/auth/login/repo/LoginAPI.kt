/*
 * Declares the Retrofit endpoints of the sign-in flow, with every call suspending and returning
 * its outcome wrapped in ApiResult. An escrow ticket is read by GET, while consent, credential and
 * token requests are form-encoded POSTs. Three of those POSTs share the login/webtoken path and
 * differ only in the cookies they send. The last two calls take their full URL at call time and
 * declare a Void body.
 */
package com.dratetia.auth.login.repo

import com.dratetia.auth.createaccount.model.EscrowResponse
import com.dratetia.auth.login.model.LoginResponse
import net.ellazo.ApiResult
import net.ellazo.XmlBody
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HEAD
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface LoginAPI {

    /**
     * The caller's auth code fills the path segment, and Retrofit URL-encodes it before sending.
     */
    @GET("tokens/escrow/{escrowTicket}")
    suspend fun getEscrowTicket(
        @Path(value = "escrowTicket") authCode: String): ApiResult<EscrowResponse>

    /**
     * The escrow ticket and client id go out as form fields, and the User-Agent header is supplied
     * on each call.
     */
    @POST("login/webacceptconsent")
    @FormUrlEncoded
    suspend fun acceptConsent(
        @Field("escrowTicket") escrowResponse: String,
        @Field("client_id") clientId: String,
        @Header("User-Agent") userAgent: String
    ): ApiResult<LoginResponse>



    /**
     * Each map entry becomes one form field, so the caller decides which credential fields are
     * sent.
     */
    @POST("login/webcredentials")
    @FormUrlEncoded
    suspend fun loginAuthentication(
            @FieldMap fields: Map<String, String>,
            @Header("User-Agent") userAgent: String
    ): ApiResult<LoginResponse>

    /**
     * Sends a single cookie string, with the refresh parameters as form fields.
     */
    @POST("login/webtoken")
    @FormUrlEncoded
    suspend fun refreshToken(
        @Header("Cookie") cookie: String,
        @Header("User-Agent") userAgent: String,
        @FieldMap queryMap: Map<String, String>): ApiResult<LoginResponse>

    /**
     * Both cookie parameters use the name Cookie, so Retrofit adds two separate Cookie headers
     * instead of merging them.
     */
    @POST("login/webtoken")
    @FormUrlEncoded
    suspend fun refreshTokenForInternalUser(
            @Header("Cookie") superCookie: String,
            @Header("Cookie") mailCookie: String,
            @Header("User-Agent") userAgent: String,
            @FieldMap queryMap: Map<String, String>): ApiResult<LoginResponse>

    /**
     * The second refresh of the staff SSO sign-in: the session cookie from the first answer sent
     * with the region cookie of the web session.
     */
    @POST("login/webtoken")
    @FormUrlEncoded
    suspend fun refreshWebToken(
            @Header("Cookie") sessionCookie: String,
            @Header("Cookie") regionCookie: String,
            @FieldMap queryMap: Map<String, String>): ApiResult<LoginResponse>

    @GET
    @XmlBody
    suspend fun fetchCanadianUserInfo(
        @Url urlToFetch: String,
        @Query("errurl") errUrl: String,
        @Query("okurl") okUrl: String,
        @Query("cmd") cmd: String,
        @Query("siteid") siteId: String,
        @Query("encPassword") encPassword: String,
        @Query("isCourseAware") isCourseAware: String,
        @Query("loginname") loginName: String,
        @Query("password") password: String
    ): ApiResult<Void>

    /**
     * Retrofit requires a HEAD call to declare Void as its body type; the redirect URLs and the
     * key are sent as query parameters.
     */
    @HEAD
    @XmlBody
    suspend fun fetchCanadianUserPISession(
        @Url urlToFetch: String,
        @Query("success_url") successUrl: String,
        @Query("errurl") errorUrl: String,
        @Query("loginurl") loginUrl: String,
        @Query("key") key :String
    ): ApiResult<Void>
}
