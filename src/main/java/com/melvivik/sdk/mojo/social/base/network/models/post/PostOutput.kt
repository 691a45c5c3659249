package com.melvivik.sdk.mojo.social.base.network.models.post

import com.melvivik.sdk.mojo.social.base.network.BaseResponse
import com.melvivik.sdk.mojo.social.base.network.models.Link
import com.melvivik.sdk.mojo.social.base.network.models.ReviewStatus
import com.melvivik.sdk.mojo.social.base.network.models.Vote
import com.melvivik.sdk.mojo.social.base.network.models.user.UserApi
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Post object.
 *
 * @param type The post type.
 * @param title The title of the post.
 * @param content The content of the post.
 * @param allowReplies Indicates if replies are allowed on the post.
 * @param allowVotes Indicates if up/down voting is allowed on the post.
 * @param visibility The visibility type of the post.
 * @param groupId The group id of the post assigned to.
 * @param anonymous Indicates if post is anonymous.
 * @param deleted Indicates if post is deleted.
 */
data class PostOutput (

    @field:Expose
    val type: PostType,

    @field:SerializedName("title")
    val title: String?,

    @field:SerializedName("content")
    val content: PostContent,

    @field:SerializedName("allowReplies")
    val allowReplies: Boolean? = null,

    @field:SerializedName("allowVotes")
    val allowVotes: Boolean? = null,

    @field:SerializedName("visibility")
    val visibility: PostVisibility? = null,

    @field:SerializedName("groupId")
    val groupId: Long? = null,

    @field:SerializedName("anonymous")
    val anonymous: Boolean? = null,

    @field:SerializedName("link")
    val link: Link,

    @field:SerializedName("id")
    val id: Long,

    @field:SerializedName("userId")
    val userId: String? = null,

    @field:SerializedName("score")
    val score: Int? = null,

    @field:SerializedName("repliesCount")
    val repliesCount: Int? = null,

    @field:SerializedName("deleted")
    val deleted: Boolean? = null,

    @field:SerializedName("user")
    val user: UserApi? = null,

    @field:SerializedName("createdAt")
    val creationDate: String? = null,

    @field:SerializedName("updatedAt")
    val updatedAt: String? = null,

    @field:SerializedName("votes")
    val votes: List<Vote>? = emptyList(),

    @field:SerializedName("favoriteBy")
    val favoriteBy: List<PostAllOfFavoriteBy>? = null,

    @field:SerializedName("reviewStatus")
    val reviewStatus: ReviewStatus

) : BaseResponse {}
