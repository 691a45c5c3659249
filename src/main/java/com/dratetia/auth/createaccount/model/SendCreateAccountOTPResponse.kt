package com.dratetia.auth.createaccount.model

/**
 * Answer of the create-account code request, with the owner id of the code.
 */
data class SendCreateAccountOTPResponse(val status: String, val data: CreateAccountOTPData)
