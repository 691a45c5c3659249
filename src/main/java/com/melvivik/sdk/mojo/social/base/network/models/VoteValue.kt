/*
 * Vote values that Gson maps from "1", "-1" and "0". toString returns the number, so MINUS1 prints
 * "-1".
 */
package com.melvivik.sdk.mojo.social.base.network.models

import com.google.gson.annotations.SerializedName

enum class VoteValue(val value: Long) {
    @SerializedName("1")
    _1(1),

    @SerializedName("-1")
    MINUS1(-1),

    @SerializedName("0")
    ZERO(0);

    override fun toString(): String {
        return value.toString()
    }
}
