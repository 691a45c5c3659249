package com.melvivik.sdk.mojo.social.base.network.models.v2.post

import com.google.gson.annotations.SerializedName
import com.melvivik.sdk.mojo.social.base.network.BaseResponse
import com.melvivik.sdk.mojo.social.base.network.models.Link

/**
 * Class to represent post markup elements for V2.
 *
 * @param icon Show an emoji as an icon in front of the link
 * @param count Show a numeric value on the link
 * @param link The link of the markup
 */
data class PostsMarkupV2(
    @SerializedName("icon")
    val icon: String? = null,
    @SerializedName("count")
    val count: Int = 0,
    @SerializedName("link")
    val link: Link? = null
) : BaseResponse
