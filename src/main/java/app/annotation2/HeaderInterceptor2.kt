/*
 * Copies every entry of SyncConfigurator's stored header map onto the request under its own name.
 * If any value is null, empty or the text "null", the request is not sent and
 * ApiClientProvider.unauthorizedResponse is returned. A null map lets the request through
 * unchanged.
 */
package app.annotation2

import app.config.SyncConfigurator
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class HeaderInterceptor2 : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val original: Request = chain.request()
        var authRequired = true
        // Request customization: add request headers
        val m: MutableMap<String, String?>? = SyncConfigurator.getHeaders()
        val requestBuilder: Request.Builder = original.newBuilder()
        if (m != null) {
            for(k in m.keys) {
                    val drmToken = m[k]
                    if (drmToken == null || drmToken.isEmpty() || drmToken.equals("null", ignoreCase = true)) {
                        authRequired = false
                    } else {
                        // addHeader appends, so a name the request already carries is sent twice.
                        requestBuilder.addHeader(k, drmToken)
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
