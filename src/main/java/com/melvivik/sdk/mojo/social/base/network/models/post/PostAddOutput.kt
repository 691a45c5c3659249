/*
 * Gson-mapped model of one post: its kind, title and content, plus optional ids, visibility and
 * reply or vote flags, counters, timestamps, author, and nested vote, favorite and markup data.
 */
package com.melvivik.sdk.mojo.social.base.network.models.post

import com.melvivik.sdk.mojo.social.base.network.BaseResponse
import com.melvivik.sdk.mojo.social.base.network.models.Link
import com.melvivik.sdk.mojo.social.base.network.models.Vote
import com.melvivik.sdk.mojo.social.base.network.models.user.UserApi
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostsMarkupV2
import com.google.gson.annotations.SerializedName

/**
 * Only type, title and content have no default and a non-null Kotlin type. Gson fills fields
 * through their SerializedName keys and does not check Kotlin nullability, so if the JSON lacks
 * one of these three, it can still be null at runtime. creationDate and updatedAt stay raw
 * strings, so any date parsing must happen wherever they are read.
 */
data class PostAddOutput(
    @SerializedName("type") val type: PostType,
    @SerializedName("id") val id: Long? = null,
    @SerializedName("userId") val userId: String? = null,
    @SerializedName("title") val title: String,
    @SerializedName("content") val content: PostContent,
    @SerializedName("visibility") val visibility: PostVisibility? = null,
    @SerializedName("allowReplies") val allowReplies: Boolean? = null,
    @SerializedName("allowVotes") val allowVotes: Boolean? = null,
    @SerializedName("groupId") val groupId: Long? = null,
    @SerializedName("anonymous") val anonymous: Boolean? = null,
    @SerializedName("link") val link: Link? = null,
    @SerializedName("score") val score: Int? = null,
    @SerializedName("repliesCount") val repliesCount: Int? = null,
    @SerializedName("deleted") val deleted: Boolean? = null,
    @SerializedName("user") val user: UserApi? = null,
    @SerializedName("creationDate") val creationDate: String? = null,
    @SerializedName("updatedAt") val updatedAt: String? = null,
    @SerializedName("votes") val votes: List<Vote>? = null,
    @SerializedName("favoriteBy") val favoriteBy: List<PostAllOfFavoriteBy>? = null,
    @SerializedName("postsMarkup") val postsMarkup: PostsMarkupV2? = null,
) : BaseResponse
