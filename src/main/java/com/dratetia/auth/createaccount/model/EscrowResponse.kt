/*
 * Pairs a status string with an EscrowData payload.
 */
package com.dratetia.auth.createaccount.model

data class EscrowResponse(
    val status: String,
    val data: EscrowData
)
