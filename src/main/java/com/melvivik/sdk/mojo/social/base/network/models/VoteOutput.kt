package com.melvivik.sdk.mojo.social.base.network.models

import com.melvivik.sdk.mojo.social.base.network.BaseResponse
import sc.c_2

/**
 * score and votes are both optional; either may be null.
 */
data class VoteOutput(
    @c_2("score")
    val score: Int? = null,

    @c_2("votes")
    val votes: List<Vote>? = null
) : BaseResponse
