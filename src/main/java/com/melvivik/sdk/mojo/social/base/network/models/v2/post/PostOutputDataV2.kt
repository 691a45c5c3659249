/*
 * Holds one decoded page of posts, its totalCount, and an Int nextPageCursor matching
 * PostBatchInputV2's cursor type.
 */
package com.melvivik.sdk.mojo.social.base.network.models.v2.post

import com.google.gson.annotations.SerializedName

data class PostOutputDataV2(@SerializedName("posts") val posts: List<PostOutputV2> = emptyList(),
                           @SerializedName("totalCount") val totalCount: Int = 0,
                           @SerializedName("nextPageCursor") val nextPageCursor: Int? = null)
