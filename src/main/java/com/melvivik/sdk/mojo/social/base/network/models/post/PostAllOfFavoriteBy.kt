package com.melvivik.sdk.mojo.social.base.network.models.post

import com.melvivik.sdk.mojo.social.base.network.BaseResponse
import sc.c_2

/**
 * The id is a nullable String, like PostAddOutput.userId, not a Long like the post ids.
 */
data class PostAllOfFavoriteBy(
    @c_2("id") val id: String? = null
) : BaseResponse
