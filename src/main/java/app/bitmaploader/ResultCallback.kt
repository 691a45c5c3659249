/*
 * Callback that BitmapRequest invokes with a cached or newly generated Palette.
 */
package app.bitmaploader

import androidx.palette.graphics.Palette

fun interface ResultCallback {
    fun onLoaded(result: Palette)
}
