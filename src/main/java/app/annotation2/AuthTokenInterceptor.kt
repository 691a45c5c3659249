/*
 * Adds an "Authorization: Bearer" header built from the X-Authorization entry of
 * SyncConfigurator's stored headers and ignores every other entry. If that entry is null, empty or
 * the text "null", the request is not sent and ApiClientProvider.unauthorizedResponse is returned
 * instead. A null map, or one without X-Authorization, lets the request through unchanged.
 */
package app.annotation2

import app.config.SyncConfigurator
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class AuthTokenInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val original: Request = chain.request()
        var authRequired = true
        // Request customization: add request headers
        val m: MutableMap<String, String?>? = SyncConfigurator.getHeaders()
        val requestBuilder: Request.Builder = original.newBuilder()
        if (m != null) {
            for(k in m.keys) {
                when (k) {
                    "X-Authorization" -> {
                        val authToken = m[k]
                        // The match ignores case: a stored "NULL" blocks the call, while "abc"
                        // sends "Bearer abc".
                        if (authToken == null || authToken.isEmpty() || authToken.equals("null", ignoreCase = true)) {
                            authRequired = false
                        } else {
                            requestBuilder.addHeader("Authorization", "Bearer $authToken")
                        }
                    }
                }
            }
        }

        requestBuilder.method(original.method, original.body)
        return if (authRequired) {
            val req: Request = requestBuilder.build()
            chain.proceed(req)
        } else {
            ApiClientProvider.unauthorizedResponse(chain)
        }
    }
}
