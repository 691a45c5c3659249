/*
 * Retrofit declaration of the account-creation endpoints, each a suspend call that returns an
 * ApiResult. Header parameters become request headers, and Query parameters are appended to the
 * URL, on POST calls as well.
 */
package com.dratetia.auth.createaccount.repo

import com.dratetia.auth.createaccount.model.AccountList
import com.dratetia.auth.createaccount.model.CreateAccount
import com.dratetia.auth.createaccount.model.CreateAccountResponse
import com.dratetia.auth.createaccount.model.CreateEscrowResponse
import com.dratetia.auth.createaccount.model.EmailUserNameAvailableResponse
import com.dratetia.auth.createaccount.model.InstitutionResponse
import com.dratetia.auth.createaccount.model.SendCreateAccountOTPResponse
import net.ellazo.ApiResult
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Account creation on the identity server. Every call but fetchEscrowToken carries the escrow
 * token that fetchEscrowToken hands out; clientId is the "client_id:<id>" header value.
 */
interface CreateAccountAPI {

    /**
     * Sends only the client id in the Authorization header, with no body and no query values.
     */
    @POST("createaccount/escrow")
    suspend fun fetchEscrowToken(
        @Header("Authorization") clientId: String
    ): ApiResult<CreateEscrowResponse>

    /**
     * phoneNumber, countryCode, lang and purpose all go into the URL query of this POST, next to
     * the escrow and client headers.
     */
    @POST("createaccount/otp")
    suspend fun sendOTPForCreateAccount(
        @Header("escrowToken") escrowToken: String,
        @Header("Authorization") clientId: String,
        @Query("phoneNumber") phoneNumber: String,
        @Query("countryCode") countryCode: String,
        @Query("lang") lang: String,
        @Query("purpose") purpose: String
    ): ApiResult<SendCreateAccountOTPResponse>

    /**
     * Sends the code the user typed as the code query value under the same escrow token, and
     * answers with an AccountList.
     */
    @POST("createaccount/otp/verify")
    suspend fun verifyOTPForCreateAccount(
        @Header("escrowToken") escrowToken: String,
        @Header("Authorization") clientId: String,
        @Query("code") mobileCode: String
    ): ApiResult<AccountList>

    /**
     * The only call with a JSON body; it sends the escrow token but no Authorization header.
     */
    @POST("createaccount")
    suspend fun createAccount(
        @Header("escrowToken") escrowToken: String,
        @Body createAccount: CreateAccount
    ): ApiResult<CreateAccountResponse>

    /**
     * The email and user-name checks both send the candidate as the value query parameter and
     * share one answer type; only the user-name check also sends the client id.
     */
    @GET("createaccount/availability/email")
    suspend fun checkEmailAvailability(
        @Header("escrowToken") escrowToken: String,
        @Query("value") email: String
    ): ApiResult<EmailUserNameAvailableResponse>

    @GET("createaccount/availability/username")
    suspend fun checkUserNameAvailability(
        @Header("escrowToken") escrowToken: String,
        @Query("value") userName: String,
        @Header("Authorization") clientId: String
    ): ApiResult<EmailUserNameAvailableResponse>

    /**
     * Takes the search text as the query parameter; the matches come back as organizations inside
     * InstitutionResponse.data.
     */
    @GET("createaccount/institutions")
    suspend fun getInstiutionList(
        @Header("escrowToken") escrowToken: String,
        @Query("query") query: String
    ): ApiResult<InstitutionResponse>
}
