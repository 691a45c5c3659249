/*
 * Starts the Mojo SDK by handing it this package's auth, config, display, analytics and log
 * providers.
 */
package app.annotation2

import android.content.Context
import com.melvivik.sdk.mojo.social.main.MojoSdkArgs
import com.melvivik.sdk.mojo.social.main.MojoSdkInitializer
import com.melvivik.sdk.mojo.social.main.MojoSdkParams

/** Initialize Mojo SDK with all required providers. */
class MojoSdkBootstrap {

    fun initialize(context: Context) {
        // Each call creates fresh provider instances. The providers have no fields and read their
        // data only when the SDK asks.
        val sdkArgs = MojoSdkArgs(
            context = context,
            authProvider = MojoAuthProvider(),
            appConfigProvider = MojoAppConfigProvider(),
            displaySettingsProvider = MojoDisplaySettingsProvider(),
            appAnalyticsTracker = MojoAnalyticsTracker(),
            logsManager = MojoLogsManager()
        )

        val params = MojoSdkParams(
            closeBeforeInit = false
        )

        MojoSdkInitializer.init(sdkArgs, params)
    }
}
