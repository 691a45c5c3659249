/*
 * Pairs a status string with a Data payload holding one escrow string.
 */
package com.dratetia.auth.createaccount.model

data class CreateEscrowResponse(
    val status: String,
    val data: Data
)
