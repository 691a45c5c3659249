/*
 * Pairs a status string with a CreateAccountEmailUsernameAvailability payload.
 */
package com.dratetia.auth.createaccount.model

data class EmailUserNameAvailableResponse(
    val status: String,
    val data: CreateAccountEmailUsernameAvailability
)
