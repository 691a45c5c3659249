/*
 * Supplies a new X-Authorization header when a response asks OkHttp to authenticate. authenticate
 * reads the current token and then reads it again inside a lock. If the token changed in between,
 * another thread has already replaced it, so the request is retried with that value; otherwise a
 * refreshed token is requested. In both loaders a non-empty stored impersonate token wins over the
 * account manager, and any exception becomes null.
 */
package app.network

import android.content.Context
import auth.AuthAccountManager
import okhttp3.Request
import okhttp3.Authenticator
import okhttp3.Response
import okhttp3.Route
import app.util5.AppPreferences

class AuthTokenAuthenticator(private val context: Context) : Authenticator {
    private fun loadToken(): String? {
        return try {
            if(AppPreferences.getImpersonateToken(context).isNullOrEmpty()) {
                AuthAccountManager.getAuthToken(false, false, null)
            }else{
                AppPreferences.getImpersonateToken(context)
            }
        }catch (e: Exception) {
            null
        }
    }

    /**
     * Same as loadToken except that it passes true as the first argument to getAuthToken.
     */
    private fun loadRefreshedToken(): String? {
        return try {
            if(AppPreferences.getImpersonateToken(context).isNullOrEmpty()) {
                AuthAccountManager.getAuthToken(true, false, null)
            }else{
                AppPreferences.getImpersonateToken(context)
            }

        }catch (e: Exception) {
            null
        }
    }

    /**
     * Returning null tells OkHttp to stop and deliver the failed response. That happens when no
     * token is available, when the failed request carried no X-Authorization header, or when
     * refreshing yields null.
     */
    override fun authenticate(route: Route?, response: Response): Request? {
        val accessToken = loadToken()
        if (!accessToken.isNullOrBlank()) {
            // Locking on this instance makes concurrent failures wait, so only one thread at a
            // time decides whether to reuse or refresh.
            synchronized(this) {
                val newToken = loadToken()
                // Only requests that actually sent the header are retried; requests without it get
                // null.
                val requestToken = response.request.header("X-Authorization")
                if (!requestToken.isNullOrBlank()) {
                    // Retry if oldToken doesn't match newToken
                    if (!newToken.isNullOrBlank() && newToken != accessToken) {
                        return response.request.newBuilder()
                            .removeHeader("X-Authorization")
                            .addHeader("X-Authorization", newToken)
                            .build();
                    }

                    // Fetch a new access_token.
                    val freshAccessToken = loadRefreshedToken()
                    if (freshAccessToken != null) {
                        return response
                            .request
                            .newBuilder()
                            .removeHeader("X-Authorization")
                            .addHeader("X-Authorization", freshAccessToken)
                            .build()
                    }
                }
            }
        }

        return null
    }

}
