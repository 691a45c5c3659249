/*
 * Describes the JSON body for adding a post, with each property written by Gson under the key in
 * its SerializedName annotation.
 */
package com.melvivik.sdk.mojo.social.base.network.models.v2.post

import com.melvivik.sdk.mojo.social.base.network.BaseResponse
import com.melvivik.sdk.mojo.social.base.network.models.Link
import com.melvivik.sdk.mojo.social.base.network.models.post.PostVisibility
import com.melvivik.sdk.mojo.social.base.network.models.v2.PostContentV2
import com.google.gson.annotations.SerializedName

/**
 * Only content lacks a default, so callers must always supply it; every other field falls back to
 * a public, non-anonymous post that allows replies and votes, with no title, parent or link.
 */
data class PostAddInputV2(
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("visibility")
    val visibility: PostVisibility = PostVisibility.PUBLIC,
    @SerializedName("parentId")
    val parentId: Long? = null,
    @SerializedName("anonymous")
    val anonymous: Boolean = false,
    @SerializedName("allowReplies")
    val allowReplies: Boolean = true,
    @SerializedName("allowVotes")
    val allowVotes: Boolean = true,
    @SerializedName("content")
    val content: PostContentV2,
    @SerializedName("link")
    val link: Link? = null
) : BaseResponse
