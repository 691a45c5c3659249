package app.network

import android.content.Context
import com.dratetia.aqua.auth.repo.UserProfileAPI
import kotlinx.coroutines.runBlocking
import ow.b0_2
import ow.b_2
import ow.d0_2
import ow.f0_2
import app.util5.BookShelfUtility

class CdnTokenAuthenticator(private val context: Context?, private val bookId: String) : b_2 {
    private fun loadCachedToken(): String? {
        if (context == null) return null
        val utility = BookShelfUtility()
        return utility.getCdnTokenPair(context).b()
    }

    private fun fetchCdnToken(): String? {
        if (context == null) return null
        val userProfileApi = ServiceFactory.getInstance(context).createService(UserProfileAPI::class.java)
        // runBlocking holds the calling thread until the token request returns.
        val getNewCdnToken = runBlocking {
            val tokenUrl = String.format(ServiceUrls.productTokenUrl, bookId)
            userProfileApi.getCdnToken(tokenUrl)
        }
        val utility = BookShelfUtility()
        return utility.handleCdnResponse(context, getNewCdnToken)
    }

    /**
     * Null is returned, so nothing is retried, when no token is cached or the failed request
     * carried no etext-cdn-token header.
     */
    override fun a(route: f0_2?, response: d0_2): b0_2? {
        val failedToken = loadCachedToken()

        if (!failedToken.isNullOrBlank()) {
            // The cached token is reread under the lock. A thread that waited then reuses a token
            // another thread already stored instead of fetching again.
            synchronized(this) {
                val newToken = loadCachedToken()
                val requestToken = response.y().d("etext-cdn-token")
                if (!requestToken.isNullOrBlank()) {
                    // Retry if failedToken doesn't match newToken
                    if (!newToken.isNullOrBlank() && newToken != failedToken) {
                        return response.y().i()
                            .o("etext-cdn-token")
                            .a("etext-cdn-token", newToken)
                            .b()
                    }
                    val freshToken = fetchCdnToken()
                    if (freshToken != null) {
                        return response
                            .y()
                            .i()
                            .o("etext-cdn-token")
                            .a("etext-cdn-token", freshToken)
                            .b()
                    }
                }
            }
        }

        return null
    }

}
