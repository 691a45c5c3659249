package com.melvivik.sdk.mojo.social.base.network.models.post

import com.google.gson.annotations.SerializedName

/**
 * The kind of a post or reply. Sent as its wire value, in JSON and in queries.
 */
enum class PostType(val value: String) {
    @SerializedName("question")
    QUESTION("question");

    override fun toString(): String = value
}
