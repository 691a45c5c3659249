package app.bitmaploader

import n3.b_2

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
    fun transform(result: b_2.b_3): b_2.b_3
}
