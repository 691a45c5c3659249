package com.melvivik.sdk.mojo.social.base.network.models

import com.melvivik.sdk.mojo.social.base.network.BaseResponse
import com.google.gson.annotations.SerializedName

/**
 * @param postIds A List of unique Ids of posts.
 */
data class InlineObject1 (
    @SerializedName("postIds")
    val postIds: List<Long>? = null
): BaseResponse
