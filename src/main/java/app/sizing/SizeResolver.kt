package app.sizing

import coil.size.Size

/**
 * Calculates the size for loading an image.
 *
 * Implement this interface to provide a custom size.
 *
 * For simple cases, use [SizeResolver.create] to create a `SizeResolver`
 * from a [Size].
 */
interface SizeResolver {

    /**
     * Return the size to load the image against.
     *
     * This function can be a suspending function so the caller can specify how to
     * asynchronously await the size.
     */
    suspend fun resolveSize(): Size

    companion object {

        /**
         * Wraps a fixed size. The resolver returns it at once and is equal to any other resolver
         * wrapping an equal size.
         */
        fun create(size: Size): SizeResolver {
            return RealSizeResolver(size)
        }
    }
}
