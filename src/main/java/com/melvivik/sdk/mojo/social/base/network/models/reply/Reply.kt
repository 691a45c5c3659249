/*
 * Models a single reply as Gson maps it from JSON, with its content, author, score, votes,
 * timestamps and review state. Only content, id, rootId and reviewStatus are non-null in Kotlin;
 * every other property is nullable and defaults to null when built in code.
 */
package com.melvivik.sdk.mojo.social.base.network.models.reply

import com.google.gson.annotations.SerializedName
import com.melvivik.sdk.mojo.social.base.network.BaseResponse
import com.melvivik.sdk.mojo.social.base.network.models.ReviewStatus
import com.melvivik.sdk.mojo.social.base.network.models.Vote
import com.melvivik.sdk.mojo.social.base.network.models.post.PostContent
import com.melvivik.sdk.mojo.social.base.network.models.post.PostType
import com.melvivik.sdk.mojo.social.base.network.models.user.UserApi

/**
 * The JSON key createdAt lands in creationDate, so the Kotlin and JSON names differ here;
 * updatedAt keeps its name, and both timestamps stay raw strings.
 */
data class Reply(
    @SerializedName("type")
    val type: PostType? = null,

    @SerializedName("content")
    val content: PostContent,

    @SerializedName("allowVotes")
    val allowVotes: Boolean? = null,

    @SerializedName("anonymous")
    val anonymous: Boolean? = null,

    @SerializedName("id")
    val id: Long,

    @SerializedName("userId")
    val userId: String? = null,

    @SerializedName("rootId")
    val rootId: Long,

    @SerializedName("score")
    val score: Int? = null,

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

    @SerializedName("reviewStatus")
    val reviewStatus: ReviewStatus
) : BaseResponse
