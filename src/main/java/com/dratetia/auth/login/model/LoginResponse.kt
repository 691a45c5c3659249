package com.dratetia.auth.login.model

/**
 * Body of the login/webcredentials and login/webtoken answers: a status with the token data.
 */
data class LoginResponse(
    val status: String?,
    val data: LoginResponseData?
)
