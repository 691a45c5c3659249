package com.melvivik.sdk.mojo.social.network.api.interceptor

import com.melvivik.sdk.mojo.social.base.managers.logs.LogsManager
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Hands one line per call (method, url, status) to the host app's LogsManager.
 */
class LogsInterceptor(private val logsManager: LogsManager) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        logsManager.log("${request.method} ${request.url} -> ${response.code}")
        return response
    }
}
