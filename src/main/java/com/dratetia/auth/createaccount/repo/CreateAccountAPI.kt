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

    @POST("escrow/createaccount")
    suspend fun fetchEscrowToken(
        @Header("Authorization") clientId: String
    ): ApiResult<CreateEscrowResponse>

    @POST("login/sendMobileVerificationCodeForCreate")
    suspend fun sendOTPForCreateAccount(
        @Header("createAccountEscrow") escrowToken: String,
        @Header("Authorization") clientId: String,
        @Query("phoneNumber") phoneNumber: String,
        @Query("countryCode") countryCode: String,
        @Query("lang") lang: String,
        @Query("purpose") purpose: String
    ): ApiResult<SendCreateAccountOTPResponse>

    @POST("login/verifyMobileCodeForCreate")
    suspend fun verifyOTPForCreateAccount(
        @Header("createAccountEscrow") escrowToken: String,
        @Header("Authorization") clientId: String,
        @Query("mobileCode") mobileCode: String
    ): ApiResult<AccountList>

    @POST("identities")
    suspend fun createAccount(
        @Header("createAccountEscrow") escrowToken: String,
        @Body createAccount: CreateAccount
    ): ApiResult<CreateAccountResponse>

    @GET("identities/emails/availability")
    suspend fun checkEmailAvailability(
        @Header("createAccountEscrow") escrowToken: String,
        @Query("email") email: String
    ): ApiResult<EmailUserNameAvailableResponse>

    @GET("identities/usernames/availability")
    suspend fun checkUserNameAvailability(
        @Header("createAccountEscrow") escrowToken: String,
        @Query("username") userName: String,
        @Header("Authorization") clientId: String
    ): ApiResult<EmailUserNameAvailableResponse>

    @GET("organizations")
    suspend fun getInstiutionList(
        @Header("createAccountEscrow") escrowToken: String,
        @Query("name") query: String
    ): ApiResult<InstitutionResponse>
}
