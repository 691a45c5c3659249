package com.melvivik.sdk.mojo.social.main.di

import com.melvivik.sdk.mojo.social.main.MojoSdkArgs
import com.melvivik.sdk.mojo.social.main.features.comments.di.getFeatureCommentsModule
import com.melvivik.sdk.mojo.social.main.features.imageview.di.getFeatureImageViewModule
import com.melvivik.sdk.mojo.social.main.features.menu.di.getFeatureTOCMenuModule
import com.melvivik.sdk.mojo.social.main.features.post.create.di.getFeaturePostCreationModule
import com.melvivik.sdk.mojo.social.main.features.post.edit.di.getFeatureEditPostModule
import com.melvivik.sdk.mojo.social.main.features.reply.di.getFeatureReplyModule
import com.melvivik.sdk.mojo.social.main.features.replytoreply.di.getFeatureReplyToReplayModule
import org.koin.dsl.koinApplication

/**
 * Builds a standalone Koin application instead of starting the global one, so these definitions
 * stay separate from any Koin setup in the host app.
 */
internal fun getMojoSdkKoinApp(
    args: MojoSdkArgs
) = koinApplication {
    // The integration module supplies the host's context and providers, which the core and feature
    // modules obtain from this same container.
    modules(
        listOf(
            getIntegrationModule(
                context = args.context,
                authProvider = args.authProvider,
                appConfigProvider = args.appConfigProvider,
                displaySettingsProvider = args.displaySettingsProvider,
                appAnalyticsTracker = args.appAnalyticsTracker,
                logsManager = args.logsManager
            ),
            getAnalyticsModule(),
            getCoreModule(),
            getNetworkModule(),
            getStorageModule(),
            getRepositoryModule(),
            getUtilsModule(),

            /* FEATURE MODULES*/
            getFeatureEditPostModule(),
            getFeatureReplyModule(),
            getFeatureReplyToReplayModule(),
            getFeaturePostCreationModule(),
            getFeatureCommentsModule(),
            getFeatureTOCMenuModule(),
            getFeatureImageViewModule()
        )
    )
}
