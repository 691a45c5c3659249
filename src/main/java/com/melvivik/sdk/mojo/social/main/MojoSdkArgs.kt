/*
 * Carries the host app's dependencies into MojoSdkInitializer.init, which builds the SDK's Koin
 * app from them. It uses the context to start KoinLauncher and its application context to
 * initialize LaTeX. The dependencies take effect only when init actually creates the container.
 */
package com.melvivik.sdk.mojo.social.main

import android.content.Context
import com.melvivik.sdk.mojo.social.base.analytics.AppAnalyticsTracker
import com.melvivik.sdk.mojo.social.base.managers.logs.LogsManager
import com.melvivik.sdk.mojo.social.base.providers.auth.AuthProvider
import com.melvivik.sdk.mojo.social.base.providers.config.AppConfigProvider
import com.melvivik.sdk.mojo.social.base.providers.display.DisplaySettingsProvider

class MojoSdkArgs(
    val context: Context,
    val authProvider: AuthProvider,
    val appConfigProvider: AppConfigProvider,
    val displaySettingsProvider: DisplaySettingsProvider,
    val appAnalyticsTracker: AppAnalyticsTracker,
    val logsManager: LogsManager
)
