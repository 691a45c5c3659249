/*
 * Binds IntentHelper to one shared IntentHelperImpl, built with a context resolved from the
 * container.
 */
package com.melvivik.sdk.mojo.social.main.di

import com.melvivik.sdk.mojo.social.main.utils.intent.IntentHelper
import com.melvivik.sdk.mojo.social.main.utils.intent.IntentHelperImpl

import org.koin.dsl.module

val utilsModule = module {

    single<IntentHelper> {
        IntentHelperImpl(
            context = get()
        )
    }
}
