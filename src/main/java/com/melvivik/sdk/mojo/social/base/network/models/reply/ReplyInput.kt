/*
 * Carries the reply fields from type through anonymous, with the same JSON keys as Reply.
 */
package com.melvivik.sdk.mojo.social.base.network.models.reply

import com.google.gson.annotations.SerializedName
import com.melvivik.sdk.mojo.social.base.network.BaseResponse
import com.melvivik.sdk.mojo.social.base.network.models.post.PostContent
import com.melvivik.sdk.mojo.social.base.network.models.post.PostType

/**
 * Unlike Reply, type is required here; the two flags default to null.
 */
data class ReplyInput(
    @SerializedName("type")
    val type: PostType,

    @SerializedName("content")
    val content: PostContent,

    @SerializedName("allowVotes")
    val allowVotes: Boolean? = null,

    @SerializedName("anonymous")
    val anonymous: Boolean? = null
) : BaseResponse
