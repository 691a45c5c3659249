/*
 * Vote tally from the API: an optional score plus an optional list of Vote entries.
 */
package com.melvivik.sdk.mojo.social.base.network.models

import com.melvivik.sdk.mojo.social.base.network.BaseResponse
import com.google.gson.annotations.SerializedName

data class VoteOutput(
    @SerializedName("score")
    val score: Int? = null,

    @SerializedName("votes")
    val votes: List<Vote>? = null
) : BaseResponse
