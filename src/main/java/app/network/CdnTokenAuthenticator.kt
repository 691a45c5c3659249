/*
 * Retries a request with a fresh etext-cdn-token header for the given book. The cached token comes
 * from BookShelfUtility. When it is missing, nothing is retried. Under a lock, a token that
 * changed since the first read is reused directly. Otherwise fetchCdnToken asks UserProfileAPI for
 * a new one and handleCdnResponse turns that reply into the token. A null context makes both
 * loaders return null, so authenticate returns null.
 */
package app.network

import android.content.Context
import com.dratetia.aqua.auth.repo.UserProfileAPI
import kotlinx.coroutines.runBlocking
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import app.util5.BookShelfUtility

class CdnTokenAuthenticator(private val context: Context?, private val bookId: String) : Authenticator {
    private fun loadCachedToken(): String? {
        if (context == null) return null
        val utility = BookShelfUtility()
        return utility.getCdnTokenPair(context).second
    }

    private fun fetchCdnToken(): String? {
        if (context == null) return null
        val userProfileApi = ServiceFactory.getValue(context).createService(UserProfileAPI::class.java)
        // runBlocking holds the thread that is running the authenticator until the suspending
        // request finishes.
        val getNewCdnToken = runBlocking {
            // bookId is formatted into the placeholder of productTokenUrl, so each book gets its
            // own token endpoint.
            val tokenUrl = String.format(ServiceUrls.productTokenUrl, bookId)
            userProfileApi.getCdnToken(tokenUrl)
        }
        val utility = BookShelfUtility()
        return utility.handleCdnResponse(context, getNewCdnToken)
    }

    override fun authenticate(route: Route?, response: Response): Request? {
        val failedToken = loadCachedToken()

        if (!failedToken.isNullOrBlank()) {
            synchronized(this) {
                val newToken = loadCachedToken()
                val requestToken = response.request.header("etext-cdn-token")
                // A failed request that never sent the CDN header is not retried.
                if (!requestToken.isNullOrBlank()) {
                    // Retry if failedToken doesn't match newToken
                    if (!newToken.isNullOrBlank() && newToken != failedToken) {
                        return response.request.newBuilder()
                            .removeHeader("etext-cdn-token")
                            .addHeader("etext-cdn-token", newToken)
                            .build()
                    }
                    // Reached when the cached token still equals the one that failed, so a network
                    // fetch is needed.
                    val freshToken = fetchCdnToken()
                    if (freshToken != null) {
                        return response
                            .request
                            .newBuilder()
                            .removeHeader("etext-cdn-token")
                            .addHeader("etext-cdn-token", freshToken)
                            .build()
                    }
                }
            }
        }

        return null
    }

}
