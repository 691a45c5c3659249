/*
 * Request body carrying only a tenant name, which Gson serializes under "name".
 */
package com.melvivik.sdk.mojo.social.base.network.models

import com.melvivik.sdk.mojo.social.base.network.BaseResponse
import com.google.gson.annotations.SerializedName

data class TenantInput(
    @SerializedName("name")
    val name: String
) : BaseResponse
