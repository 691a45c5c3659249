/*
 * Holds the fields Gson decodes from a user update response. All are nullable strings, including
 * autorejectPosts, which UserOutputV2 models as a Boolean.
 */
package com.melvivik.sdk.mojo.social.base.network.models.v2.user

import com.melvivik.sdk.mojo.social.base.network.BaseResponse
import com.google.gson.annotations.SerializedName

data class UserUpdateOutputV2(
        @SerializedName("autorejectPosts")
        val autoRejectPosts: String? = null,
        @SerializedName("type")
        val type: String? = null,
        @SerializedName("avatar")
        val avatar: String? = null
) : BaseResponse
