package app.sizing

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import coil.size.PixelSize
import coil.size.Size
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Calculates the size for loading an image from the size of a [View].
 *
 * @property view The [View] to use to resolve the size.
 * @property isSubtractPadding If true, subtract the [View]'s padding from its measured size.
 */
interface ViewSizeResolver<out T : View>: SizeResolver {

    val view: T

    val isSubtractPadding: Boolean

    override suspend fun resolveSize(): Size {
        // Use this view's cached size if it's available.
        val cachedSize = resolveCachedSize()
        if (cachedSize != null) return cachedSize

        // Await the next layout pass.
        return suspendCancellableCoroutine { cont ->
            val viewTreeObserver = view.viewTreeObserver

            // The listener stays registered until both dimensions are positive. Until then,
            // pre-draw passes leave the coroutine suspended.
            val preDrawListener = object : ViewTreeObserver.OnPreDrawListener {
                // Ensure the continuation is resumed only once.
                private var isResumed = false

                override fun onPreDraw(): Boolean {
                    val finalCachedSize = resolveCachedSize()
                    if (finalCachedSize != null) {
                        removePreDrawListener(viewTreeObserver, this)
                        // Guards against a second resume if onPreDraw runs again before the
                        // removal takes effect. A continuation can't be resumed twice.
                        if (!isResumed) {
                            isResumed = true
                            cont.resume(finalCachedSize)
                        }
                    }

                    // Returning true lets the current frame draw; the listener only observes.
                    return true
                }
            }
            viewTreeObserver.addOnPreDrawListener(preDrawListener)

            // Without this, a cancelled request would leave the listener attached to the view
            // indefinitely.
            cont.invokeOnCancellation { removePreDrawListener(viewTreeObserver, preDrawListener) }
        }
    }

    /**
     * Tries the layout param minus padding, then the view's current size minus padding, then the
     * display size for WRAP_CONTENT, else -1. Example: MATCH_PARENT (-1) with 40px padding gives
     * -41, so a 500px view width gives 460.
     */
    private fun computeDimension(
        viewParamSize: Int,
        paddingParamSize: Int,
        paddingOffset: Int,
        isWidth: Boolean
    ): Int {
        // Prefer the layout param size, then the measured size, each without the padding.
        val insetSize = viewParamSize - paddingOffset
        if (insetSize > 0) {
            return insetSize
        }

        val insetExactSize = paddingParamSize - paddingOffset
        if (insetExactSize > 0) {
            return insetExactSize
        }

        val isMeasuring = viewParamSize == ViewGroup.LayoutParams.WRAP_CONTENT
        if (isMeasuring) {
            val displayMetrics = view.context.resources.displayMetrics
            return if (isWidth) displayMetrics.widthPixels else displayMetrics.heightPixels
        }

        // -1 means unresolved. Callers treat any non-positive result as not ready.
        return -1
    }

    private fun measureHeight(): Int {
        // A view without layout params passes -1, which falls through to the view's current size.
        val params = view.layoutParams
        return computeDimension(
            params?.height ?: -1,
            view.height,
            if (isSubtractPadding) view.paddingTop + view.paddingBottom else 0,
            false
        )
    }

    private fun measureWidth(): Int {
        val params = view.layoutParams
        return computeDimension(
            params?.width ?: -1,
            view.width,
            if (isSubtractPadding) view.paddingLeft + view.paddingRight else 0,
            true
        )
    }

    private fun resolveCachedSize(): PixelSize? {
        val width = measureWidth()
        // Height is only computed once the width has resolved.
        if (width <= 0) return null
        val height = measureHeight()
        if (height <= 0) return null
        return PixelSize(width, height)
    }

    private fun removePreDrawListener(
        observer: ViewTreeObserver,
        preDrawListener: ViewTreeObserver.OnPreDrawListener
    ) {
        // Removing from a dead observer throws, so the view's current observer is used instead.
        if (observer.isAlive) {
            observer.removeOnPreDrawListener(preDrawListener)
        } else {
            // The observer is no longer alive, so remove the listener from the view's current observer.
            view.viewTreeObserver.removeOnPreDrawListener(preDrawListener)
        }
    }

    companion object  {

        /** @see ViewSizeResolver */
        fun <T : View> create(view: T, subtractPadding: Boolean = true): ViewSizeResolver<T> {
            return RealViewSizeResolver(view, subtractPadding)
        }
    }
}
