package app.auth2

import android.text.TextUtils
import app.di.AssessmentManager
import java.io.IOException
import java.util.HashMap
import java.util.UUID
import ow.d0_2
import ow.u_2
import ow.w_2

/**
 * Headers are rebuilt for every request, so each call gets a fresh correlation id and the current
 * token.
 */
class AuthHeaderInterceptor(private val correlationTokenPrefix: String, private val userAgent: String) : w_2 {
    private var tokenHeaderName = "x-authorization"
    private var defaultApiKey = "YOUR_API_KEY" //used when no api key is configured

    private fun buildHeaders(): u_2 {
        val requestHeaders = HashMap<String, String>()

        val assessmentApi = AssessmentManager.getInstance()
        val hostAppName = assessmentApi.hostAppName
        val bearerToken = assessmentApi.authToken

        // The chosen header name stays in the field and is reused by later requests from this
        // interceptor.
        when {
            hostAppName.equals("Cite", ignoreCase = true) -> {
                tokenHeaderName = if (assessmentApi.isDebugEnabled) "myCloudProxySession" else "PearsonSSOSession"
            }
            hostAppName.equals("Atira", ignoreCase = true) -> {
                // The cookie is sent only for this host name, and only when one is set.
                if (assessmentApi.cookie != null) {
                    requestHeaders["Cookie"] = assessmentApi.cookie
                }
            }
        }

        requestHeaders["content-type"] = "application/json"
        requestHeaders["User-Agent"] = userAgent

        // For example, prefix "app-" gives "app-" followed by a random UUID.
        val correlationId = correlationTokenPrefix + UUID.randomUUID()
        requestHeaders["correlation-id"] = correlationId

        val citeTestEnvApiKey = assessmentApi.citeAssessmentApiKey
        // Falls back to defaultApiKey when no key is configured.
        requestHeaders["x-apikey"] = citeTestEnvApiKey ?: defaultApiKey

        // The token header is left out when the token is null or empty.
        if (!TextUtils.isEmpty(bearerToken)) {
            requestHeaders[tokenHeaderName] = bearerToken
        }

        return u_2.b.g(requestHeaders)
    }

    @Throws(IOException::class)
    override fun intercept(chain: w_2.a_2): d0_2 {
        val oldRequest = chain.request()
        val newHeaders = buildHeaders()
        // The headers from buildHeaders go on a rebuilt copy of the incoming request.
        val newRequest = oldRequest.i().j(newHeaders).k(oldRequest.h(), oldRequest.a()).b()

        return chain.b(newRequest)
    }

}
