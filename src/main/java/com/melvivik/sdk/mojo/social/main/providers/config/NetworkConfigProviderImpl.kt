package com.melvivik.sdk.mojo.social.main.providers.config

import com.melvivik.sdk.mojo.social.base.network.config.EnvironmentType
import com.melvivik.sdk.mojo.social.base.network.config.NetworkConfig
import com.melvivik.sdk.mojo.social.base.network.config.NetworkConfigProvider
import com.melvivik.sdk.mojo.social.base.providers.config.AppConfigProvider
import com.melvivik.sdk.mojo.social.base.providers.config.MojoSdkBuildConfigProvider

internal class NetworkConfigProviderImpl(
    private val appConfigProvider: AppConfigProvider,
    private val sdkBuildConfigProvider: MojoSdkBuildConfigProvider,
) : NetworkConfigProvider {
    /**
     * The when has no else branch, so a new EnvironmentType value will not compile until a branch
     * is added here.
     */
    override fun getNetworkConfig(): NetworkConfig =
        when (appConfigProvider.environment.type) {
            EnvironmentType.DEV -> {
                val url = sdkBuildConfigProvider.baseUrlDev

                // path is url with SOCIAL_PATH appended. For example, a base ending in "/" gives
                // "<base>social/". Without that trailing slash the two segments would join with no
                // separator.
                NetworkConfig(
                    url = url,
                    path = url + SOCIAL_PATH,
                    isRetrofitLogEnabled = appConfigProvider.isDebug,
                )
            }

            EnvironmentType.QA -> {
                val url = sdkBuildConfigProvider.baseUrlQA
                NetworkConfig(
                    url = url,
                    path = url + SOCIAL_PATH,
                    isRetrofitLogEnabled = appConfigProvider.isDebug,
                )
            }

            EnvironmentType.STG -> {
                val url = sdkBuildConfigProvider.baseUrlStage
                NetworkConfig(
                    url = url,
                    path = url + SOCIAL_PATH,
                    isRetrofitLogEnabled = appConfigProvider.isDebug,
                )
            }

            EnvironmentType.PRE_PROD -> {
                val url = sdkBuildConfigProvider.baseUrlPreProd
                NetworkConfig(
                    url = url,
                    path = url + SOCIAL_PATH,
                    isRetrofitLogEnabled = appConfigProvider.isDebug,
                )
            }

            EnvironmentType.PROD -> {
                val url = sdkBuildConfigProvider.baseUrlProd
                NetworkConfig(
                    url = url,
                    path = url + SOCIAL_PATH,
                    isRetrofitLogEnabled = appConfigProvider.isDebug,
                )
            }
        }

    private companion object {
        /**
         * This ends with a slash as well, so path can take further relative segments.
         */
        @Deprecated("Remove this once BE creates a new endpoint domain")
        const val SOCIAL_PATH = "social/"
    }
}
