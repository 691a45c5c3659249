package app.bitmaploader

import androidx.palette.graphics.Palette

/**
 * Changes the builder used to create an image result.
 */
fun interface Transformation {
    /**
     * Applies the transformation to the given builder and returns the builder to use.
     *
     * @param result The builder to be transformed.
     * @return The builder reflecting the transformation.
     */
    fun transform(result: Palette.Builder): Palette.Builder
}
