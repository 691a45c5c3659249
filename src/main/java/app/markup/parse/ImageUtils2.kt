package app.markup.parse

import android.graphics.Bitmap
import kotlin.math.max

/**
 * A companion object, similar to static class, used for creating utility functions that do not
 * rely on an instance of the class to work in Java.
 */
class ImageUtils2 {

    companion object ImageHelpers {

        /**
         * Returns a scaled version of the [bitmap] which, when scaled, preserves the aspect
         * ratio and has a maximum dimension of [maximumWidth]. If the [bitmap] is [null],
         * then this returns [null] as well.
         */
        fun scaleBitmap(maximumWidth: Float, bitmap: Bitmap?): Bitmap? {
            // The longest side becomes maximumWidth, scaling up as well as down; e.g. 400x200 with
            // 100 gives 100x50. Null or zero-sized bitmaps come back unchanged.
            return if (bitmap != null && bitmap.width > 0 && bitmap.height > 0) {
                val widthRatio = maximumWidth / max(bitmap.width, bitmap.height)
                val newWidth = bitmap.width * widthRatio
                val newHeight = bitmap.height * widthRatio
                Bitmap.createScaledBitmap(bitmap, newWidth.toInt(), newHeight.toInt(), false)
            } else {
                bitmap
            }
        }

        fun upgradeToHttps(inputString: String?): String? {
            return inputString?.let {
                // Any "https:" anywhere leaves the string as is; otherwise every "http:" is
                // replaced.
                if (!inputString.contains("https:")) {
                    inputString.replace("http:", "https:")
                } else {
                    it
                }
            }
        }

    }
}
