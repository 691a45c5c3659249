/*
 * Describes navigation from the blank SDK fragment to post details, passing the given id as the
 * postId argument.
 */
package com.melvivik.sdk.mojo.social.main.features.navigation.direction

import com.melvivik.sdk.mojo.social.base.addons.withArgs
import com.melvivik.sdk.mojo.social.base.navigation.args.postId
import com.melvivik.sdk.mojo.social.main.features.MojoSDKBlancFragmentDirections
import com.melvivik.sdk.mojo.social.main.features.navigation.directions.NavGraphDirection

/**
 * Two directions built with the same id compare equal, since equality comes from the data class.
 */
data class MojoSDKToPostDetails(val withId: Long) : NavGraphDirection(
    MojoSDKBlancFragmentDirections.toPostDetails(),
    withArgs { it.postId = withId }
)
