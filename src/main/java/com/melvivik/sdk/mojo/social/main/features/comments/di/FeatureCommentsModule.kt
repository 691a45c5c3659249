/*
 * Registers the comments feature with Koin: interactors, routers and an UnboxingHolder as shared
 * singles, plus four view models. Koin fills each get() from the type of the constructor parameter
 * it supplies, so every dependency must be bound in some loaded module, or the request fails at
 * runtime. SinglePostViewModel and PostsFilterViewModel also take values from the caller when
 * requested, while RepliesListViewModel and AttachmentViewModel need none.
 */
package com.melvivik.sdk.mojo.social.main.features.comments.di

import com.melvivik.sdk.mojo.social.main.features.comments.interactor.PostInteractor
import com.melvivik.sdk.mojo.social.main.features.comments.interactor.RepliesListInteractor
import com.melvivik.sdk.mojo.social.main.features.comments.navigation.PostsFilterRouter
import com.melvivik.sdk.mojo.social.main.features.comments.navigation.PostsFilterRouterImpl
import com.melvivik.sdk.mojo.social.main.features.comments.navigation.RepliesRouter
import com.melvivik.sdk.mojo.social.main.features.comments.navigation.RepliesRouterImpl
import com.melvivik.sdk.mojo.social.main.features.comments.navigation.SinglePostRouter
import com.melvivik.sdk.mojo.social.main.features.comments.navigation.SinglePostRouterImpl
import com.melvivik.sdk.mojo.social.main.features.comments.viewmodel.AttachmentViewModel
import com.melvivik.sdk.mojo.social.main.features.comments.viewmodel.PostsFilterViewModel
import com.melvivik.sdk.mojo.social.main.features.comments.viewmodel.RepliesListViewModel
import com.melvivik.sdk.mojo.social.main.features.comments.viewmodel.SinglePostViewModel
import com.melvivik.sdk.mojo.social.main.unboxing.UnboxingHolder

import org.koin.androidx.viewmodel.dsl.viewModel

import org.koin.dsl.module

val featureCommentsModule = module {

    // As singles, these are built on first request and then the same instance goes to every view
    // model that asks, so any state they hold is shared across screens.
    single { PostInteractor(get(), get(), get()) }
    single { RepliesListInteractor(get(), get(), get()) }
    // The cast binds the implementation under the router interface, which is the type the view
    // models request; without it only the Impl type would be registered.
    single { SinglePostRouterImpl(get(), get()) as SinglePostRouter }
    single { RepliesRouterImpl(get(), get()) as RepliesRouter }
    single { PostsFilterRouterImpl(get(), get()) as PostsFilterRouter }
    single { UnboxingHolder(get()) }

    // postId, link and postLabel come from the parameters the caller passes, so a request made
    // without them fails.
    viewModel { parameters ->
        SinglePostViewModel(
            postInteractor = get(),
            router = get(),
            eventBus = get(),
            resources = get(),
            mojoSdkEventDispatcher = get(),
            postsAnalyticsManager = get(),
            postActionsAnalyticsManager = get(),
            repliesArrangeAnalyticsManager = get(),
            postId = parameters.get(),
            link = parameters.get(),
            postLabel = parameters.get()
        )
    }

    viewModel {
        RepliesListViewModel(
            repliesListInteractor = get(),
            router = get(),
            eventBus = get(),
            resources = get(),
            postsAnalyticsManager = get(),
            replyActionsAnalyticsManager = get(),
            replyToReplyActionsAnalyticsManager = get()
        )
    }
    // link and isParagraphMode must likewise be supplied by the caller.
    viewModel { parameters ->
        PostsFilterViewModel(
            postInteractor = get(),
            router = get(),
            eventBus = get(),
            resources = get(),
            mojoSdkEventDispatcher = get(),
            postsAnalyticsManager = get(),
            postArrangeAnalyticsManager = get(),
            postActionsAnalyticsManager = get(),
            unboxingHolder = get(),
            link = parameters.get(),
            isParagraphMode = parameters.get()
        )
    }
    // Like RepliesListViewModel, this one needs no caller parameters; every argument comes from
    // the container.
    viewModel {
        AttachmentViewModel(
            resources = get(),
            fileManager = get(),
            downloadManager = get(),
            intentHelper = get(),
            internalRouter = get(),
            globalRouter = get(),
            attachmentsTempCache = get(),
            uploadManager = get(),
            eventBus = get()
        )
    }
}
