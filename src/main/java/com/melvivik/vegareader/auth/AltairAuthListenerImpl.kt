/*
 * Supplies token and session values to the auth and session interfaces. The token is the
 * X-Authorization entry of SyncConfigurator's headers, user id and assessment key come from
 * DataManager, and the environment id is the configured server endpoint's tag.
 */
package com.melvivik.vegareader.auth

import app.ui.sorting.SessionConfig
import app.puf.link.AuthTokenProvider
import app.config.SyncConfigurator
import app.annotation2.AppConfig
import io.reactivex.Single

class AltairAuthListenerImpl : AuthTokenProvider, SessionConfig {

    override fun getAuthToken(): String {
        return SyncConfigurator.getHeaders()?.get("X-Authorization").orEmpty()
    }

    override fun getBlockingAuthToken(): Single<String>? {
        return null
    }

    override fun getCiteAssessmentApiKey(): String {
        return DataManager.assessmentApiKey
    }

    override fun getCookie(): String = ""

    override fun getEnvironmentId() = AppConfig.serverEndpoint.tag

    override fun getHostAppName(): String = ""

    override fun getLoggedInUserId(): String = DataManager.userId

    override fun isAuthTokenAvailable(): Boolean {
        // True only when the header map exists and has a non-empty X-Authorization value, the same
        // case in which getAuthToken returns non-empty text.
        return !SyncConfigurator.getHeaders()?.get("X-Authorization").orEmpty().isNullOrEmpty()
    }
}
