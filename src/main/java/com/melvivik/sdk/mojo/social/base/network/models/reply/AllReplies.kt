/*
 * Holds one Gson-mapped page of replies with a numeric cursor value; either field may be null.
 */
package com.melvivik.sdk.mojo.social.base.network.models.reply

import com.google.gson.annotations.SerializedName
import com.melvivik.sdk.mojo.social.base.network.BaseResponse

data class AllReplies(
    @SerializedName("cursorNextPage")
    val cursorNextPage: Long? = null,

    @SerializedName("replies")
    val replies: List<Reply>? = null
) : BaseResponse
