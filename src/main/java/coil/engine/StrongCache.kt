/*
 * Defines the strong bitmap cache contract for lookup, store and trimming by level. create returns
 * StrongMemoryCache when maxSize is positive, else ButtonColor when the weak cache is a
 * BaseAdapter2, else NullMemoryCache.
 */
package coil.engine

import android.graphics.Bitmap
import app.memory.ReferenceCounter
import app.util.Logger
import coil.memory.MemoryCache.Key

internal interface StrongCache {

    operator fun get(key: Key): BitmapCache.Value?

    operator fun set(key: Key, bitmap: Bitmap, isSampled: Boolean)

    fun trimMemory(level: Int)

    companion object {
        fun create(
            weakMemoryCache: WeakMemoryCache,
            referenceCounter: ReferenceCounter,
            maxSize: Int,
            logger: Logger?
        ): StrongCache {
            return if (maxSize > 0) {
                StrongMemoryCache(weakMemoryCache, referenceCounter, maxSize, logger)
            } else if (weakMemoryCache is BaseAdapter2) {
                ButtonColor(weakMemoryCache)
            } else {
                NullMemoryCache
            }
        }
    }
}
