/*
 * Declares where the posts-filter screen can go: a post's details, creating, replying to or
 * editing a post, an image view, the TOC menu, or leaving paragraph mode. It also inherits back()
 * from BackRouter. Callers depend only on this interface, and PostsFilterRouterImpl decides how
 * each move is carried out.
 */
package com.melvivik.sdk.mojo.social.main.features.comments.navigation

import com.melvivik.sdk.mojo.social.base.models.AnnotationLink
import com.melvivik.sdk.mojo.social.base.models.EditPostInfo
import com.melvivik.sdk.mojo.social.base.models.PostLabel
import com.melvivik.sdk.mojo.social.base.models.PostSelectionData
import com.melvivik.sdk.mojo.social.base.models.TOCMenuFromType
import com.melvivik.sdk.mojo.social.base.models.TOCMenuSelectionData
import com.melvivik.sdk.mojo.social.base.models.v2.post.PostV2
import com.melvivik.sdk.mojo.social.base.navigation.BackRouter

internal interface PostsFilterRouter : BackRouter {

    fun toPostDetails(postId: Long, link: AnnotationLink, postLabel: PostLabel)

    fun toCreatePost(postSelectionData: PostSelectionData)

    fun toPostFiltersExitParagraphMode(link: AnnotationLink)

    fun toTOCMenu(tocMenuSelectionData: TOCMenuSelectionData, tocMenuFromType: TOCMenuFromType)

    /**
     * Takes the full PostV2 and the userId, and the implementation turns them into a PostInfo
     * before routing.
     */
    fun toCreateReply(
        userId: String,
        postLabel: PostLabel,
        post: PostV2,
        postSelectionData: PostSelectionData
    )

    fun toImageView(imageUrl: String)

    fun toEditPost(postSelectionData: PostSelectionData, editPostInfo: EditPostInfo)
}
