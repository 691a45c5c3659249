/*
 * Bridges the end of a crossfade animation to a suspended coroutine, so CrossfadeTransition can
 * wait until the animation finishes.
 */
package transition

import android.graphics.drawable.Drawable
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import app.drawable.CrossfadeDrawable
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class AnimationEndListener(
    private val crossfade: CrossfadeDrawable,
    private val continuation: CancellableContinuation<Unit>
) : Animatable2Compat.AnimationCallback() {

    override fun onAnimationEnd(drawable: Drawable?) {
        // Detaches itself before resuming, so later animation ends cannot resume the continuation
        // again.
        crossfade.unregisterAnimationCallback(this)
        continuation.resume(Unit)
    }
}
