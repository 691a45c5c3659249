/*
 * Gson-mapped link record whose optional subLink holds another Link, so links can nest in a chain
 * of any depth.
 */
package com.melvivik.sdk.mojo.social.base.network.models

import com.melvivik.sdk.mojo.social.base.network.BaseResponse
import com.google.gson.annotations.SerializedName

data class Link(
    @SerializedName("id")
    val id: String = "",

    @SerializedName("data")
    val data: String? = null,

    @SerializedName("order")
    val order: Int? = null,

    @SerializedName("subLink")
    var subLink: Link? = null
) : BaseResponse
