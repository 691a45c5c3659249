/*
 * Returns the first match of sub in str as start and exclusive end indices, else (-1, -1).
 */
package com.melvivik.sdk.mojo.social.main.helpers

fun getStartAndEndOfSubstring(str: String, sub: String): Pair<Int, Int> {
    val startIndex = str.indexOf(sub)

    return if (startIndex != -1) {
        Pair(startIndex, startIndex + sub.length)
    } else {
        Pair(-1, -1)
    }
}
