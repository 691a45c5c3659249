/*
 * Holds one LaunchDarkly client as shared object state and answers boolean feature-flag queries
 * from it. initClient must run first: it creates the client, or on later calls switches the
 * existing client to the new user. Each query returns false while the client is null or when the
 * flag cannot be evaluated.
 */
package app.config2

import android.app.Application
import app.network.ServiceUrls
import com.launchdarkly.sdk.LDUser
import com.launchdarkly.sdk.android.LDClient
import com.launchdarkly.sdk.android.LDConfig
import timber.log.Timber

object FeatureFlagManager
{
    private var client: LDClient? = null

    // The user key comes from ServiceUrls and userId only sets the name; the built config is used
    // only on the first call, which passes 0 as the start wait to init.
    fun initClient(app: Application, userId: String) {
        val ldConfig = LDConfig.Builder().mobileKey(ServiceUrls.getMobileLaunchDarklyClientId()).build()
        val user = LDUser.Builder(ServiceUrls.getMobileLaunchDarklyAppId()).name(userId).build()

        if (client == null)
            client = LDClient.init(app, ldConfig, user, 0)
        else
            this.client?.identify(user)
    }

    fun isThreatLevel1Enabled(): Boolean {
        var isEnabled = false
        if (client != null) {
            isEnabled = this.client?.boolVariation("mobile-enable-account-abuse-level1", false) ?: false
            Timber.e("fetchDeviceThreatLevel1Flag: %s", isEnabled)
        }
        return isEnabled
    }

    fun isThreatLevel2Enabled(): Boolean {
        var isEnabled = false
        if (client != null) {
            isEnabled = this.client?.boolVariation("mobile-enable-account-abuse-level2", false) ?: false
            Timber.e("fetchDeviceThreatLevel1Flag: %s", isEnabled)
        }

        return isEnabled
    }

    fun isSocialMobileAppEnabled(): Boolean {
        var isEnabled = false
        if (client != null) {
            isEnabled = this.client?.boolVariation("enable-social-mobileapp", false) ?: false
            Timber.e("fetchSocialMobileAppFlag: %s", isEnabled)
        }

        return isEnabled
    }
}
