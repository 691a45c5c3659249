/*
 * Registers the reply feature's dependencies with Koin: one shared interactor and router, plus a
 * view model built per request that combines six injected dependencies with six screen arguments
 * the caller passes as definition parameters.
 */
package com.melvivik.sdk.mojo.social.main.features.reply.di

import com.melvivik.sdk.mojo.social.base.models.PostInfo
import com.melvivik.sdk.mojo.social.base.models.PostLabel
import com.melvivik.sdk.mojo.social.base.models.PostSelectionData
import com.melvivik.sdk.mojo.social.base.models.reply.ReplyScreenType
import com.melvivik.sdk.mojo.social.base.network.models.v2.PostContentV2
import com.melvivik.sdk.mojo.social.main.features.reply.internal.ReplyInteractor
import com.melvivik.sdk.mojo.social.main.features.reply.internal.ReplyRouter
import com.melvivik.sdk.mojo.social.main.features.reply.internal.ReplyRouterImpl
import com.melvivik.sdk.mojo.social.main.features.reply.internal.ReplyViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

internal val featureReplyModule = module {

    // Declared as single, so every consumer, including each reply view model, gets the same
    // interactor instance.
    single {
        ReplyInteractor(get(), get(), get())
    }

    // Registered under the interface type, so lookups must ask for ReplyRouter rather than the
    // implementation class.
    single<ReplyRouter> {
        ReplyRouterImpl(get())
    }

    // Screen arguments are looked up by type from the definition parameters
    viewModel { parameters ->
        ReplyViewModel(get(), get(), get(), get(), get(), get(),
            parameters.get<PostLabel>(),
            parameters.get<PostInfo>(),
            parameters.get<PostSelectionData>(),
            parameters.get<Long>(),
            parameters.get<PostContentV2>(),
            parameters.get<ReplyScreenType>()
        )
    }
}
