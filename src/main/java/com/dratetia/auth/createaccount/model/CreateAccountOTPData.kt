/*
 * Pairs an owner id with a formatted phone number as one value.
 */
package com.dratetia.auth.createaccount.model

data class CreateAccountOTPData(
    val ownerId: String,
    val formattedPhoneNumber: String
)
