/*
 * Describes navigation through the main graph to post creation, carrying the selected post data.
 */
package com.melvivik.sdk.mojo.social.main.features.navigation.direction

import com.melvivik.sdk.mojo.social.base.addons.withArgs
import com.melvivik.sdk.mojo.social.base.models.PostSelectionData
import com.melvivik.sdk.mojo.social.base.navigation.args.isMainScreen
import com.melvivik.sdk.mojo.social.base.navigation.args.postSelectionData
import com.melvivik.sdk.mojo.social.main.MainNavigationDirections
import com.melvivik.sdk.mojo.social.main.features.navigation.directions.NavGraphDirection

data class ToCreatePost(private val postSelectionData: PostSelectionData) : NavGraphDirection(
    MainNavigationDirections.toCreatePost(),
    withArgs {
        it.postSelectionData = postSelectionData
        /**
         * False marks this entry as not coming from the main screen, unlike MojoSDKToPostCreation,
         * which sets true.
         */
        it.isMainScreen = false
    }
)
