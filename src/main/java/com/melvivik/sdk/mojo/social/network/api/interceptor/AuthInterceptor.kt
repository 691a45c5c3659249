package com.melvivik.sdk.mojo.social.network.api.interceptor

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the bearer token that RefreshTokenInterceptor last put here; no header while it has none.
 */
class AuthInterceptor : Interceptor {

    @Volatile
    var token: String? = null

    override fun intercept(chain: Interceptor.Chain): Response {
        val current = token
        val request = if (current.isNullOrEmpty()) {
            chain.request()
        } else {
            chain.request().newBuilder().header(AUTHORIZATION, "$BEARER $current").build()
        }
        return chain.proceed(request)
    }

    companion object {
        const val AUTHORIZATION = "Authorization"
        const val BEARER = "Bearer"
    }
}
