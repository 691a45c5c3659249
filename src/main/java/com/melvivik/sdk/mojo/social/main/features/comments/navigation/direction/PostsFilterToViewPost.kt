/*
 * Describes navigation from the posts filter screen to a single post, passing the post's id,
 * annotation link and label as arguments built with withArgs.
 */
package com.melvivik.sdk.mojo.social.main.features.comments.navigation.direction

import com.melvivik.sdk.mojo.social.base.addons.withArgs
import com.melvivik.sdk.mojo.social.base.models.AnnotationLink
import com.melvivik.sdk.mojo.social.base.models.PostLabel
import com.melvivik.sdk.mojo.social.base.navigation.args.link
import com.melvivik.sdk.mojo.social.base.navigation.args.postId
import com.melvivik.sdk.mojo.social.base.navigation.args.postLabel
import com.melvivik.sdk.mojo.social.main.features.comments.fragments.PostsFilterFragmentDirections
import com.melvivik.sdk.mojo.social.main.features.navigation.directions.NavGraphDirection

/**
 * Equality and hashCode come from all three constructor values, so directions with the same id,
 * link and label are equal.
 */
internal data class PostsFilterToViewPost(
    val postId: Long,
    val link: AnnotationLink,
    val postLabel: PostLabel,
) : NavGraphDirection(
    direction = PostsFilterFragmentDirections.toSinglePostFragment(),
    arguments = withArgs {
        /**
         * Each constructor value goes to the argument of the same name; unlike the create-post
         * direction, no fixed flag is added.
         */
        it.postId = postId
        it.link = link
        it.postLabel = postLabel
    },
)
