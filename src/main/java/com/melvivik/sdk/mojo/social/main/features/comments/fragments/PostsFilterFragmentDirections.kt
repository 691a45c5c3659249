/*
 * Static navigation actions out of the posts screen, each wrapping an action id in an
 * `ActionOnlyNavDirections` that carries no arguments.
 */
package com.melvivik.sdk.mojo.social.main.features.comments.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.melvivik.sdk.mojo.social.main.R

/**
 * The private constructor leaves the companion functions as the only entry points.
 */
class PostsFilterFragmentDirections private constructor() {
  companion object {
    public fun toCreatePost(): NavDirections = ActionOnlyNavDirections(R.id.toCreatePost)

    public fun toPostFiltersExitParagraphMode(): NavDirections =
        ActionOnlyNavDirections(R.id.toPostFiltersExitParagraphMode)

    public fun toSinglePostFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.toSinglePostFragment)
  }
}
