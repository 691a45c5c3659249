/*
 * Logs out a session token through a remote logout service and returns the HTTP status code. A
 * failed call is also announced to local listeners as a login-failure status.
 */
package auth.core

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import auth.AccountStatus
import com.dratetia.auth.core.LogoutResponse
import com.dratetia.auth.core.LogoutService
import net.ellazo.ApiResult
import net.ellazo.SessionManager

class Logout(private val context: Context) {

    /**
     * Both outcomes return the call's code; only a failure broadcasts first.
     */
    private fun extractStatusCode(response: ApiResult<LogoutResponse>): Int? {
        when (response) {
            is ApiResult.Success -> {
                return response.code
            }

            is ApiResult.Failure -> {
                // Listeners read the status type, the failing code and the response body text from
                // this broadcast.
                val intent = Intent("com.dratetia.auth.login.authentication.status").apply {
                    putExtra(
                        "auth_account_status_type",
                        AccountStatus.LOGIN_FAILURE.name
                    )
                    putExtra("login_status_code", response.code)
                    putExtra("login_body_message", response.data)
                }
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                return response.code
            }
        }
    }

    suspend fun logout(token: String): Int {
        val logoutService =
            SessionManager.getInstance(context).create(LogoutService::class.java)
        // The second argument is always passed as false.
        val g = logoutService.logout(token, false)
        val statusCode = this.extractStatusCode(g)
        // A missing status code is returned as 0.
        return statusCode ?: 0
    }
}
