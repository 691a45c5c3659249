package transform

import android.graphics.Bitmap
import coil.size.Size

/**
 * Transformations are suspending and receive a bitmap pool plus the target size.
 */
interface BitmapTransformation {

  /** A key that uniquely identifies this transformation. */
  fun key(): String

  /** Transform the input [bitmap] and return the result. */
  suspend fun transform(
    pool: bitmap.BitmapPool,
    bitmap: Bitmap,
    size: Size
  ): Bitmap
}
