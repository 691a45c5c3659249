package com.melvivik.sdk.mojo.social.base.network.models.v2.user

import com.melvivik.sdk.mojo.social.base.network.BaseResponse
import sc.c_2

/**
 * Here autoRejectPosts and avatar are strings, unlike the Boolean and UserAvatar in UserOutputV2.
 */
data class UserUpdateOutputV2(
        @c_2("autorejectPosts")
        val autoRejectPosts: String? = null,
        @c_2("type")
        val type: String? = null,
        @c_2("avatar")
        val avatar: String? = null
) : BaseResponse
