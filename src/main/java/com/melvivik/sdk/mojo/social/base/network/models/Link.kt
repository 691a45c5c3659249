package com.melvivik.sdk.mojo.social.base.network.models

import com.melvivik.sdk.mojo.social.base.network.BaseResponse
import sc.c_2

/**
 * subLink nests another Link, so chains can be arbitrarily deep.
 */
data class Link(
    @c_2("id")
    val id: String = "",

    @c_2("data")
    val data: String? = null,

    @c_2("order")
    val order: Int? = null,

    @c_2("subLink")
    var subLink: Link? = null
) : BaseResponse
