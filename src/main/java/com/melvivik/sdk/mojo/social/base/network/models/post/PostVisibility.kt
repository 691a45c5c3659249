package com.melvivik.sdk.mojo.social.base.network.models.post

import com.google.gson.annotations.SerializedName

/**
 * Who can see a post. Sent as its wire value, in JSON and in queries.
 */
enum class PostVisibility(val value: String) {
    @SerializedName("public")
    PUBLIC("public");

    override fun toString(): String = value
}
