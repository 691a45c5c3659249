package com.melvivik.sdk.mojo.social.base.network.models.v2.post

import com.google.gson.annotations.SerializedName
import com.melvivik.sdk.mojo.social.base.network.BaseResponse
import com.melvivik.sdk.mojo.social.base.network.models.Link
import com.melvivik.sdk.mojo.social.base.network.models.ReviewStatus
import com.melvivik.sdk.mojo.social.base.network.models.Vote
import com.melvivik.sdk.mojo.social.base.network.models.post.PostAllOfFavoriteBy
import com.melvivik.sdk.mojo.social.base.network.models.post.PostVisibility
import com.melvivik.sdk.mojo.social.base.network.models.v2.PostContentV2
import com.melvivik.sdk.mojo.social.base.network.models.v2.user.UserOutputV2

/**
 * Model class for reading Post data from backend using the v2 formatted data.
 * This model class is to be used for reading data.
 *
 * @param id The id of the post
 * @param userId The id of the user that created the post
 * @param title The title of the post
 * @param parentId The id of the parent to this post, if any
 * @param groupId The id of the group id the post belongs to, if any
 * @param anonymous If set to true, the user name should not be shared
 * @param score The score of all the votes related to the post. To know raw votes, iterate through [votes] array
 * @param replyCount The total number of replies to this post
 * @param allowReplies If set to true, replies are allowed
 * @param allowVotes If set to true, votes are allowed
 * @param createdAt The creation date and time of the post
 * @param updatedAt The last-updated date and time of the post
 * @param visibility The visibility of the post.
 * @param reviewStatus The review status of post
 * @param content The markdown and link part of the post
 * @param link Link to get post details
 * @param user The [UserOutputV2] object representing user details
 * @param votes Array of votes for the post
 * @param favoriteBy The list of favorites for the post
 * @param postsMarkup The markup elements of the post
 */
data class PostOutputV2(
    @SerializedName("id")
    val id: Long? = null,
    @SerializedName("userId")
    val userId: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("parentId")
    val parentId: Long? = null,
    @SerializedName("groupId")
    val groupId: Long? = null,
    @SerializedName("anonymous")
    val anonymous: Boolean = false,
    @SerializedName("score")
    val score: Int? = null,
    @SerializedName("replyCount")
    val replyCount: Int? = null,
    @SerializedName("allowReplies")
    val allowReplies: Boolean = true,
    @SerializedName("allowVotes")
    val allowVotes: Boolean = true,
    @SerializedName("createdAt")
    val createdAt: String? = null,
    @SerializedName("updatedAt")
    val updatedAt: String? = null,
    @SerializedName("visibility")
    val visibility: PostVisibility? = null,
    @SerializedName("reviewStatus")
    val reviewStatus: ReviewStatus? = null,
    @SerializedName("content")
    val content: PostContentV2? = null,
    @SerializedName("link")
    val link: Link? = null,
    @SerializedName("user")
    val user: UserOutputV2? = null,
    @SerializedName("votes")
    val votes: List<Vote>? = null,
    @SerializedName("favoriteBy")
    val favoriteBy: List<PostAllOfFavoriteBy>? = null,
    @SerializedName("postsMarkup")
    val postsMarkup: PostsMarkupV2? = null,
) : BaseResponse
