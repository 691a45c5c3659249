/*
 * Gives the Mojo SDK the auth token and user ID, read from ReaderManager on each call rather than
 * stored here.
 */
package app.annotation2

import com.melvivik.sdk.mojo.social.base.providers.auth.AuthProvider
import data.maintenance.ReaderManager

class MojoAuthProvider : AuthProvider {
    override suspend fun getToken(): String {
        return ReaderManager.instance().getAuthToken()
    }

    override suspend fun getUserId(): String {
        return ReaderManager.instance().getUserId()
    }
}
