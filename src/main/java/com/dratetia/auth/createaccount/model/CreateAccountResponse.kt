/*
 * Wraps a single string payload, which may be null.
 */
package com.dratetia.auth.createaccount.model

data class CreateAccountResponse(
    val data: String?
)
