/*
 * Describes a post as returned by the social network API, mapped field by field from JSON through
 * Gson's SerializedName keys. It carries what the author sets (type, title, content, visibility,
 * group, anonymity, link) and what the server adds (id, owner, score, votes, favorites,
 * timestamps, review status). It also carries a first page of replies plus a cursor.
 */
package com.melvivik.sdk.mojo.social.base.network.models.post

import com.melvivik.sdk.mojo.social.base.network.BaseResponse
import com.melvivik.sdk.mojo.social.base.network.models.Link
import com.melvivik.sdk.mojo.social.base.network.models.ReviewStatus
import com.melvivik.sdk.mojo.social.base.network.models.Vote
import com.melvivik.sdk.mojo.social.base.network.models.reply.Reply
import com.melvivik.sdk.mojo.social.base.network.models.user.UserApi
import com.google.gson.annotations.SerializedName

/**
 * Only type, content, link and reviewStatus are declared non-null without a default, and title is
 * nullable here. All other fields default to null, except id, which defaults to 0, and replies,
 * which defaults to an empty list. The Kotlin name creationDate reads the JSON key "createdAt", so
 * renaming the property does not change the wire format. repliesCursorPage is kept as a Long next
 * to the replies list, so callers can fetch further reply pages. The class implements
 * BaseResponse, like PostInput.
 */
data class PostGet(@SerializedName("type")
                   val type: PostType,
                   @SerializedName("title")
                   val title: String?,
                   @SerializedName("content")
                   val content: PostContent,
                   @SerializedName("allowReplies")
                   val allowReplies: Boolean? = null,
                   @SerializedName("allowVotes")
                   val allowVotes: Boolean? = null,
                   @SerializedName("visibility")
                   val visibility: PostVisibility? = null,
                   @SerializedName("groupId")
                   val groupId: Long? = null,
                   @SerializedName("anonymous")
                   val anonymous: Boolean? = null,
                   @SerializedName("link")
                   val link: Link,
                   @SerializedName("id")
                   val id: Long = 0,
                   @SerializedName("userId")
                   val userId: String? = null,
                   @SerializedName("score")
                   val score: Int? = null,
                   @SerializedName("repliesCount")
                   val repliesCount: Int? = null,
                   @SerializedName("deleted")
                   val deleted: Boolean? = null,
                   @SerializedName("user")
                   val user: UserApi? = null,
                   @SerializedName("createdAt")
                   val creationDate: String? = null,
                   @SerializedName("updatedAt")
                   val updatedAt: String? = null,
                   @SerializedName("votes")
                   val votes: List<Vote>? = null,
                   @SerializedName("favoriteBy")
                   val favoriteBy: List<PostAllOfFavoriteBy>? = null,
                   @SerializedName("replies")
                   val replies: List<Reply> = emptyList(),
                   @SerializedName("repliesCursorPage")
                   val repliesCursorPage: Long? = null,
                   @SerializedName("reviewStatus")
                   val reviewStatus: ReviewStatus) : BaseResponse
