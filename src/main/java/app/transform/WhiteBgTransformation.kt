/*
 * A Glide transformation that flattens an image onto white, so transparent pixels show as white.
 */
package app.transform

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class WhiteBgTransformation : BitmapTransformation() {

    private val transformationId = "com.dratetia.aquila.common.WhiteBgTransformation"

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int,
    ): Bitmap {
        // Keeps the source's size and config, ignoring outWidth, outHeight and the pool.
        val bitmap = Bitmap.createBitmap(toTransform.width, toTransform.height, toTransform.config)
        bitmap.eraseColor(Color.WHITE)
        val canvas = Canvas(bitmap)
        canvas.drawBitmap(toTransform, 0f, 0f, null)
        return bitmap
    }

    /**
     * Uses a fixed string, so every instance shares one disk cache entry per source.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("Transparent Bitmap transformation".toByteArray(Charsets.UTF_8))
    }

    /**
     * All instances are equal, and a hashCode taken from a constant string agrees with that.
     */
    override fun equals(other: Any?): Boolean {
        return other is WhiteBgTransformation
    }

    override fun hashCode(): Int {
        return transformationId.hashCode()
    }
}
