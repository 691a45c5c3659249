/*
 * Implements the system account authenticator for this app. addAccount and a failed getAuthToken
 * hand back an intent that opens AuthenticationActivity. getAuthToken reads the account's stored
 * cookie string, keeps only the PiAuthSession cookie, and calls the refresh endpoint on the
 * caller's thread. On success it stores the new login data and returns the access token. On
 * failure it returns the login intent with status extras, removes the account on 401 or 403, and
 * broadcasts the same extras. The other operations return empty bundles.
 */
package auth.core

import android.accounts.AbstractAccountAuthenticator
import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import auth.AccountStatus
import auth.AuthAccountManager
import com.dratetia.auth.AuthenticationActivity
import com.dratetia.auth.login.model.LoginResponse
import com.dratetia.auth.login.model.LoginResponseData
import com.dratetia.auth.login.repo.LoginAPI
import kotlinx.coroutines.runBlocking
import net.ellazo.ApiResult
import net.ellazo.SessionManager
import app.util4.logDebug
import app.util4.logError

class PiAuthenticator(
    val context: Context
) : AbstractAccountAuthenticator(context) {

    override fun editProperties(
        response: AccountAuthenticatorResponse?,
        accountType: String?
    ): Bundle {
        return Bundle()
    }

    override fun addAccount(
        response: AccountAuthenticatorResponse?,
        accountType: String?,
        authTokenType: String?,
        requiredFeatures: Array<String>?,
        options: Bundle?
    ): Bundle {
        // The flag is true only when options is non-null and holds the key set to true; anything
        // else gives false.
        val launchCreateAccount =
            options != null && options.containsKey("launch_create_account") && options.getBoolean(
                "launch_create_account"
            )
        return buildResultBundle(
            response = response,
            accountType = accountType,
            policyAvailable = false,
            authAccount = null,
            launchCreateAccount = launchCreateAccount
        )
    }

    override fun confirmCredentials(
        response: AccountAuthenticatorResponse?,
        account: Account?,
        options: Bundle?
    ): Bundle {
        return Bundle()
    }

    override fun getAuthToken(
        response: AccountAuthenticatorResponse?,
        account: Account?,
        authTokenType: String?,
        options: Bundle?
    ): Bundle {

        // With no account there is nothing to refresh, so the bundle holds neither a token nor an
        // intent.
        if (account == null) {
            return Bundle()
        }

        val mAccountManager = AccountManager.get(context)
        // This cookie string, saved with the account, is the only credential used for the refresh.
        val piCookies = mAccountManager.getUserData(account, "pi.cookies")
        //refresh token flow
        val (data, statusCode, errorMessage) = fetchRefreshToken(piCookies)
        if (data != null) {
            val result = Bundle()
            // The refreshed data is written to the account before the token is returned.
            AuthAccountManager.storeLoginResponse(mAccountManager, account, data, 0)
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name)
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type)
            result.putString(AccountManager.KEY_AUTHTOKEN, data.access_token)
            result.putString(
                "auth_account_status_type",
                AccountStatus.REFRESH_TOKEN_SUCCESS.name
            )

            return result
        } else {
            // Returning a bundle with KEY_INTENT makes the account manager's caller launch the
            // login screen. The policy flag is set only for a 403.
            val result = buildResultBundle(
                response = response,
                accountType = account.type,
                policyAvailable = (statusCode == 403),
                authAccount = account.name,
                launchCreateAccount = false
            )
            result.putString(
                "auth_account_status_type",
                AccountStatus.REFRESH_TOKEN_FAILURE.name
            )
            // A missing status code is reported as 0.
            result.putInt("auth_api_status_code", statusCode ?: 0)
            if (errorMessage != null) {
                result.putString("auth_api_error_message", errorMessage)
            }
            // The account is dropped only for 401 or 403, so other failures such as network errors
            // leave it in place.
            if (statusCode == 401 || statusCode == 403) {
                AuthAccountManager.removeAccount(context, account, null, true)
            }
            val intent = Intent("com.dratetia.auth.refresh_authentication_status")
            // Listeners get the same extras as the returned bundle, including the login intent.
            intent.putExtras(result)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)

            return result
        }
    }

    override fun getAuthTokenLabel(authTokenType: String?): String? {
        // A null token type yields an empty label.
        return authTokenType ?: ""
    }

    override fun updateCredentials(
        response: AccountAuthenticatorResponse?,
        account: Account?,
        authTokenType: String?,
        options: Bundle?
    ): Bundle? {
        return Bundle()
    }

    override fun hasFeatures(
        response: AccountAuthenticatorResponse?,
        account: Account?,
        features: Array<out String>?
    ): Bundle? {
        return Bundle()
    }

    /**
     * Builds the bundle whose only entry is the KEY_INTENT intent, forwarding the request handle
     * so the launched activity can answer the original caller.
     */
    private fun buildResultBundle(
        response: AccountAuthenticatorResponse?,
        accountType: String?,
        policyAvailable: Boolean?,
        authAccount: String?,
        launchCreateAccount: Boolean?
    ): Bundle {

        val intentCtx = Intent(context, AuthenticationActivity::class.java).apply {
            putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response)
            putExtra(AccountManager.KEY_ACCOUNT_TYPE, accountType)
            // The account name is added only when known; addAccount passes null.
            if (authAccount != null) {
                putExtra(AccountManager.KEY_ACCOUNT_NAME, authAccount)
            }
            putExtra("policy_available", policyAvailable)
            putExtra("launch_create_account", launchCreateAccount)
        }

        val intent = AccountManager.KEY_INTENT
        val bundle = Bundle().apply {
            putParcelable(intent, intentCtx)
        }
        return bundle
    }

    private fun parseLoginResponse(g: ApiResult<LoginResponse>): Triple<LoginResponseData?, Int?, String?> {
        return if (g is ApiResult.Success) {
            logDebug("Response", g.toString())
            // Every Set-Cookie value is joined into a bracketed list, e.g. "A=1" and "B=2" give
            // "[A=1,B=2]". With no header the result is empty.
            val responseCookie = g.header?.values("Set-Cookie")?.joinToString(",", "[", "]") ?: ""
            val loginResponse = g.data?.data
            // A "|" is appended, so two cookies give "[A=1,B=2]|".
            loginResponse?.cookie = "${responseCookie}|"
            Triple(loginResponse, g.code, "")
        } else {
            logError("Response", (g as ApiResult.Failure).data.toString())
            // On failure the failure data becomes the error message that getAuthToken passes on.
            Triple(null, g.code, g.data)
        }
    }

    private fun fetchRefreshToken(refreshToken: String): Triple<LoginResponseData?, Int?, String?> =
        runBlocking {
            val graphQLMap = HashMap<String, String>(3)
            var cookie = refreshToken
            // Example: "a=1; PiAuthSession=xyz; b=2" splits so that part 1 is "xyz; b=2", giving
            // the cookie "PiAuthSession=xyz". Input without the marker is sent unchanged.
            val parts = refreshToken.split("PiAuthSession=")
            // Only a cookie string that contains the session marker has a part after it
            if (parts.size > 1) {
                val arr = parts[1].split(";")
                if (arr.isNotEmpty()) {
                    cookie = "PiAuthSession=${arr[0]}"
                }
            }

            graphQLMap["client_id"] = AuthAccountManager.clientId ?: ""
            graphQLMap["refresh"] = "true"
            graphQLMap["isMobile"] = "true"
            val loginService =
                SessionManager.getInstance(context).create(LoginAPI::class.java)
            val deviceInfo = AuthAccountManager.buildDeviceInfoHeader(app = context)
            val g =
                loginService.refreshToken(cookie, deviceInfo, graphQLMap)
            return@runBlocking parseLoginResponse(g)
        }
}
