/*
 * Holds the SDK's Koin application; reading it before assignment throws.
 */
package com.melvivik.sdk.mojo.social.main.di

import org.koin.core.KoinApplication

internal object MojoSdkKoinAppHolder {
    lateinit var koinApp: KoinApplication
}
