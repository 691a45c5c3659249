/*
 * Reads wall-clock milliseconds and the monotonic nanosecond timer afresh on each access.
 */
package com.melvivik.sdk.mojo.social.base.utils.time

internal object TimeService {

    val systemTimeMillis: Long get() = System.currentTimeMillis()
    val systemTimeNano: Long get() = System.nanoTime()
}
