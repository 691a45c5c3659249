/*
 * Adds authentication and tenant headers to each request passing through this OkHttp interceptor,
 * then forwards the request down the chain. The bearer token comes from getAuthToken and the
 * tenant values from ServiceUrls. The region and X-GAB headers come from the shared SessionState2
 * state, read when each request is made.
 */
package app.util5

import android.content.Context
import android.text.TextUtils
import app.session.SessionState2
import auth.AuthAccountManager
import okhttp3.Interceptor
import okhttp3.Response
import app.network.ServiceUrls

class AuthHeaderInterceptor(appContext: Context) : Interceptor {

    private val context = appContext

    override fun intercept(chain: Interceptor.Chain): Response {
        val requestBuilder = chain.request().newBuilder()

        // When no token is available, the Authorization header is left off rather than sent empty.
        getAuthToken()
            ?.let { requestBuilder.header("Authorization", "Bearer $it") }

        requestBuilder.header("X-Tenant-Id", ServiceUrls.getTenantId())
        requestBuilder.header("X-Tenant-Key", ServiceUrls.getTenantKey())
        // A true SessionState2.dirty sends SIN; otherwise IRE is sent.
        val region = if (SessionState2.dirty) "SIN" else "IRE"
        requestBuilder.header("X-Tenant-Region", region)

        SessionState2.run {
            if (!TextUtils.isEmpty(token)) {
                requestBuilder.header("X-GAB-Authorization", token)
            }

            if (!TextUtils.isEmpty(sessionId)) {
                requestBuilder.header("X-GAB-UserId", sessionId)
            }

        }

        val request = requestBuilder.build()

        return chain.proceed(request)
    }

    /**
     * Any exception from either token source is swallowed and yields null.
     */
    private fun getAuthToken(): String? {
        var token: String? = null
        try {
            token =
                if (AppPreferences.isUserImpersonate(context)) {
                    AppPreferences.getImpersonateToken(context)
                } else {
                    val accountManager = AuthAccountManager
                    accountManager.getAuthToken(false, false, null)
                }
        } catch (e: Exception) {
            // ignore the exception from getting auth token. Calling
            // method handles the case
            // where auth token is `null`.
        }

        return token
    }

    companion object
}
