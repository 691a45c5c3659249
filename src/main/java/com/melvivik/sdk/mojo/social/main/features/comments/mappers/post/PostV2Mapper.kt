/*
 * Converts network post output into the PostV2 model, PostV2 into the UI-facing PostInfo, and
 * highlight text into highlight lists. Every route that produces a PostV2 sends its content
 * through PostContentV2Mapper, so inline images become attachments, and
 * postOutputDataV2ToPostDataV2 wraps a page of converted posts under the label derived from the
 * link they belong to.
 */
package com.melvivik.sdk.mojo.social.main.features.comments.mappers.post

import com.melvivik.sdk.mojo.social.base.helpers.getSelectedText
import com.melvivik.sdk.mojo.social.base.models.AnnotationLink
import com.melvivik.sdk.mojo.social.base.models.PostInfo
import com.melvivik.sdk.mojo.social.base.models.PostLabel
import com.melvivik.sdk.mojo.social.base.models.UserInfo
import com.melvivik.sdk.mojo.social.base.models.VoteStatus
import com.melvivik.sdk.mojo.social.base.models.v2.post.PostDataV2
import com.melvivik.sdk.mojo.social.base.models.v2.post.PostV2
import com.melvivik.sdk.mojo.social.base.network.models.Content
import com.melvivik.sdk.mojo.social.base.network.models.Highlight
import com.melvivik.sdk.mojo.social.base.network.models.Link
import com.melvivik.sdk.mojo.social.base.network.models.ReviewStatus
import com.melvivik.sdk.mojo.social.base.network.models.post.PostType
import com.melvivik.sdk.mojo.social.base.network.models.post.PostVisibility
import com.melvivik.sdk.mojo.social.base.network.models.v2.PostContentV2
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostOutputDataV2
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostOutputV2
import com.melvivik.sdk.mojo.social.base.network.models.v2.user.UserAvatar
import com.melvivik.sdk.mojo.social.base.utils.mapping.Mapper
import com.melvivik.sdk.mojo.social.main.extensions.voteValue
import com.melvivik.sdk.mojo.social.main.extensions.isFavorite
import com.melvivik.sdk.mojo.social.main.features.comments.mappers.annotationlink.AnnotationLinkMapper
import com.melvivik.sdk.mojo.social.main.features.comments.mappers.bookorder.AnnotationLinkToPostLabelMapper
import com.melvivik.sdk.mojo.social.main.features.comments.mappers.user.UserMapper

internal object PostV2Mapper : Mapper<PostV2, PostV2> {

    /**
     * Every PostInfo built here is typed QUESTION whatever the source; favorite is checked for
     * userId, isEdited is true only when the post id appears in editedPosts, and a post without
     * link context gets no highlight and an empty ranges list.
     */
    fun postV2ToPostInfo(
        userId: String,
        from: PostV2,
        editedPosts: List<Long> = listOf()
    ): PostInfo =
        PostInfo(
            id = from.id,
            type = PostType.QUESTION,
            userInfo = UserInfo(
                id = from.user.id,
                username = from.user.userName,
                avatar = UserAvatar(
                    initials = from.user.avatar.initials,
                    startColor = from.user.avatar.startColor,
                    endColor = from.user.avatar.endColor,
                    imageUrl = from.user.avatar.imageUrl
                )
            ),
            creationTime = from.createdAt,
            updatedTime = from.updatedAt,
            title = from.title,
            content = from.content.html,
            favorite = from.isFavorite(userId),
            repliesCount = from.replyCount,
            score = from.score,
            link = AnnotationLinkMapper.map(from.link),
            linkId = from.link.id,
            highlight = from.content.linkContext?.getSelectedText(),
            voteStatus = VoteStatus(from.voteValue.value),
            attachments = from.content.attachments,
            reviewStatus = from.reviewStatus,
            isEdited = editedPosts.contains(from.id),
            ranges = from.content.linkContext
                ?.ranges.orEmpty()
        )

    /**
     * text - highlight
     */
    fun mapHighlights(text: String?) =
        if (text == null) {
            // A null text gives an empty list rather than a highlight with no content.
            listOf()
        } else {
            // Otherwise exactly one highlight of type text wraps the string.
            listOf(
                Highlight(
                    type = "text",
                    content = Content(
                        text = text
                    )
                )
            )
        }

    /**
     * The result always holds one entry; total count and page cursor are copied as given, and each
     * post goes through postOutputV2ToPostV2.
     */
    fun postOutputDataV2ToPostDataV2(
        link: AnnotationLink,
        from: PostOutputDataV2
    ): Map<PostLabel, PostDataV2> = mapOf(
        AnnotationLinkToPostLabelMapper.map(link) to PostDataV2(
            posts = from.posts.map { postOutputV2 -> PostV2Mapper.postOutputV2ToPostV2(postOutputV2) },
            totalCount = from.totalCount,
            nextPageCursor = from.nextPageCursor
        )
    )

    /**
     * Missing fields get defaults so these PostV2 fields are never null: id 0, blank user id and
     * title, PUBLIC visibility, NEEDS_REVIEW review status, and a default link and content;
     * default content still passes through the image extraction.
     */
    fun postOutputV2ToPostV2(from: PostOutputV2): PostV2 {
        return PostV2(
            id = from.id ?: 0,
            userId = from.userId ?: "",
            title = from.title ?: "",
            parentId = from.parentId,
            groupId = from.groupId,
            anonymous = from.anonymous,
            score = from.score,
            replyCount = from.replyCount,
            allowReplies = from.allowReplies,
            allowVotes = from.allowVotes,
            createdAt = from.createdAt,
            updatedAt = from.updatedAt,
            visibility = from.visibility ?: PostVisibility.PUBLIC,
            reviewStatus = from.reviewStatus ?: ReviewStatus.NEEDS_REVIEW,
            content = PostContentV2Mapper.map(from.content ?: PostContentV2("")),
            link = from.link ?: Link(""),
            user = UserMapper.userOutputV2ToUserV2(from.user),
            votes = from.votes,
            favoriteBy = from.favoriteBy,
            postsMarkup = from.postsMarkup
        )
    }

    /**
     * Only the content is rewritten; running this on an already mapped post finds no img tags
     * left, so no attachments are added again, though the link context is mapped once more.
     */
    override fun map(from: PostV2): PostV2 {
        return from.copy(
            content = PostContentV2Mapper.map(from.content)
        )
    }
}
