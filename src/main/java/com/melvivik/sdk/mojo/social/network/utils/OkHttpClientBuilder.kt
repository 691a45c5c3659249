package com.melvivik.sdk.mojo.social.network.utils

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * Builds the SDK's base OkHttpClient: the interceptors that build's block adds, in order, and the
 * SDK's timeouts.
 */
class OkHttpClientBuilder {

    val interceptors: MutableList<Interceptor> = mutableListOf()

    fun build(block: OkHttpClientBuilder.() -> Unit = {}): OkHttpClient {
        block()
        return OkHttpClient.Builder()
            .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .apply { interceptors.forEach { addInterceptor(it) } }
            .build()
    }

    private companion object {
        const val TIMEOUT_SECONDS = 60L
    }
}
