/*
 * Describes navigation through the main graph's toImageView action, carrying one image URL as the
 * imageViewUrl argument.
 */
package com.melvivik.sdk.mojo.social.main.features.navigation.direction

import com.melvivik.sdk.mojo.social.base.addons.withArgs
import com.melvivik.sdk.mojo.social.base.navigation.args.imageViewUrl
import com.melvivik.sdk.mojo.social.main.MainNavigationDirections
import com.melvivik.sdk.mojo.social.main.features.navigation.directions.NavGraphDirection

/**
 * The URL is private, so callers cannot read it back from the direction.
 */
data class TOImageView(private val imageUrl: String) : NavGraphDirection(
    MainNavigationDirections.toImageView(),
    withArgs {
        it.imageViewUrl = imageUrl
    }
)
