package com.dratetia.auth.login.model

/**
 * The two cookies of a staff SSO web session: the refresh token and the routing region.
 */
data class CookieInfo(val refreshToken: String, val routingRegion: String)
