package com.melvivik.sdk.mojo.social.base.network.models

import com.melvivik.sdk.mojo.social.base.network.BaseResponse
import sc.c_2

/**
 * @param name A name of the group
 * @param users A List of user identities
 */
data class GroupInput (
    @c_2("name")
    val name: String,
    @c_2("users")
    val users: List<String>
): BaseResponse
