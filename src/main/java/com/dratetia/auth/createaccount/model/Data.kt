/*
 * Holds the single createAccountEscrow string carried as the data field of CreateEscrowResponse.
 */
package com.dratetia.auth.createaccount.model

data class Data(
    val createAccountEscrow: String
)
