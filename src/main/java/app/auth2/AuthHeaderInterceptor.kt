/*
 * Adds a set of headers to every outgoing OkHttp request, built fresh on each call from the
 * AssessmentManager singleton's current host app name, auth token, cookie and API key. intercept
 * replaces the request's headers wholesale with this set and keeps the method and body, so headers
 * set earlier on the request are dropped.
 */
package app.auth2

import android.text.TextUtils
import app.di.AssessmentManager
import java.io.IOException
import java.util.HashMap
import java.util.UUID
import okhttp3.Headers
import okhttp3.Headers.Companion.toHeaders
import okhttp3.Interceptor
import okhttp3.Response

class AuthHeaderInterceptor(private val correlationTokenPrefix: String, private val userAgent: String) : Interceptor {
    /**
     * Header that carries the bearer token; buildHeaders may reassign it, and the new name then
     * stays on this instance for later requests.
     */
    private var tokenHeaderName = "x-authorization"
    private var defaultApiKey = "YOUR_API_KEY" //used when no api key is configured

    private fun buildHeaders(): Headers {
        val requestHeaders = HashMap<String, String>()

        val assessmentApi = AssessmentManager.getInstance()
        val hostAppName = assessmentApi.hostAppName
        val bearerToken = assessmentApi.authToken

        when {
            // For one host name the token header name depends on the debug flag; for the other,
            // the stored cookie is forwarded when it is not null.
            hostAppName.equals("Cite", ignoreCase = true) -> {
                tokenHeaderName = if (assessmentApi.debugEnabled) "myCloudProxySession" else "PearsonSSOSession"
            }
            hostAppName.equals("Atira", ignoreCase = true) -> {
                if (assessmentApi.cookie != null) {
                    requestHeaders["Cookie"] = assessmentApi.cookie
                }
            }
        }

        requestHeaders["content-type"] = "application/json"
        requestHeaders["User-Agent"] = userAgent

        // A new random UUID is appended on every call, so each request gets a distinct correlation
        // id under the same prefix.
        val correlationId = correlationTokenPrefix + UUID.randomUUID()
        requestHeaders["correlation-id"] = correlationId

        val citeTestEnvApiKey = assessmentApi.citeAssessmentApiKey
        requestHeaders["x-apikey"] = citeTestEnvApiKey ?: defaultApiKey

        if (!TextUtils.isEmpty(bearerToken)) {
            requestHeaders[tokenHeaderName] = bearerToken
        }

        return requestHeaders.toHeaders()
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val oldRequest = chain.request()
        val newHeaders = buildHeaders()
        val newRequest = oldRequest.newBuilder().headers(newHeaders).method(oldRequest.method, oldRequest.body).build()

        return chain.proceed(newRequest)
    }

}
