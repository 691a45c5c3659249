/*
 * Builds the SDK's own Koin application from host-supplied arguments plus its shared and feature
 * modules. koinApplication creates an isolated container instead of starting the global Koin
 * context, so the SDK's definitions stay apart from any Koin setup in the host app.
 */
package com.melvivik.sdk.mojo.social.main.di

import com.melvivik.sdk.mojo.social.main.MojoSdkArgs
import com.melvivik.sdk.mojo.social.main.features.comments.di.featureCommentsModule
import com.melvivik.sdk.mojo.social.main.features.imageview.di.featureImageViewModule
import com.melvivik.sdk.mojo.social.main.features.menu.di.featureTOCMenuModule
import com.melvivik.sdk.mojo.social.main.features.post.create.di.featurePostCreationModule
import com.melvivik.sdk.mojo.social.main.features.post.edit.di.featureEditPostModule
import com.melvivik.sdk.mojo.social.main.features.reply.di.featureReplyModule
import com.melvivik.sdk.mojo.social.main.features.replytoreply.di.featureReplyToReplayModule
import org.koin.dsl.koinApplication

internal fun getMojoSdkKoinApp(
    args: MojoSdkArgs
) = koinApplication {
    // The integration module exposes the host objects from args, which the shared and feature
    // modules can then request by type; all modules are loaded together into this one container.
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
            analyticsModule,
            coreModule,
            networkModule,
            storageModule,
            repositoryModule,
            utilsModule,

            /* FEATURE MODULES*/
            featureEditPostModule,
            featureReplyModule,
            featureReplyToReplayModule,
            featurePostCreationModule,
            featureCommentsModule,
            featureTOCMenuModule,
            featureImageViewModule
        )
    )
}
