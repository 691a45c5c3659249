package com.dratetia.auth.login.model

/**
 * The tokens of a signed-in user. cookie is not sent by the server: the callers fill it from the
 * Set-Cookie headers before AuthAccountManager stores the data.
 */
data class LoginResponseData(
    val userId: String?,
    val access_token: String?,
    val refresh_token: String?,
    val expires_in: String?,
    val homeCountryCode: String?,
    val sessionId: String?,
    var cookie: String? = null
)
