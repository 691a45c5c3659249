/*
 * Implements Router by wrapping each set of arguments, including isFiltered, in a direction object
 * and passing it to the injected Navigator, with no validation or state of its own.
 */
package com.melvivik.sdk.mojo.social.main.features.navigation

import com.melvivik.sdk.mojo.social.base.models.AnnotationLink
import com.melvivik.sdk.mojo.social.base.models.PostSelectionData
import com.melvivik.sdk.mojo.social.main.features.navigation.direction.MojoSDKToPostCreation
import com.melvivik.sdk.mojo.social.main.features.navigation.direction.MojoSDKToPostDetails
import com.melvivik.sdk.mojo.social.main.features.navigation.direction.MojoSDKToPostsFilters
import com.melvivik.sdk.mojo.social.main.features.navigation.directions.NavigateBack

internal class RouterImpl(
    private val navigator: Navigator,
) : Router {

    override fun toPostDetails(postId: Long) {
        navigator.navigate(MojoSDKToPostDetails(postId))
    }

    override fun toPostFilters(link: AnnotationLink, isFiltered: Boolean) {
        navigator.navigate(MojoSDKToPostsFilters(link, isFiltered))
    }

    override fun back() {
        // Back is sent as a NavigateBack direction through the same Navigator, so it follows the
        // same binding rules as forward moves.
        navigator.navigate(NavigateBack(false))
    }

    override fun toCreatePost(postSelectionData: PostSelectionData) {
        navigator.navigate(MojoSDKToPostCreation(postSelectionData))
    }
}
