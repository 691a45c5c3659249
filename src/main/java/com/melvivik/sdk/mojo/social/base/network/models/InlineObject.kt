package com.melvivik.sdk.mojo.social.base.network.models

import com.melvivik.sdk.mojo.social.base.network.BaseResponse
import com.google.gson.annotations.SerializedName

/**
 * @param name A new name
 * @param addUsers A list of user identities to add
 * @param removeUsers A list of user identities to remove
 */
data class InlineObject (
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("addUsers")
    val addUsers: List<String>? = null,
    @SerializedName("removeUsers")
    val removeUsers: List<String>? = null
): BaseResponse
