package com.melvivik.sdk.mojo.social.base.network.models.post

import com.melvivik.sdk.mojo.social.base.network.BaseResponse
import sc.c_2

/**
 * Built with no arguments, totalCount is 0 while cursorNextPage and postOutputs stay null.
 */
data class AllPosts(
    @c_2("cursorNextPage") val cursorNextPage: Long? = null,
    @c_2("posts") val postOutputs: List<PostOutput>? = null,
    @c_2("totalCount") val totalCount: Int? = 0
) : BaseResponse
