/*
 * Supplies the full display width and height in pixels as the load size, read fresh each time
 * resolveSize runs. Two resolvers are equal when they wrap equal contexts, and the hash matches
 * that equality.
 */
package app.sizing

import android.content.Context
import coil.size.PixelSize
import coil.size.Size

/**
 * Resolves the size of the display using the display metrics of the [context].
 */
class DisplaySizeResolver(
    private val context: Context
): SizeResolver {

    override suspend fun resolveSize(): Size {
        val displayMetrics = context.resources.displayMetrics
        return PixelSize(displayMetrics.widthPixels, displayMetrics.heightPixels)
    }

    override fun equals(other: Any?): Boolean = this === other || other is DisplaySizeResolver && context == other.context

    override fun hashCode(): Int = context.hashCode()

    override fun toString(): String = "DisplaySizeResolver(context=$context)"
}
