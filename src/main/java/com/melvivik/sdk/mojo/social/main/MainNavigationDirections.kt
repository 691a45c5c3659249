/*
 * Builds argument-free navigation directions for the main navigation graph, with one factory per
 * action ID in R.id. Each call returns a new ActionOnlyNavDirections that a NavController can
 * navigate with. The private constructor blocks instances, so callers reach the factories through
 * the companion only.
 */
package com.melvivik.sdk.mojo.social.main

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

internal class MainNavigationDirections private constructor() {
    companion object {
        fun toAnnotation(): NavDirections = ActionOnlyNavDirections(R.id.toAnnotation)

        fun toCreatePost(): NavDirections = ActionOnlyNavDirections(R.id.toCreatePost)

        fun toEditPost(): NavDirections = ActionOnlyNavDirections(R.id.toEditPost)

        fun toImageView(): NavDirections = ActionOnlyNavDirections(R.id.toImageView)

        fun toPostDetails(): NavDirections = ActionOnlyNavDirections(R.id.toPostDetails)

        fun toReply(): NavDirections = ActionOnlyNavDirections(R.id.toReply)

        fun toReplyToReply(): NavDirections = ActionOnlyNavDirections(R.id.toReplyToReply)

        fun toTocMenu(): NavDirections = ActionOnlyNavDirections(R.id.toTocMenu)
    }
}
