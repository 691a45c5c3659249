/*
 * Registers the image view feature's Koin bindings: one shared router, and a new ImageViewModel
 * for each request, built with that router.
 */
package com.melvivik.sdk.mojo.social.main.features.imageview.di

import com.melvivik.sdk.mojo.social.main.features.imageview.internal.ImageViewModel
import com.melvivik.sdk.mojo.social.main.features.imageview.internal.ImageViewRouter
import com.melvivik.sdk.mojo.social.main.features.imageview.internal.ImageViewRouterImpl
import org.koin.dsl.module

val featureImageViewModule = module {
    single<ImageViewRouter> {
        ImageViewRouterImpl(get())
    }
    // The image URL comes from the injection parameters, so callers must pass it when they resolve
    // the view model.
    factory { parameters ->
        return@factory ImageViewModel(
            router = get(),
            imageUrl = parameters.get()
        )
    }
}
