/*
 * Holds the query Gson serializes to request a batch of posts, selected by ids or link path and
 * paged by cursor and page size.
 */
package com.melvivik.sdk.mojo.social.base.network.models.v2.post

import com.melvivik.sdk.mojo.social.base.network.models.post.PostFilter
import com.melvivik.sdk.mojo.social.base.network.models.post.PostSort
import com.google.gson.annotations.SerializedName

/**
 * Defaults give exactLinkPath false, parentId the string "0", pageSize 0, and null ids, linkPath,
 * cursor, sort and filter.
 */
data class PostBatchInputV2(@SerializedName("ids") val ids: List<Long>? = null,
                           @SerializedName("linkPath") val linkPath: String? = null,
                           @SerializedName("exactLinkPath") val exactLinkPath: Boolean = false,
                           @SerializedName("parentId") val parentId: String? = "0",
                           @SerializedName("cursor") val cursor: Int? = null,
                           @SerializedName("pageSize") val pageSize: Int = 0,
                           @SerializedName("sort") val sort: PostSort? = null,
                           @SerializedName("filter") val filter: PostFilter? = null)
