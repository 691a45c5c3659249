package com.melvivik.sdk.mojo.social.base.network.models

import com.melvivik.sdk.mojo.social.base.network.BaseResponse
import sc.c_2

/**
 * Every field defaults to null, so a payload lacking any key still builds a Group.
 */
data class Group (
    @c_2("id")
    val id: Long? = null,
    @c_2("ownerId")
    val ownerId: String? = null,
    @c_2("name")
    val name: String? = null,
    @c_2("creationDate")
    val creationDate: String? = null,
    @c_2("deleted")
    val deleted: Boolean? = null,
    @c_2("updatedAt")
    val updatedAt: String? = null
): BaseResponse
