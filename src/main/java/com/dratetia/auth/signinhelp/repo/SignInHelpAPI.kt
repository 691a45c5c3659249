/*
 * Declares the suspend Retrofit calls used for sign-in help. The phone route sends a code and then
 * verifies it, getting back an AccountList. The email route requests a reset and then sets a new
 * password using a token. Every argument travels in the URL query, or in the path for the token,
 * so none of these POSTs carries a body.
 */
package com.dratetia.auth.signinhelp.repo

import com.dratetia.auth.createaccount.model.AccountList
import com.dratetia.auth.signinhelp.model.PasswordResetResponse
import com.dratetia.auth.signinhelp.model.SendVerificationCodeResponse
import net.ellazo.ApiResult
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface SignInHelpAPI {
     @POST("login/sendMobileVerificationCodeForForgot")
     suspend fun sendMobileVerificationCode(
        @Query("phoneNumber") phoneNumber: String,
        @Query("lang") lang: String,
        @Query("client_id") clientId: String
    ): ApiResult<SendVerificationCodeResponse>

    /**
     * Takes the code sent by sendMobileVerificationCode and answers with an AccountList rather
     * than a plain success flag.
     */
    @POST("login/verifyMobileCodeForForgot")
    suspend fun verifyMobileCode(
        @Query("phoneNumber") phoneNumber: String,
        @Query("mobileCode") mobileCode: String,
        @Query("client_id") clientId: String,
        @Query("ownerId") ownerId: String
    ): ApiResult<AccountList>

    @POST("login/forgotusernamepassword")
    suspend fun sendEmailForPasswordReset(
        @Query("emailaddress") emailAddress: String,
        @Query("client_id") clientId: String,
        @Query("lang") lang: String
    ): ApiResult<PasswordResetResponse>

    /**
     * Retrofit substitutes escrowToken into the path segment, URL-encoding it, while the other
     * values are added as query parameters.
     */
    @POST("login/resetpassword/{escrowToken}")
    suspend fun createNewPassword(
        @Path("escrowToken") escrowToken: String,
        @Query("newPassword") newPassword: String,
        @Query("confirmpassword") confirmPassword: String,
        @Query("username") username: String,
        @Query("client_id") clientId: String,
    ): ApiResult<PasswordResetResponse>
}
