/*
 * Describes navigation from the blank SDK fragment to post creation. It pairs the generated
 * toCreatePost action with arguments that withArgs builds from the given selection data.
 */
package com.melvivik.sdk.mojo.social.main.features.navigation.direction

import com.melvivik.sdk.mojo.social.base.addons.withArgs
import com.melvivik.sdk.mojo.social.base.models.PostSelectionData
import com.melvivik.sdk.mojo.social.base.navigation.args.isMainScreen
import com.melvivik.sdk.mojo.social.base.navigation.args.postSelectionData
import com.melvivik.sdk.mojo.social.main.features.MojoSDKBlancFragmentDirections
import com.melvivik.sdk.mojo.social.main.features.navigation.directions.NavGraphDirection

data class MojoSDKToPostCreation(val postSelectionData: PostSelectionData) : NavGraphDirection(
    MojoSDKBlancFragmentDirections.toCreatePost(),
    withArgs {
        it.postSelectionData = postSelectionData
        /**
         * This direction always sets the flag to true. ToCreatePost sets the same flag to false
         * for its route.
         */
        it.isMainScreen = true
    }
)
