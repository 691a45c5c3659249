/*
 * Tells Koin how to build the edit-post feature. The interactor and router are shared singletons.
 * Each edit-post view model is built from them, from app-wide services, and from two values the
 * caller supplies when it is created.
 */
package com.melvivik.sdk.mojo.social.main.features.post.edit.di

import com.melvivik.sdk.mojo.social.base.addons.Resources
import com.melvivik.sdk.mojo.social.base.event.EventBus
import com.melvivik.sdk.mojo.social.base.models.EditPostInfo
import com.melvivik.sdk.mojo.social.base.models.PostSelectionData
import com.melvivik.sdk.mojo.social.main.analytics.RichTextAnalyticsManager
import com.melvivik.sdk.mojo.social.main.event.MojoSdkEventDispatcher
import com.melvivik.sdk.mojo.social.main.features.post.edit.internal.EditPostInteractor
import com.melvivik.sdk.mojo.social.main.features.post.edit.internal.EditPostRouter
import com.melvivik.sdk.mojo.social.main.features.post.edit.internal.EditPostRouterImpl
import com.melvivik.sdk.mojo.social.main.features.post.edit.internal.EditPostViewModel

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val featureEditPostModule = module {

    // Only one interactor exists per Koin container, and its three dependencies are resolved by
    // type from other modules.
    single<EditPostInteractor> {
        EditPostInteractor(get(), get(), get())
    }

    single<EditPostRouter> {
        EditPostRouterImpl(get())
    }

    // A new view model is made for each owner, not once like the singletons, so the per-screen
    // parameters are read here every time.
    viewModel { parameters ->
        val interactor: EditPostInteractor = get()
        val resources: Resources = get()
        val router: EditPostRouter = get()
        val bus: EventBus = get()
        val dispatcher: MojoSdkEventDispatcher = get()
        val manager: RichTextAnalyticsManager = get()
        // Both values are passed by the fragment through parametersOf
        val info: EditPostInfo = parameters.get()
        val data: PostSelectionData = parameters.get()

        // The arguments are positional, so their order must match the EditPostViewModel
        // constructor.
        EditPostViewModel(
            interactor,
            resources,
            router,
            bus,
            dispatcher,
            manager,
            null,
            data,
            info
        )
    }

}
