/*
 * Routes KoinComponent lookups to the SDK's own Koin application, not the global one.
 */
package com.melvivik.sdk.mojo.social.main.di

import org.koin.core.Koin
import org.koin.core.component.KoinComponent

internal interface MojoSdkKoinComponent : KoinComponent {
    override fun getKoin(): Koin =

        try {
            MojoSdkKoinAppHolder.koinApp.koin
        } catch (e: UninitializedPropertyAccessException) {
            // Turns the lateinit access failure into a clearer setup error.
            throw UnsupportedOperationException("Invoke MojoSdkInitializer.init() before using MojoSdk")
        }
}
