/*
 * Gson model of a group. Every field is nullable and defaults to null, so any key missing from the
 * JSON stays null instead of failing.
 */
package com.melvivik.sdk.mojo.social.base.network.models

import com.melvivik.sdk.mojo.social.base.network.BaseResponse
import com.google.gson.annotations.SerializedName

data class Group (
    @SerializedName("id")
    val id: Long? = null,
    @SerializedName("ownerId")
    val ownerId: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("creationDate")
    val creationDate: String? = null,
    @SerializedName("deleted")
    val deleted: Boolean? = null,
    @SerializedName("updatedAt")
    val updatedAt: String? = null
): BaseResponse
