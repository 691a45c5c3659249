package com.melvivik.sdk.mojo.social.base.network.models

import com.melvivik.sdk.mojo.social.base.network.BaseResponse
import sc.c_2

/**
 * Only name is required; id and both timestamps may be null.
 */
data class Tenant(
    @c_2("name")
    val name: String,

    @c_2("id")
    val id: Long? = null,

    @c_2("creationDate")
    val creationDate: String? = null,

    @c_2("updatedAt")
    val updatedAt: String? = null
) : BaseResponse
