/*
 * Builds the NetworkConfig again on every read of networkConfig. A non-blank URL stored in shared
 * preferences wins outright. Otherwise the current environment type from AppConfigProvider selects
 * a base URL from MojoSdkBuildConfigProvider. Because nothing is cached, changing the preference
 * or the environment takes effect on the next read. Debug logging always follows
 * appConfigProvider.isDebug().
 */
package com.melvivik.sdk.mojo.social.main.providers.config

import android.content.Context
import com.melvivik.sdk.mojo.social.base.network.config.EnvironmentType
import com.melvivik.sdk.mojo.social.base.network.config.NetworkConfig
import com.melvivik.sdk.mojo.social.base.network.config.NetworkConfigProvider
import com.melvivik.sdk.mojo.social.base.providers.config.AppConfigProvider
import com.melvivik.sdk.mojo.social.base.providers.config.MojoSdkBuildConfigProvider

/**
 * context may be null, and then the preference override is never looked up.
 */
internal class NetworkConfigProviderImpl(
    private val appConfigProvider: AppConfigProvider,
    private val sdkBuildConfigProvider: MojoSdkBuildConfigProvider,
    private val context: Context? = null,
) : NetworkConfigProvider {
    /**
     * The setting SocialApiBaseUrl (preferences PREFERENCES_NAME) points every social call at another
     * server, e.g. a local stand-in; without it the environment decides.
     */
    private val socialApiUrlSetting: String?
        get() = context?.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
            ?.getString(SOCIAL_API_URL_KEY, null)?.takeIf { it.isNotBlank() }

    /**
     * The override sets baseUrl and socialApiUrl to the same stored string, with no SOCIAL_PATH
     * appended, so the setting must already be the full social URL. The when is an expression over
     * the enum, so any new EnvironmentType constant needs a branch here before this compiles.
     */
    override val networkConfig: NetworkConfig get() =
        socialApiUrlSetting?.let { NetworkConfig(baseUrl = it, socialApiUrl = it, isDebugLogs = appConfigProvider.isDebug()) }
            ?: when (appConfigProvider.getEnvironment().type) {
            EnvironmentType.DEV -> {
                val url = sdkBuildConfigProvider.baseUrlDev

                NetworkConfig(
                    baseUrl = url,
                    socialApiUrl = url + SOCIAL_PATH,
                    isDebugLogs = appConfigProvider.isDebug(),
                )
            }

            EnvironmentType.QA -> {
                val url = sdkBuildConfigProvider.baseUrlQA
                NetworkConfig(
                    baseUrl = url,
                    socialApiUrl = url + SOCIAL_PATH,
                    isDebugLogs = appConfigProvider.isDebug(),
                )
            }

            EnvironmentType.STG -> {
                val url = sdkBuildConfigProvider.baseUrlStage
                NetworkConfig(
                    baseUrl = url,
                    socialApiUrl = url + SOCIAL_PATH,
                    isDebugLogs = appConfigProvider.isDebug(),
                )
            }

            EnvironmentType.PRE_PROD -> {
                val url = sdkBuildConfigProvider.baseUrlPreProd
                NetworkConfig(
                    baseUrl = url,
                    socialApiUrl = url + SOCIAL_PATH,
                    isDebugLogs = appConfigProvider.isDebug(),
                )
            }

            EnvironmentType.PROD -> {
                val url = sdkBuildConfigProvider.baseUrlProd
                NetworkConfig(
                    baseUrl = url,
                    socialApiUrl = url + SOCIAL_PATH,
                    isDebugLogs = appConfigProvider.isDebug(),
                )
            }
        }

    /**
     * PREFERENCES_NAME and SOCIAL_API_URL_KEY are not private, so other code can name the same
     * preference file and key that socialApiUrlSetting reads.
     */
    companion object {
        const val PREFERENCES_NAME = "com.melvivik.sdk.mojo.social.pref"
        const val SOCIAL_API_URL_KEY = "SocialApiBaseUrl"

        /**
         * Appended only in the environment branches, never to the preference override.
         */
        @Deprecated("Remove this once BE creates a new endpoint domain")
        private const val SOCIAL_PATH = "social/"
    }
}
