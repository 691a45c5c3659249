/*
 * Navigation actions to post details, post filters and post creation, with back navigation
 * inherited from BackRouter.
 */
package com.melvivik.sdk.mojo.social.main.features.navigation

import com.melvivik.sdk.mojo.social.base.models.AnnotationLink
import com.melvivik.sdk.mojo.social.base.models.PostSelectionData
import com.melvivik.sdk.mojo.social.base.navigation.BackRouter

internal interface Router : BackRouter {
    fun toPostDetails(postId: Long)
    fun toPostFilters(link: AnnotationLink, isFiltered: Boolean)
    fun toCreatePost(postSelectionData: PostSelectionData)
}
