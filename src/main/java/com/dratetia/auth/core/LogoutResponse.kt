package com.dratetia.auth.core

/**
 * Body of the login/logout answer.
 */
data class LogoutResponse(val status: String?, val data: Any?)
