package app.network

import android.content.Context
import auth.AuthAccountManager
import ow.b0_2
import ow.b_2
import ow.d0_2
import ow.f0_2
import app.util5.AppPreferences

class AuthTokenAuthenticator(private val context: Context) : b_2 {
    /**
     * A stored impersonation token takes precedence over the account token. Any exception yields
     * null.
     */
    private fun loadToken(): String? {
        return try {
            if(AppPreferences.getImpersonateToken(context).isNullOrEmpty()) {
                AuthAccountManager.instance.fetchAuthToken(false, false, null)
            }else{
                AppPreferences.getImpersonateToken(context)
            }
        }catch (e: Exception) {
            null
        }
    }

    private fun loadRefreshedToken(): String? {
        return try {
            if(AppPreferences.getImpersonateToken(context).isNullOrEmpty()) {
                // This differs from loadToken only by passing true first. With an impersonation
                // token, both return the same value.
                AuthAccountManager.instance.fetchAuthToken(true, false, null)
            }else{
                AppPreferences.getImpersonateToken(context)
            }

        }catch (e: Exception) {
            null
        }
    }

    override fun a(route: f0_2?, response: d0_2): b0_2? {
        val accessToken = loadToken()
        if (!accessToken.isNullOrBlank()) {
            // The token is reread under the lock, so concurrent failures reuse a token another
            // thread already obtained. Requests without an X-Authorization header are never
            // rebuilt.
            synchronized(this) {
                val newToken = loadToken()
                val requestToken = response.y().d("X-Authorization")
                if (!requestToken.isNullOrBlank()) {
                    // Retry if oldToken doesn't match newToken
                    if (!newToken.isNullOrBlank() && newToken != accessToken) {
                        return response.y().i()
                            .o("X-Authorization")
                            .a("X-Authorization", newToken)
                            .b();
                    }

                    // Fetch a new access_token.
                    val freshAccessToken = loadRefreshedToken()
                    if (freshAccessToken != null) {
                        return response
                            .y()
                            .i()
                            .o("X-Authorization")
                            .a("X-Authorization", freshAccessToken)
                            .b()
                    }
                }
            }
        }

        return null
    }

}
