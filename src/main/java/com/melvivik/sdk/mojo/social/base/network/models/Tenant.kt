/*
 * Tenant record mapped by Gson. Only name has no default, while id and the two date strings are
 * nullable.
 */
package com.melvivik.sdk.mojo.social.base.network.models

import com.melvivik.sdk.mojo.social.base.network.BaseResponse
import com.google.gson.annotations.SerializedName

data class Tenant(
    @SerializedName("name")
    val name: String,

    @SerializedName("id")
    val id: Long? = null,

    @SerializedName("creationDate")
    val creationDate: String? = null,

    @SerializedName("updatedAt")
    val updatedAt: String? = null
) : BaseResponse
