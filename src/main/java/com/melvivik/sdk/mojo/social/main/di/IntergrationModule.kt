/*
 * Wraps objects handed in by the host app into a Koin module, so other SDK definitions can resolve
 * them by their declared parameter types.
 */
package com.melvivik.sdk.mojo.social.main.di

import android.content.Context
import com.melvivik.sdk.mojo.social.base.analytics.AppAnalyticsTracker
import com.melvivik.sdk.mojo.social.base.managers.logs.LogsManager
import com.melvivik.sdk.mojo.social.base.providers.auth.AuthProvider
import com.melvivik.sdk.mojo.social.base.providers.config.AppConfigProvider
import com.melvivik.sdk.mojo.social.base.providers.display.DisplaySettingsProvider
import org.koin.dsl.module

internal fun getIntegrationModule(
    context: Context,
    authProvider: AuthProvider,
    appConfigProvider: AppConfigProvider,
    displaySettingsProvider: DisplaySettingsProvider,
    appAnalyticsTracker: AppAnalyticsTracker,
    logsManager: LogsManager
) = module {
    // Each single returns the captured instance, so every lookup of that type yields the same
    // object the caller passed in; nothing here constructs it.
    single { context }
    single { authProvider }
    single { appConfigProvider }
    single { displaySettingsProvider }
    single { appAnalyticsTracker }
    single { logsManager }
}
