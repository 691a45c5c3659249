/*
 * Receives a finished Bitmap; ViewCapture calls it after a successful pixel copy.
 */
package app.render

import android.graphics.Bitmap

interface BitmapCallback {
    fun onBitmap(result: Bitmap)
}
