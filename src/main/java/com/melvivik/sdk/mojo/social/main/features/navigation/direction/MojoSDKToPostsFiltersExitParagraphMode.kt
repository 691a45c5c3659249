/*
 * Describes navigation from the posts filter fragment that leaves paragraph mode. It reuses the
 * given link and always turns the paragraph flag off.
 */
package com.melvivik.sdk.mojo.social.main.features.navigation.direction

import com.melvivik.sdk.mojo.social.base.addons.withArgs
import com.melvivik.sdk.mojo.social.base.models.AnnotationLink
import com.melvivik.sdk.mojo.social.base.navigation.args.isParagraphMode
import com.melvivik.sdk.mojo.social.base.navigation.args.link
import com.melvivik.sdk.mojo.social.main.features.comments.fragments.PostsFilterFragmentDirections
import com.melvivik.sdk.mojo.social.main.features.navigation.directions.NavGraphDirection

data class MojoSDKToPostsFiltersExitParagraphMode(val link: AnnotationLink, val paragraphMode: Boolean = false) : NavGraphDirection(
    PostsFilterFragmentDirections.toPostFiltersExitParagraphMode(),
    withArgs {
        it.link = link
        /**
         * This is set to false on every use of this direction, unlike MojoSDKToPostsFilters, which
         * forwards its flag.
         */
        it.isParagraphMode = false
    }
)
