/*
 * Registers with Koin how the reply-to-reply feature's interactor, router and view model are
 * built, so the screen can get a fully wired view model from the container.
 */
package com.melvivik.sdk.mojo.social.main.features.replytoreply.di

import com.melvivik.sdk.mojo.social.base.models.reply.ReplyScreenType
import com.melvivik.sdk.mojo.social.base.models.reply.ReplyToReplyInfo
import com.melvivik.sdk.mojo.social.main.features.replytoreply.internal.ReplyToReplyInteractor
import com.melvivik.sdk.mojo.social.main.features.replytoreply.internal.ReplyToReplyRouter
import com.melvivik.sdk.mojo.social.main.features.replytoreply.internal.ReplyToReplyRouterImpl
import com.melvivik.sdk.mojo.social.main.features.replytoreply.internal.ReplyToReplyViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Every dependency resolved with get() here must be defined in a loaded Koin module, or resolution
 * throws when the definition is first requested.
 */
val featureReplyToReplayModule = module {
    // Each single is created once per container and shared by every later injection.
    single { ReplyToReplyInteractor(get()) }
    // Bound under the interface type, so requests for ReplyToReplyRouter receive this
    // implementation.
    single<ReplyToReplyRouter> { ReplyToReplyRouterImpl(get()) }
    // Reply info and screen type are looked up by type among the passed parameters
    viewModel { parameters ->
        ReplyToReplyViewModel(
            get(), get(), get(), get(), get(), get(), get(),
            parameters.get<ReplyToReplyInfo>(), parameters.get<ReplyScreenType>()
        )
    }
}
