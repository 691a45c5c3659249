package app.bitmaploader

import android.graphics.Bitmap
import android.util.LruCache
import androidx.palette.graphics.Palette

/**
 * Builds a [Palette] result for a bitmap, keyed by a model.
 *
 * Results can be kept in a shared memory cache, the builder can be changed by a [Transformation]
 * and the result is handed to a [ResultCallback].
 */
@Suppress("JoinDeclarationAndAssignment")
class BitmapRequest(
    private var model: Any? = null,
    private val useMemoryCache: Boolean = true,
    private val transformation: Transformation? = null,
    private val callback: ResultCallback? = null
) {

    /**
     * Updates the model for this request, which is used as the cache key.
     *
     * @param model The new model object.
     * @return This request for method chaining.
     */
    fun setModel(model: Any?): BitmapRequest {
        this.model = model
        return this
    }

    /**
     * Delivers the cached result for the model if there is one; otherwise builds a result from
     * [bitmap] through the transformation, caches it and hands it to the callback.
     *
     * @param bitmap The source bitmap.
     */
    fun applyBitmap(bitmap: Bitmap?) {
        if (bitmap != null) {
            // Copied into a local because model is a var, so the null check holds for the rest of
            // the block.
            val model = model
            if (model != null) {
                if (useMemoryCache) {
                    // A cache hit is delivered at once and skips the transformation entirely.
                    val cache = cache.get(model)
                    if (cache != null) {
                        callback?.onLoaded(cache)
                        return
                    }
                }
                (transformation?.transform(Palette.Builder(bitmap)) ?: Palette.Builder(
                    bitmap
                )).generate {
                    // A null result is neither cached nor passed to the callback.
                    if (it == null) {
                        return@generate
                    }
                    if (useMemoryCache) {
                        cache.put(model, it)
                    }
                    callback?.onLoaded(it)
                }
            }
        }
    }

    companion object {
        /**
         * One cache of at most 20 entries is shared by all requests. NONE mode is not
         * synchronized, so a first access from several threads at once may create more than one
         * cache.
         */
        private val cacheHolder = lazy(LazyThreadSafetyMode.NONE) { LruCache<Any, Palette>(20) }
        val cache: LruCache<Any, Palette> get() = cacheHolder.value
    }
}
