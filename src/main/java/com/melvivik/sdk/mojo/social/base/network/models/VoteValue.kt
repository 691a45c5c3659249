package com.melvivik.sdk.mojo.social.base.network.models

import sc.c_2

enum class VoteValue(val value: Long) {
    @c_2("1")
    _1(1),

    @c_2("-1")
    MINUS1(-1),

    @c_2("0")
    ZERO(0);

    /**
     * Returns the number, e.g. MINUS1 prints "-1", not its name.
     */
    override fun toString(): String {
        return value.toString()
    }
}
