/*
 * Lists the post orderings; each constant carries the wire string that Gson maps through
 * SerializedName and that toString returns.
 */
package com.melvivik.sdk.mojo.social.base.network.models.post

import com.google.gson.annotations.SerializedName

/**
 * Post order.
 *
 * Values: old,recent,rank,linkOrder
 */

enum class PostSort(val value: String) {

    @SerializedName("old")
    OLD("old"),

    /**
     * NEW travels on the wire as "recent", not "new".
     */
    @SerializedName("recent")
    NEW("recent"),

    @SerializedName("rank")
    RANK("rank"),

    @SerializedName("linkOrder")
    BOOK_ORDER("linkOrder");

    override fun toString(): String = value
}
