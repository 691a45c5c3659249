/*
 * Gson-mapped page of posts holding the post list under the JSON key "posts", a total count and a
 * next-page cursor.
 */
package com.melvivik.sdk.mojo.social.base.network.models.post

import com.melvivik.sdk.mojo.social.base.network.BaseResponse
import com.google.gson.annotations.SerializedName

data class AllPosts(
    @SerializedName("cursorNextPage") val cursorNextPage: Long? = null,
    @SerializedName("posts") val postOutputs: List<PostOutput>? = null,
    @SerializedName("totalCount") val totalCount: Int? = 0
) : BaseResponse
