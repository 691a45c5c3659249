/*
 * Registers the post-creation feature with Koin. The interactor, router and attachment temp cache
 * are singletons, and the view model is built each time one is requested. Each get() argument is
 * resolved from definitions in the loaded modules.
 */
package com.melvivik.sdk.mojo.social.main.features.post.create.di

import com.melvivik.sdk.mojo.social.base.utils.files.AttachmentsTempCache
import com.melvivik.sdk.mojo.social.main.features.post.create.internal.PostCreationInteractor
import com.melvivik.sdk.mojo.social.main.features.post.create.internal.PostCreationRouter
import com.melvivik.sdk.mojo.social.main.features.post.create.internal.PostCreationRouterImpl
import com.melvivik.sdk.mojo.social.main.features.post.create.internal.PostCreationViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

internal val featurePostCreationModule = module {

    single { PostCreationInteractor(get(), get(), get()) }
    // Bound to the PostCreationRouter interface, so anything that asks for that type gets this
    // implementation.
    single<PostCreationRouter> { PostCreationRouterImpl(get(), get()) }
    // Temp Cache
    single { AttachmentsTempCache(androidContext()) }


    // isMainScreen and postSelectionData come from the parameters the caller passes when
    // requesting the view model, not from the container.
    viewModel { parameters ->
        PostCreationViewModel(
            postCreationInteractor = get(),
            router = get(),
            resources = get(),
            mojoSdkEventDispatcher = get(),
            eventBus = get(),
            richTextAnalyticsManager = get(),
            postsAnalyticsManager = get(),
            tocProvider = get(),
            isMainScreen = parameters.get(),
            postSelectionData = parameters.get(),
        )
    }


}
