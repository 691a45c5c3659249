/*
 * Always returns the size given at construction; equality and hashing follow that size, so
 * resolvers built from equal sizes compare equal.
 */
package app.sizing

import coil.size.Size

internal class RealSizeResolver(
    private val size: Size
): SizeResolver {

    override suspend fun resolveSize(): Size {
        return size
    }

    override fun equals(other: Any?): Boolean = this === other || other is RealSizeResolver && size == other.size

    override fun hashCode(): Int = size.hashCode()

    override fun toString(): String = "RealSizeResolver(size=$size)"
}
