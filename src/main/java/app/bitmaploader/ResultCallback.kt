package app.bitmaploader

import n3.b_2

/**
 * Gets the result of a request, whether it came from the cache or was newly built.
 */
fun interface ResultCallback {
    fun onLoaded(result: b_2)
}
