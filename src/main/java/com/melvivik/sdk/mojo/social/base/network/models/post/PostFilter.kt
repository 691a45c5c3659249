package com.melvivik.sdk.mojo.social.base.network.models.post

import com.google.gson.annotations.SerializedName

/**
 * Which posts a list shows. Sent as its wire value, in JSON and in queries.
 */
enum class PostFilter(val value: String) {
    @SerializedName("all")
    ALL("all"),

    @SerializedName("mine")
    MINE("mine"),

    @SerializedName("favorites")
    FAVORITES("favorites");

    override fun toString(): String = value
}
