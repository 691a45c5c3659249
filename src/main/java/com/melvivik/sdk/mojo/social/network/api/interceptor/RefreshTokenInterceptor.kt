package com.melvivik.sdk.mojo.social.network.api.interceptor

import com.melvivik.sdk.mojo.social.base.providers.auth.AuthProvider
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Asks the host app for the token when AuthInterceptor has none, and once more after a 401, then
 * repeats the request with the new token.
 */
class RefreshTokenInterceptor(
    private val authProvider: AuthProvider,
    private val authInterceptor: AuthInterceptor,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        if (authInterceptor.token.isNullOrEmpty()) {
            authInterceptor.token = runBlocking { authProvider.getToken() }
        }
        val response = chain.proceed(chain.request())
        if (response.code != HTTP_UNAUTHORIZED) return response
        response.close()
        authInterceptor.token = runBlocking { authProvider.getToken() }
        return chain.proceed(chain.request())
    }

    private companion object {
        const val HTTP_UNAUTHORIZED = 401
    }
}
