/*
 * Turns edited post fields into an update request and returns the server's reply as a PostV2.
 * updatePost builds the request from the inside out: highlights and link ranges go into a link
 * context, that context joins the text and attachments as post content, and the content joins the
 * title as the update input. The input then goes through PostRepository, and the result is mapped
 * back.
 */
package com.melvivik.sdk.mojo.social.main.features.post.edit.internal

import com.melvivik.sdk.mojo.social.base.models.v2.post.PostV2
import com.melvivik.sdk.mojo.social.base.network.models.Attachment
import com.melvivik.sdk.mojo.social.base.network.models.v2.LinkContextV2
import com.melvivik.sdk.mojo.social.base.network.models.v2.PostContentV2
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostUpdateInputV2
import com.melvivik.sdk.mojo.social.base.repositories.post.PostRepository
import com.melvivik.sdk.mojo.social.base.repositories.user.UserRepository
import com.melvivik.sdk.mojo.social.base.storage.user.UserStorage
import com.melvivik.sdk.mojo.social.main.common.interactors.UserInteractor
import com.melvivik.sdk.mojo.social.main.features.comments.mappers.post.PostV2Mapper

/**
 * Inherits user handling from UserInteractor; the user repository and storage are only passed up
 * to it, not kept here.
 */
internal class EditPostInteractor(
    private val postRepository: PostRepository,
    userRepository: UserRepository,
    userStorage: UserStorage
): UserInteractor(userRepository, userStorage) {

    /**
     * Suspends until the repository call returns. An omitted text is sent as null html, and
     * omitted links become an empty ranges list.
     */
    suspend fun updatePost(
        userId: Long = 1,
        postId: Long,
        title: String,
        text: String? = null,
        attachments: List<Attachment>,
        highlights: String? = null,
        links: List<Map<String, Any>> = emptyList(),
    ): PostV2 {

        val linkContext = LinkContextV2(
            highlight = PostV2Mapper.mapHighlights(highlights),
            ranges = links
        )

        val content = PostContentV2(
            html = text,
            linkContext = linkContext,
            attachments = attachments
        )

        val postInput = PostUpdateInputV2(title = title, content = content)

        val activity = postRepository.updatePost(
            groupId = userId,
            postId = postId,
            input = postInput
        )
        return PostV2Mapper.postOutputV2ToPostV2(from = activity)
    }

}
