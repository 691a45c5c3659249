package com.dratetia.auth.login.model

/**
 * Error body of a refused login; for a 403 the message carries the escrow ticket of the policies
 * still to accept.
 */
data class LoginError(
    val status: String?,
    val message: String?
)
