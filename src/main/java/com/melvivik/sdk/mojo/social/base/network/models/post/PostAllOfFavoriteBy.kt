/*
 * Gson-mapped favoriteBy entry of a post, holding one nullable string id.
 */
package com.melvivik.sdk.mojo.social.base.network.models.post

import com.melvivik.sdk.mojo.social.base.network.BaseResponse
import com.google.gson.annotations.SerializedName

data class PostAllOfFavoriteBy(
    @SerializedName("id") val id: String? = null
) : BaseResponse
