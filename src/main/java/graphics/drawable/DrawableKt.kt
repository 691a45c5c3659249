package graphics.drawable

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

/**
 * Create a [Bitmap] from the given [Drawable].
 *
 * If the [Drawable] is a [BitmapDrawable] and the given parameters do not change the bitmap,
 * the wrapped [Bitmap] will be directly returned instead.
 *
 * @param width The width of the desired bitmap. Defaults to the intrinsic width of the drawable.
 * @param height The height of the desired bitmap. Defaults to the intrinsic height of the drawable.
 * @param config The [Bitmap.Config] of the desired bitmap. Defaults to
 * [ARGB_8888][Bitmap.Config.ARGB_8888].
 */
internal fun Drawable.toBitmap(
    width: Int = intrinsicWidth,
    height: Int = intrinsicHeight,
    config: Bitmap.Config? = null
): Bitmap {
    // With no config requested, the BitmapDrawable's own config is accepted as it is.
    if (this is BitmapDrawable && (config == null || bitmap.config == config)) {
        if (width == bitmap.width && height == bitmap.height) {
            // Fast path for matching config and size
            return bitmap
        }

        // ...otherwise, create a scaled copy.
        return Bitmap.createScaledBitmap(bitmap, width, height, true)
    }

    // Drawing needs bounds that match the new bitmap. The old bounds are saved so the caller's
    // layout is restored afterwards.
    val oldLeft: Int = bounds.left
    val oldTop: Int = bounds.top
    val oldRight: Int = bounds.right
    val oldBottom: Int = bounds.bottom

    // A drawable with no intrinsic size reports -1, and createBitmap throws
    // IllegalArgumentException for a non-positive width or height.
    return Bitmap.createBitmap(width, height, config ?: Bitmap.Config.ARGB_8888).apply {
        setBounds(0, 0, width, height)
        this@toBitmap.draw(Canvas(this))
    }.also {
        setBounds(oldLeft, oldTop, oldRight, oldBottom)
    }
}
