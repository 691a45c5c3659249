package com.melvivik.sdk.mojo.social.base.network.models.post

import com.melvivik.sdk.mojo.social.base.network.BaseResponse
import com.melvivik.sdk.mojo.social.base.network.models.Link
import com.melvivik.sdk.mojo.social.base.network.models.Vote
import com.melvivik.sdk.mojo.social.base.network.models.user.UserApi
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostsMarkupV2
import sc.c_2

/**
 * Only type, title and content have no default and cannot be null; every other field is nullable
 * and defaults to null, so readers must handle each one being absent.
 */
data class PostAddOutput(
    @c_2("type") val type: PostType,
    @c_2("id") val id: Long? = null,
    @c_2("userId") val userId: String? = null,
    @c_2("title") val title: String,
    @c_2("content") val content: PostContent,
    @c_2("visibility") val visibility: PostVisibility? = null,
    @c_2("allowReplies") val allowReplies: Boolean? = null,
    @c_2("allowVotes") val allowVotes: Boolean? = null,
    @c_2("groupId") val groupId: Long? = null,
    @c_2("anonymous") val anonymous: Boolean? = null,
    @c_2("link") val link: Link? = null,
    @c_2("score") val score: Int? = null,
    @c_2("repliesCount") val repliesCount: Int? = null,
    @c_2("deleted") val deleted: Boolean? = null,
    @c_2("user") val user: UserApi? = null,
    @c_2("creationDate") val creationDate: String? = null,
    @c_2("updatedAt") val updatedAt: String? = null,
    @c_2("votes") val votes: List<Vote>? = null,
    @c_2("favoriteBy") val favoriteBy: List<PostAllOfFavoriteBy>? = null,
    @c_2("postsMarkup") val postsMarkup: PostsMarkupV2? = null,
) : BaseResponse
