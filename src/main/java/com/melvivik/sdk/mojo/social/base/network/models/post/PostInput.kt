/*
 * Holds the fields a client sends to create a post, serialized to JSON under the same key names
 * PostGet uses.
 */
package com.melvivik.sdk.mojo.social.base.network.models.post

import com.melvivik.sdk.mojo.social.base.network.BaseResponse
import com.melvivik.sdk.mojo.social.base.network.models.Link
import com.google.gson.annotations.SerializedName

/**
 * Unlike PostGet, title is non-null here and link is optional. The server-side fields such as id,
 * score, votes and reviewStatus are absent. Fields left at their null defaults stay unset.
 */
data class PostInput(@SerializedName("type")
                     val type: PostType,
                     @SerializedName("title")
                     val title: String,
                     @SerializedName("content")
                     val content: PostContent,
                     @SerializedName("visibility")
                     val visibility: PostVisibility? = null,
                     @SerializedName("groupId")
                     val groupId: Long? = null,
                     @SerializedName("anonymous")
                     val anonymous: Boolean? = null,
                     @SerializedName("link")
                     val link: Link? = null) : BaseResponse
