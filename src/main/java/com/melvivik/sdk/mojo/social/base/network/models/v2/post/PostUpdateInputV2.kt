package com.melvivik.sdk.mojo.social.base.network.models.v2.post

import com.google.gson.annotations.SerializedName
import com.melvivik.sdk.mojo.social.base.network.BaseResponse
import com.melvivik.sdk.mojo.social.base.network.models.post.PostVisibility
import com.melvivik.sdk.mojo.social.base.network.models.v2.PostContentV2

/**
 * Model class for updating Post data on backend.
 * This model class is to be used for updating data using the v2 formatted data.
 *
 * @param title The title of the post.
 * @param visibility The visibility of the post.
 * @param groupId The id of the group this post belongs to, if any.
 * @param anonymous If set to true, the user names on this post won't be shared.
 * @param content The markdown and link part of the post
 */
data class PostUpdateInputV2(
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("visibility")
    val visibility: PostVisibility = PostVisibility.PUBLIC,
    @SerializedName("groupId")
    val groupId: Long? = null,
    @SerializedName("anonymous")
    val anonymous: Boolean = false,
    @SerializedName("content")
    val content: PostContentV2
) : BaseResponse
