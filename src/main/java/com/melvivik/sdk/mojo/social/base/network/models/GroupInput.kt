package com.melvivik.sdk.mojo.social.base.network.models

import com.melvivik.sdk.mojo.social.base.network.BaseResponse
import com.google.gson.annotations.SerializedName

/**
 * @param name A name of the group
 * @param users A List of user identities
 */
data class GroupInput (
    @SerializedName("name")
    val name: String,
    @SerializedName("users")
    val users: List<String>
): BaseResponse
