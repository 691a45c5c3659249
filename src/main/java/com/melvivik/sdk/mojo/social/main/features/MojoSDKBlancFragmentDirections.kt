/*
 * Gives the empty fragment its navigation actions, each one returning the matching shared action
 * from MainNavigationDirections. No action takes arguments, so the result is whatever the shared
 * action builds.
 */
package com.melvivik.sdk.mojo.social.main.features

import androidx.navigation.NavDirections

import com.melvivik.sdk.mojo.social.main.MainNavigationDirections

/**
 * The private constructor means no instances are made, and only the companion functions are used.
 */
public class MojoSDKBlancFragmentDirections private constructor() {
    public companion object {
        public fun toAnnotation(): NavDirections = MainNavigationDirections.toAnnotation()

        public fun toCreatePost(): NavDirections = MainNavigationDirections.toCreatePost()

        public fun toEditPost(): NavDirections = MainNavigationDirections.toEditPost()

        public fun toImageView(): NavDirections = MainNavigationDirections.toImageView()

        public fun toPostDetails(): NavDirections = MainNavigationDirections.toPostDetails()

        public fun toReply(): NavDirections = MainNavigationDirections.toReply()

        public fun toReplyToReply(): NavDirections = MainNavigationDirections.toReplyToReply()

        public fun toTocMenu(): NavDirections = MainNavigationDirections.toTocMenu()
    }
}
