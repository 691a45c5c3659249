package com.dratetia.aqua

import app.ui.sorting.SessionConfig
import auth.AuthAccountManager
import auth.env.EnvironmentConfig
import io.reactivex.Single

/**
 * The app's session as the assessment module reads it: the signed-in account's token, cookies and
 * user, and the current environment. The blocking token asks the account for a fresh one.
 */
class AppSessionConfig : SessionConfig {
    override fun getEnvironmentId(): String = EnvironmentConfig.getCurrentEnvironment().value

    override fun isAuthTokenAvailable(): Boolean = !AuthAccountManager.cachedAuthToken.isNullOrEmpty()

    override fun getAuthToken(): String = AuthAccountManager.cachedAuthToken ?: ""

    override fun getBlockingAuthToken(): Single<String> =
        Single.fromCallable { AuthAccountManager.getAuthToken(false, false, null) ?: "" }

    override fun getCiteAssessmentApiKey(): String? = null

    override fun getCookie(): String? = AuthAccountManager.cookies

    override fun getHostAppName(): String = HOST_APP_NAME

    override fun getLoggedInUserId(): String = AuthAccountManager.userIdentityId ?: ""

    companion object {
        const val HOST_APP_NAME = "eText"
    }
}
