/*
 * Payload of SendVerificationCodeResponse: an owner id and a formatted phone number.
 */
package com.dratetia.auth.signinhelp.model

data class SendVerificationCodeData(
        val ownerId: String,

        val formattedPhoneNumber: String
)
