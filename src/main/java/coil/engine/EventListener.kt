/*
 * Sealed base for image-request lifecycle hooks: start, error, success and bitmap drawn are no-ops
 * by default, and getTarget returns null unless overridden.
 */
package coil.engine

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import app.request.ErrorResult
import app.request.SuccessResult
import app.ui.targets.DrawableTarget

internal sealed class EventListener {

    open fun onStart() {}

    open suspend fun onError(result: ErrorResult) {}

    open suspend fun onSuccess(result: SuccessResult) {}

    open fun onBitmapDrawn(drawable: Drawable, bitmap: Bitmap?) {}

    open fun getTarget(): DrawableTarget? = null
}
