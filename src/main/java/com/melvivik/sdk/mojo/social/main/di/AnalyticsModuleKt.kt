/*
 * Declares a Koin module registering eight analytics managers as singletons, each created once on
 * first request with its constructor argument resolved from the container by get().
 */
package com.melvivik.sdk.mojo.social.main.di

import com.melvivik.sdk.mojo.social.base.analytics.AnalyticsManager
import com.melvivik.sdk.mojo.social.main.analytics.AnalyticsManagerImpl
import com.melvivik.sdk.mojo.social.main.analytics.PostActionsAnalyticsManager
import com.melvivik.sdk.mojo.social.main.analytics.PostArrangeAnalyticsManager
import com.melvivik.sdk.mojo.social.main.analytics.PostsAnalyticsManager
import com.melvivik.sdk.mojo.social.main.analytics.RepliesArrangeAnalyticsManager
import com.melvivik.sdk.mojo.social.main.analytics.ReplyActionsAnalyticsManager
import com.melvivik.sdk.mojo.social.main.analytics.ReplyToReplyActionsAnalyticsManager
import com.melvivik.sdk.mojo.social.main.analytics.RichTextAnalyticsManager

import org.koin.dsl.module

val analyticsModule = module {
    // The explicit type binds the implementation to the AnalyticsManager interface, so anything
    // requesting that interface shares this one instance.
    single<AnalyticsManager> {
        AnalyticsManagerImpl(get())
    }

    // Each definition below is keyed by its concrete class; get() resolves the constructor
    // parameter's type and fails at resolution if nothing provides it.
    single {
        RichTextAnalyticsManager(get())
    }

    single {
        PostsAnalyticsManager(get())
    }

    single {
        PostArrangeAnalyticsManager(get())
    }

    single {
        PostActionsAnalyticsManager(get())
    }

    single {
        RepliesArrangeAnalyticsManager(get())
    }

    single {
        ReplyActionsAnalyticsManager(get())
    }

    single {
        ReplyToReplyActionsAnalyticsManager(get())
    }
}
