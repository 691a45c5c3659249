package auth

import android.accounts.Account
import android.accounts.AccountManager
import android.accounts.AccountManagerCallback
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import app.analytics3.AnalyticsCallback
import app.util4.getAndroidId
import app.util4.getPrivacyPolicyUrl
import app.util4.isTablet
import app.util4.localizeUrl
import app.util4.logDebug
import app.util4.logError
import auth.callback.LoginCallback
import auth.callback.LogoutCallback
import auth.core.Logout
import auth.env.Environment2
import auth.env.EnvironmentConfig
import auth.env.EnvironmentConfig2
import com.google.gson.Gson
import com.dratetia.auth.login.model.DeviceInfo
import com.dratetia.auth.login.model.LoginResponseData
import java.util.HashMap

/**
 * Process-wide singleton. initialize must run before any member that reads context, accountType or
 * authTokenType, because those lateinit fields throw until they are set.
 */
object AuthAccountManager {
    var loginUiType: LoginUiType = LoginUiType.Generic
        private set

    private var hideHeader = false
    private var multiUser = false
    private var keepSignedIn = true
    private var ssoEnabled = true
    private var signupEnabled = true
    private var forgotPasswordEnabled = true
    private var forceReauth = false
    private var debugMode = false
    private var showAccountsDialog = true
    private var logoutPending = false
    private var offlineMode = false
    private var rememberMe = false
    private var termsAccepted = false
    private var analyticsEnabled = false
    
    private var expiryWindow: Long = 0
    
    private var logoutListener: LogoutCallback? = null
    private var loginListener: LoginCallback? = null
    private var authResultListener: AnalyticsCallback? = null
    
    private lateinit var context: Context
    private lateinit var accountType: String
    private lateinit var authTokenType: String
    private var environmentConfigs: HashMap<Environment2, EnvironmentConfig2>? = null

    /**
     * @return The environment specific client id
     */
    val clientId: String?
        get() {
            // Null when no configs were given or the current environment has no entry.
            var config: EnvironmentConfig2? = null
            if (environmentConfigs != null) {
                config = environmentConfigs!![EnvironmentConfig.getCurrentEnvironment()]
            }
            return if (config != null) {
                config.clientId
            } else {
                null
            }
        }

    /**
     * @return environment specific login UI url
     */
    val loginUrl: String
        get() {
            var config: EnvironmentConfig2? = null
            if (environmentConfigs != null) {
                config = environmentConfigs!![EnvironmentConfig.getCurrentEnvironment()]
            }
            val loginUrl = if (config != null) {
                config.loginUrl
            } else {
                null
            }
            // Throws NullPointerException when the current environment has no config, unlike
            // clientId.
            return getPrivacyPolicyUrl(loginUrl!!)
        }

    /**
     * @return environment specific logout URL
     */
    val logoutUrl: String
        get() {
            var config: EnvironmentConfig2? = null
            if (environmentConfigs != null) {
                config = environmentConfigs!![EnvironmentConfig.getCurrentEnvironment()]
            }
            val logoutUrl = if (config != null) {
                config.logoutUrl
            } else {
                null
            }
            // Throws NullPointerException when the current environment has no config.
            return localizeUrl(logoutUrl!!)
        }

    /**
     * Returns the user identity id for the logged in user
     *
     * @return user identity id
     */
    val userIdentityId: String?
        get() {
            val am = AccountManager.get(context)
            val account = activeAccount
            return if (account != null) {
                am.getUserData(account, "pi.userIdentityId")
            } else null
        }

    /**
     * Returns the session id for the logged in user
     *
     * @return session id
     */
    val sessionId: String?
        get() {
            val am = AccountManager.get(context)
            val account = activeAccount
            return if (account != null) {
                am.getUserData(account, "pi.sessionId")
            } else null
        }

    /**
     * Returns the home country code for the logged in user
     *
     * @return home country code
     */
    val homeCountryCode: String?
        get() {
            val am = AccountManager.get(context)
            val account = activeAccount
            return if (account != null) {
                am.getUserData(account, "pi.homeCountryCode")
            } else null
        }

    /**
     * @return The cached access token of the active account or null if there is none.
     */
    val cachedAuthToken: String?
        get() {
            val account = activeAccount
            val am = AccountManager.get(context)
            return if (account != null) {
                am.peekAuthToken(account, authTokenType)
            } else null
        }

    /**
     * @return The cookies stored for the active account or null if there is no account
     */
    val cookies: String?
        get() {
            val account = activeAccount
            var cookies: String? = null
            if (account != null) {
                cookies = AccountManager.get(context).getUserData(account, "pi.cookies")
            }
            return cookies
        }

    /**
     * @return whether a logout is pending
     */
    val isLogoutPending: Boolean
        get() = logoutPending

    /**
     * @return whether offline mode is enabled
     */
    val isOfflineMode: Boolean
        get() = offlineMode

    /**
     * @return The first account of the configured account type or null if there is none
     */
    val activeAccount: Account?
        get() {
            // The active account is whatever AccountManager lists first for the account type. With
            // several accounts, the rest are ignored here.
            val accounts = accounts
            return if (accounts.isNotEmpty()) {
                accounts[0]
            } else {
                null
            }
        }

    /**
     * @return is configured to enable debug mode
     */
    val isDebugMode: Boolean
        get() = debugMode

    /**
     * @return is configured to force the re-auth
     */
    val isForceReauth: Boolean
        get() = forceReauth

    /**
     * @return is configured to show the Forgot Password link
     */
    val isForgotPasswordEnabled: Boolean
        get() = forgotPasswordEnabled

    /**
     * @return is configured to hide the header
     */
    val isHideHeader: Boolean
        get() = hideHeader

    /**
     * @return is configured to enable SSO
     */
    val isSsoEnabled: Boolean
        get() = ssoEnabled

    /**
     * @return is configured to show the Sign-up link
     */
    val isSignupEnabled: Boolean
        get() = signupEnabled

    /**
     * @return keep signed in state
     */
    val isKeepSignedIn: Boolean
        get() = keepSignedIn

    /**
     * @return remember username state
     */
    val isRememberMe: Boolean
        get() = rememberMe

    /**
     * @return user privacy settings Terms and Conditions flag
     */
    val isTermsAccepted: Boolean
        get() = termsAccepted

    /**
     * @return is the logged in user or not
     */
    val isLoggedIn: Boolean
        get() = activeAccount != null

    /**
     * @return MultiUser state
     */
    val isMultiUser: Boolean
        get() = multiUser

    /**
     * @return is configured to show the account picker/"keep me signed in" dialog
     */
    val isShowAccountsDialog: Boolean
        get() = showAccountsDialog

    /**
     * Checks whether auth flow completed successfully
     *
     * @return true if the stored auth completed flag is "true"
     */
    // Check explicitly for "true" match
    val isAuthCompleted: Boolean
        get() {
            // A missing account, a missing value, or anything other than "true" (ignoring case)
            // all read as false.
            val account = activeAccount
            if (account != null) {
                val am = AccountManager.get(context)
                val authCompleted = am.getUserData(account, "pi.authCompleted")
                if (authCompleted != null) {
                    return authCompleted.equals("true", ignoreCase = true)
                }
            }
            return false
        }

    /**
     * @return login attempts
     */
    var loginAttempts: Int? = 0
        private set

    /**
     * Gets the accounts of the configured account type.
     *
     * @return the accounts of the configured account type
     */
    val accounts: Array<Account>
        get() {
            val am = AccountManager.get(context)
            return am.getAccountsByType(accountType)
        }

    /**
     * Invalidates the cached access token if expired. This ensures that a fresh token is not available for the next invocation to
     * obtain token.
     *
     * @param am the AccountManager object instance
     * @param account the account whose token is checked
     */
    private fun invalidateExpiredToken(am: AccountManager, account: Account) {
        // The old token is peeked before invalidating, because invalidateAuthToken needs the token
        // string. Once it is removed from the cache, the next request goes to the authenticator.
        if (isTokenExpired) {
            logDebug(message = "Token expired. Invalidating: " + account.name)
            val oldToken = am.peekAuthToken(account, authTokenType)
            am.invalidateAuthToken(accountType, oldToken)
        }
    }

    /**
     * Adds an account for the specified account type.
     *
     * @param activity the Activity context to add the account
     * @param callback The callback to invoke when the request completes
     */
    fun addAccount(activity: AppCompatActivity?, callback: AccountManagerCallback<Bundle>) {
        // Fails fast on a null activity. AccountManager needs it to show its own screens on top.
        if (activity == null) {
            throw IllegalArgumentException("Invalid context and/or callback")
        }
        val options = Bundle()
        options.putString("key.source", "app")
        val am = AccountManager.get(activity)
        am.addAccount(accountType,  // accountType
                authTokenType,  // authTokenType
                null,  // requiredFeatures (none)
                options,  // addAccountOptions
                activity,  // current activity so that it can pop up a screen on top of this one, if needed.
                callback,  // callback for when action is complete.
                null    // handler (main thread)
        )
    }

    /**
     * Returns the auth token of the active account, requesting a new one if none is cached.
     *
     * @param invalidate whether the existing token is invalidated first
     * @param notifyAuthFailure whether a notification is shown if authentication fails
     * @param callback the callback to be invoked
     * @return the auth token or null
     */
    fun getAuthToken(invalidate: Boolean, notifyAuthFailure: Boolean, callback: AccountManagerCallback<Bundle>?): String? {
        // Without an active account there is nothing to fetch, so this returns null without any
        // request.
        val account = activeAccount ?: return null
        val am = AccountManager.get(context)
        val oldToken = am.peekAuthToken(account, authTokenType)
        // An explicit invalidate drops the token unconditionally. Otherwise it is dropped only
        // when isTokenExpired says so.
        if (invalidate) {
            logDebug(message = "Invalidating existing token")
            am.invalidateAuthToken(accountType, oldToken)
        } else {
            invalidateExpiredToken(am, account)
        }
        // Peeked again because the invalidation above may have removed it. Null means a new token
        // must be requested.
        var token = am.peekAuthToken(account, authTokenType)
        if (token == null) {
            var newToken: String? = null
            try {
                // AccountManagerFuture.result blocks until the authenticator answers, so this must
                // not run on the main thread. Any exception is logged and leaves the result null.
                newToken = am.getAuthToken(account, authTokenType, null, notifyAuthFailure, callback, null)
                        .result.getString("authtoken")
            } catch (e: Exception) {
                logError("Exception", e.message, e)
            }
            token = newToken
        }
        return token
    }

    /**
     * Handle the response status codes
     *
     * @param statusCodes the array of status codes
     */
    fun handleStatusCodes(vararg statusCodes: Int) {
        // Each known code stores an empty marker value under its key. Unknown codes are ignored,
        // and nothing is stored without an active account.
        val account = activeAccount
        if (account != null) {
            val am = AccountManager.get(context)
            for (code in statusCodes) {
                when (code) {
                    401 ->  // Handle auth concern
                        am.setUserData(account, "pi.authConcernRequired", "")
                    403 ->  // Handle policy concern
                        am.setUserData(account, "pi.policyConcernRequired", "")
                    1001 ->  // Handle policy concern declined
                        am.setUserData(account, "pi.policyConcernDeclined", "")
                }
            }
        }
    }

    /**
     * Set if auth flow is completed
     *
     * @param flag indicates status of the login flow
     */
    fun setAuthCompleted(flag: Boolean) {
        val account = activeAccount
        if (account != null) {
            val am = AccountManager.get(context)
            // Boolean.toString writes "true" or "false", which matches the check in
            // isAuthCompleted.
            am.setUserData(account, "pi.authCompleted", java.lang.Boolean.toString(flag))
        }
    }

    /**
     * Ends the active auth session and performs account removal (if applicable)
     *
     * @param context the context
     * @param callback the callback to be invoked
     */
    suspend fun fetchAccessToken(context: Context?, callback: AccountManagerCallback<Bundle>?): Int {
        // Removes the active account and, when a refresh token is found, logs out with it and
        // returns the logout status. It returns 0 when there is no account or no refresh token.
        val am = AccountManager.get(context ?: this.context)
        var statusCode: Int
        val account = activeAccount
        if (account != null) {
            // Read before removeAccount, because the account's user data goes away with it.
            var cookieRefresh = am.getUserData(account, "key.refreshToken")
            if (cookieRefresh.isNullOrEmpty()) {
                // Special case where the cookie based authorization was used
                val cookies = cookies
                if (cookies != null) {
                    // Falls back to the PiAuthSession cookie value. For example, "a=1;
                    // PiAuthSession=abc; b=2" gives "abc".
                    val sessionTokens = cookies.split("PiAuthSession=")
                    if (sessionTokens.size > 1) {
                        val cookieTokens = sessionTokens[1].split(";")
                        if (cookieTokens.isNotEmpty()) {
                            cookieRefresh = cookieTokens[0]
                        }
                    }
                }
            }
            // Always remove the user account upon logout
            removeAccount(context ?: this.context, account, callback, true)
            if (!cookieRefresh.isNullOrEmpty()) {
                statusCode = Logout(context ?: this.context).logout(cookieRefresh)
            } else {
                statusCode = 0
            }
        } else {
            statusCode = 0
        }
        return statusCode
    }

    /**
     * Performs account removal, if required.
     *
     * @param accountManagerResponse the instance to get the status of account removal
     */
    fun removeAccount(context: Context?, account: Account?, accountManagerResponse: AccountManagerCallback<Bundle>?, removeAccount: Boolean) {
        if (account != null && context != null) {
            val name = account.name
            val am = AccountManager.get(context)

            // setAuthCompleted writes to the active account, which is not necessarily the account
            // passed in.
            setAuthCompleted(false)
            if (removeAccount) {
                logDebug(message = "Explicitly removes account: $name")
                am.setUserData(account, "pi.allowAccountRemoval", removeAccount.toString())
                am.removeAccount(account, null, accountManagerResponse, null)
            } else {
                logDebug(message = "Implicitly removes account: $name")
                // The account is kept but its credentials and identity are blanked. pi.cookies and
                // pi.sessionId are left as they are.
                am.clearPassword(account)
                am.setUserData(account, "pi.userIdentityId", "")
                am.setUserData(account, "pi.accessToken", "")
                am.setUserData(account, "key.refreshToken", "")
                am.setUserData(account, "pi.timestampExpiry", "")
                am.setUserData(account, "pi.authCompleted", "false")
                am.setUserData(account, "pi.homeCountryCode", "")
                am.invalidateAuthToken(accountType, am.peekAuthToken(account, authTokenType))
            }
        } else {
            logError(message = "Invalid account, callback and/or context. Aborting account removal.")
        }
    }

    /**
     * Initializes the account manager configuration
     */
    fun initialize(context: Context,
                           accountType: String,
                           authTokenType: String,
                           environmentConfig: HashMap<Environment2, EnvironmentConfig2>,
                           analyticsEnabled: Boolean,
                           ssoEnabled: Boolean,
                           forceReauth: Boolean,
                           expiryWindow: Long,
                           defaultEnvironment: Environment2,
                           authLoginUIType: LoginUiType) {
        environmentConfigs = environmentConfig
        this.context = context

        this.accountType = accountType
        this.authTokenType = authTokenType
        this.ssoEnabled = ssoEnabled
        this.forceReauth = forceReauth
        this.expiryWindow = expiryWindow
        this.loginUiType = authLoginUIType
        // indexOf returns -1 when defaultEnvironment is not in EnvironmentConfig.environments.
        EnvironmentConfig.setDefaultEnvironmentIndex(EnvironmentConfig.environments.indexOf(defaultEnvironment))
        EnvironmentConfig.initialize(context)
        EnvironmentConfig.isEnabled = analyticsEnabled
    }

    /**
     * Checks whether the expiry time of the access token is lapsed.
     *
     * @return true if lapsed or no expiry time is stored, false otherwise.
     */
    val isTokenExpired: Boolean
        get() {
            val accountManager = AccountManager.get(context)
            val account = activeAccount
            // Without an active account this reports false. A stored value that is not numeric
            // throws NumberFormatException.
            if (account != null) {
                val expiryTime = accountManager.getUserData(account, "pi.timestampExpiry")
                if (expiryTime.isNullOrEmpty()) {
                    return true
                }
                val currentTime = System.currentTimeMillis()
                val expirationTime = expiryTime.toLong()
                val timeDelta = currentTime - expirationTime
                // Reaching the exact expiry millisecond already counts as expired.
                return timeDelta >= 0
            }
            return false
        }

    /**
     * Turns expires_in seconds into an absolute expiry in epoch milliseconds, shortened by
     * expiryWindow. For example, "3600" with window 300 gives now + 3,300,000 ms. An empty value
     * means 1800 s.
     */
    private fun computeExpiryTimestamp(expried: String?): String {
        val timestamp: String
        var expried = expried
        if (TextUtils.isEmpty(expried)) {
            // Default expired value is 30 mins
            expried = "1800"
        }
        // The window is subtracted only when it is positive and shorter than the lifetime.
        // Otherwise the full lifetime is used.
        timestamp = if (expiryWindow > 0 && expried!!.toInt() > expiryWindow) {
            val millis = (System.currentTimeMillis() + (expried.toInt() - expiryWindow) * 1000).toString()
            millis
        } else {
            (System.currentTimeMillis() + expried!!.toInt() * 1000).toString()
        }
        return timestamp
    }

    fun storeLoginResponse(accountManager: AccountManager, account: Account,
                           response: LoginResponseData, statusCode: Int) {
        accountManager.setUserData(account, "pi.userIdentityId", response.userId)
        accountManager.setUserData(account, "pi.accessToken", response.access_token)
        accountManager.setUserData(account, "key.refreshToken", response.refresh_token)
        accountManager.setUserData(account, "pi.timestampExpiry", computeExpiryTimestamp(response.expires_in))
        accountManager.setUserData(account, "pi.cookies", response.cookie)
        accountManager.setUserData(account, "pi.authCompleted", "true")
        accountManager.setAuthToken(account, authTokenType, response.access_token)
        accountManager.setUserData(account, "pi.homeCountryCode", response.homeCountryCode)
        accountManager.setUserData(account, "pi.sessionId", response.sessionId)
        setAuthCompleted(true)
        // && binds tighter than ||, so codes 12 and 1 always notify, while 14 and 15 notify only
        // when the accounts dialog is off.
        if (statusCode == 12 || statusCode == 1 || statusCode == 14 && !isShowAccountsDialog || statusCode == 15 && !isShowAccountsDialog) {
            notifyLogin()
        }
    }

    fun createLoginIntent(userName: String, response: LoginResponseData?, isMultiUserLoggedIn: Boolean, statusCode: Int): Intent? {
        if (response != null) {
            val account = Account(userName, accountType)
            val intent = Intent("com.dratetia.auth.login.authentication.status")
            intent.putExtra("authAccount", account.name)
            intent.putExtra("accountType", accountType)
            intent.putExtra("authtoken", response.access_token)
            intent.putExtra("IS_MULTI_USER_LOGGED_IN", isMultiUserLoggedIn)
            intent.putExtra("auth_account_status_type", AccountStatus.LOGIN_SUCCESS.name)

            // Successfully registered new account.
            val accountManager = AccountManager.get(context)
            // No real password is kept. If the account already exists, this call adds nothing, but
            // storeLoginResponse still overwrites its data.
            accountManager.addAccountExplicitly(account, "NotStored", null)
            storeLoginResponse(accountManager, account, response, statusCode)
            loginIntent = intent
            return intent
        }
        return null
    }

    /**
     * Builds the device information header.
     *
     * @param app the application context used to get the device name and type. The other properties
     * are set to Android and it's variants.
     */
    fun buildDeviceInfoHeader(app: Context): String {
        val sb = StringBuilder()
        // Header format is "mobile_app|" followed by the DeviceInfo JSON.
        sb.append("mobile_app")
        sb.append("|")
        val gson = Gson()

        val deviceInfo = DeviceInfo(getAndroidId(app), if (isTablet(app)) "Tablet" else "Phone", Build.BRAND, "Android", "Android Device")
        sb.append(gson.toJson(deviceInfo))
        return sb.toString()
    }

    /**
     * Sends analytics event
     *
     * @param bundle event data
     */
    fun sendAnalyticsEvent(bundle: Bundle) {
        if (authResultListener != null) {
            authResultListener!!.onEvent(bundle)
        }
    }

    fun notifyLogout() {
        if (logoutListener != null) {
            logoutListener!!.onLogout()
        }
    }

    fun notifyLogin() {
        if (loginListener != null) {
            loginListener!!.onLogin()
        }
    }

    fun setMultiUser(multiUser: Boolean) {
        AuthAccountManager.multiUser = multiUser
    }

    fun setAnalyticsEnabled(analyticsEnabled: Boolean) {
        AuthAccountManager.analyticsEnabled = analyticsEnabled
    }

    fun setLogoutPending(logoutPending: Boolean) {
        AuthAccountManager.logoutPending = logoutPending
    }

    /**
     * Whether a new account must add and verify a mobile number (step 11) before its login result
     * is handed back. Set by the host app.
     */
    var verifyMobile = false

    val isAnalyticsEnabled: Boolean
        get() = analyticsEnabled

    /** The login in progress, kept while the flow is still on a screen of its own. */
    var isLoading = false
        private set

    private var escrowToken: String? = null
    private var loginIntent: Intent? = null

    fun shouldVerifyMobile(): Boolean = verifyMobile

    fun shouldDeferLoginResult(): Boolean = verifyMobile

    fun setLoading(loading: Boolean) {
        isLoading = loading
    }

    /** The create-account escrow token last handed out by the identity server. */
    fun getEscrowToken(): String? = escrowToken

    fun setEscrowToken(token: String?) {
        escrowToken = token
    }

    /** The result of the last stored login, handed back once the flow after it is done. */
    fun getLoginIntent(): Intent? = loginIntent

    fun onLoginCompleted() {
        notifyLogin()
    }

    /**
     * Clears the markers that handleStatusCodes stored for the given codes.
     */
    fun resetStatusCodes(vararg statusCodes: Int) {
        val account = activeAccount ?: return
        val am = AccountManager.get(context)
        for (code in statusCodes) {
            when (code) {
                401 -> am.setUserData(account, "pi.authConcernRequired", null)
                403 -> am.setUserData(account, "pi.policyConcernRequired", null)
                1001 -> am.setUserData(account, "pi.policyConcernDeclined", null)
            }
        }
    }

    /** Forgets the state of the sign-in flow in progress. */
    fun clear() {
        escrowToken = null
        loginIntent = null
        isLoading = false
    }
}
