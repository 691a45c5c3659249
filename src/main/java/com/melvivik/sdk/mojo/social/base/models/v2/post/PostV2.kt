/*
 * Describes a single post as an immutable value that nests its author, content, link and optional
 * votes, favorites and markup, all taken from the network model types.
 */
package com.melvivik.sdk.mojo.social.base.models.v2.post

import com.melvivik.sdk.mojo.social.base.models.v2.user.UserV2
import com.melvivik.sdk.mojo.social.base.network.models.Link
import com.melvivik.sdk.mojo.social.base.network.models.ReviewStatus
import com.melvivik.sdk.mojo.social.base.network.models.Vote
import com.melvivik.sdk.mojo.social.base.network.models.post.PostAllOfFavoriteBy
import com.melvivik.sdk.mojo.social.base.network.models.post.PostVisibility
import com.melvivik.sdk.mojo.social.base.network.models.v2.PostContentV2
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostsMarkupV2

/**
 * Callers must supply id, title, content, link and user; every other field has a default, so a
 * post built without them is public, pending review, open to replies and votes, and has no parent
 * or group.
 */
data class PostV2(
    val id: Long,
    val userId: String = "",
    val title: String,
    val parentId: Long? = null,
    val groupId: Long? = null,
    val anonymous: Boolean = false,
    val score: Int? = null,
    val replyCount: Int? = null,
    val allowReplies: Boolean = true,
    val allowVotes: Boolean = true,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    val visibility: PostVisibility = PostVisibility.PUBLIC,
    val reviewStatus: ReviewStatus = ReviewStatus.PENDING,
    val content: PostContentV2,
    val link: Link,
    val user: UserV2,
    val votes: List<Vote>? = null,
    val favoriteBy: List<PostAllOfFavoriteBy>? = null,
    val postsMarkup: PostsMarkupV2? = null
)
