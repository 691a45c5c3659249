/*
 * Packs the selected post data into navigation arguments for moving from the posts filter screen
 * to post creation, using the create-post action from PostsFilterFragmentDirections.
 */
package com.melvivik.sdk.mojo.social.main.features.comments.navigation.direction

import com.melvivik.sdk.mojo.social.base.addons.withArgs
import com.melvivik.sdk.mojo.social.base.models.PostSelectionData
import com.melvivik.sdk.mojo.social.base.navigation.args.isMainScreen
import com.melvivik.sdk.mojo.social.base.navigation.args.postSelectionData
import com.melvivik.sdk.mojo.social.main.features.comments.fragments.PostsFilterFragmentDirections
import com.melvivik.sdk.mojo.social.main.features.navigation.directions.NavGraphDirection

/**
 * Posts filter screen navigation to create post
 */
internal data class PostsFilterToToCreatePost(
    private val postSelectionData: PostSelectionData
) : NavGraphDirection(
    direction = PostsFilterFragmentDirections.toCreatePost(),
    arguments = withArgs {
        it.postSelectionData = postSelectionData
        /**
         * Every instance sets this flag to false, whatever selection data it carries.
         */
        it.isMainScreen = false
    },
)
