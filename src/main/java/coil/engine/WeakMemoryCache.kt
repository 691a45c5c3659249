/*
 * Contract for a weak bitmap cache keyed by Key, supporting lookup, store with byte count,
 * membership test and trimming.
 */
package coil.engine

import android.graphics.Bitmap
import coil.memory.MemoryCache.Key

internal interface WeakMemoryCache {

    operator fun get(key: Key): BitmapCache.Value?

    operator fun set(key: Key, bitmap: Bitmap, isSampled: Boolean, byteCount: Int)

    fun contains(bitmap: Bitmap): Boolean

    fun trimMemory(level: Int)
}
