package com.melvivik.sdk.mojo.social.base.network.models

import com.melvivik.sdk.mojo.social.base.network.BaseResponse
import sc.c_2

/**
 * @param postIds A List of unique Ids of posts.
 */
data class InlineObject1 (
    @c_2("postIds")
    val postIds: List<Long>? = null
): BaseResponse
