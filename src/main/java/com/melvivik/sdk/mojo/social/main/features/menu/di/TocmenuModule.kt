/*
 * Koin module for the TocMenu feature that registers one shared router and builds TocMenuViewModel
 * on request.
 */
package com.melvivik.sdk.mojo.social.main.features.menu.di

import com.melvivik.sdk.mojo.social.main.features.menu.internal.TocMenuRouter
import com.melvivik.sdk.mojo.social.main.features.menu.internal.TocMenuRouterImpl
import com.melvivik.sdk.mojo.social.main.features.menu.internal.TocMenuViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val featureTOCMenuModule = module {
    // single makes every injection share one TocMenuRouterImpl, built with whatever get()
    // resolves.
    single<TocMenuRouter> { TocMenuRouterImpl(get()) }
    // The first two constructor arguments come from the container. The last two must be passed by
    // the caller as parametersOf values, in order.
    viewModel<TocMenuViewModel> { parameters ->
        TocMenuViewModel(
            get(), get(), parameters.get(), parameters.get()
        )
    }

}
