/*
 * Status string paired with a typed SendVerificationCodeData payload, unlike
 * PasswordResetResponse.
 */
package com.dratetia.auth.signinhelp.model

data class SendVerificationCodeResponse(val status: String, val data: SendVerificationCodeData)
