package com.dratetia.aqua

import analytics.AnalyticsTracker
import analytics3.MediaEventTracker
import app.bookshelf.BookshelfViewModel
import android.app.Application
import android.content.IntentFilter
import app.annotation2.ApiClientProvider
import app.annotation2.MojoSdkBootstrap
import app.config2.FeatureFlagManager
import app.config2.RemoteConfigManager
import app.di.AssessmentManager
import app.network.ServiceUrls
import app.util5.LoginStatusReceiver
import auth.AuthAccountManager
import auth.LoginUiType
import auth.env.Environment2
import auth.env.EnvironmentConfig
import auth.env.EnvironmentConfig2
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.melvivik.android.readerplus.R
import com.dratetia.aqua.autobhan.AutobahnProducerSDK
import data.maintenance.ReaderManager
import di.AppContext
import profile.UserProfileRepository

/**
 * The app: sets up the sign-in account, the environments' URLs, remote config, analytics, feature
 * flags, the assessment, reader and social SDKs and the reader's product-access check, and holds
 * the user profile store.
 */
open class ETextApplication : Application() {

    private lateinit var userProfileRepository: UserProfileRepository

    override fun onCreate() {
        super.onCreate()
        // Also initializes EnvironmentConfig (the identity URLs and the ApiBaseUrl setting).
        AuthAccountManager.initialize(
            this, getString(R.string.auth_account_type), AUTH_TOKEN_TYPE, environmentConfigs(),
            true, true, false, EXPIRY_WINDOW, Environment2.PROD, LoginUiType.Generic
        )
        ServiceUrls.setEnvironment(this, EnvironmentConfig.getCurrentEnvironment().value)
        RemoteConfigManager.initialize(this)
        AnalyticsTracker.init(this)
        app.analytics.AnalyticsManager2.init(this)
        analytics2.AnalyticsManager2.init(this)
        // the Autobahn collector's tracker, which Tag Manager's custom tag (GTMHandler) builds on its first event
        AutobahnProducerSDK.appContext = this
        FeatureFlagManager.initClient(this, AuthAccountManager.userIdentityId ?: "")
        AssessmentManager.initialize(this, ASSESSMENT_APP_ID, false, AppSessionConfig(), false)
        ApiClientProvider.init(this)
        MojoSdkBootstrap().initialize(this)
        // the CITE interactives' content (interactive/{id}.json) comes from the app backend's root
        AppContext.getInstance().initialize(this, ServiceUrls.marinApiUrl, MediaEventTracker())
        userProfileRepository = UserProfileRepository(this)
        ReaderManager.getInstance().setProductAccessListener(BookshelfProductAccess(this))
        // the reader asks the host for the environment, user and token, and for assessment config URLs
        ReaderManager.getInstance().setSocialCallback(BookshelfViewModel.AppInfoProvider())
        ReaderManager.getInstance().setAssessmentListener(BookshelfViewModel.AssessmentConfigUrlBuilder())
        // the sign-in screens report their steps (help, attempt, failure ...) to analytics by local broadcast
        LocalBroadcastManager.getInstance(this).registerReceiver(
            LoginStatusReceiver(), IntentFilter("com.dratetia.auth.login.authentication.status")
        )
    }

    fun getAppComponent(): UserProfileRepository = userProfileRepository

    private fun environmentConfigs(): HashMap<Environment2, EnvironmentConfig2> {
        val configs = HashMap<Environment2, EnvironmentConfig2>()
        for (environment in EnvironmentConfig.environments) {
            val host = "https://console" + when (environment) {
                Environment2.PROD -> ""
                Environment2.STG -> "-stg"
                Environment2.QA -> "-qa"
                Environment2.PRE_PROD -> "-ppe"
                Environment2.DEV -> "-dev"
            } + ".auth.example/"
            // AuthAccountManager builds the privacy page from loginUrl and the terms-of-use page from logoutUrl.
            configs[environment] = EnvironmentConfig2(ServiceUrls.getClientId(), host + "privacy/Pearson", host + "eula/PearsonEULA_en.html")
        }
        return configs
    }

    companion object {
        const val AUTH_TOKEN_TYPE = "pi"
        /** Tokens count as expired this long (ms) before their stored expiry. */
        const val EXPIRY_WINDOW = 5 * 60 * 1000L
        const val ASSESSMENT_APP_ID = 1L
    }
}
