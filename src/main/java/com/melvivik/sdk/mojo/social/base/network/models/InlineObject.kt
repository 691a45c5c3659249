package com.melvivik.sdk.mojo.social.base.network.models

import com.melvivik.sdk.mojo.social.base.network.BaseResponse
import sc.c_2

/**
 * @param name A new name
 * @param addUsers A list of user identities to add
 * @param removeUsers A list of user identities to remove
 */
data class InlineObject (
    @c_2("name")
    val name: String? = null,
    @c_2("addUsers")
    val addUsers: List<String>? = null,
    @c_2("removeUsers")
    val removeUsers: List<String>? = null
): BaseResponse
