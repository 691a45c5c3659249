/*
 * Applies an image result to its target at once, without animation.
 */
package transition

import app.request.ErrorResult
import app.request.ImageResult
import app.request.SuccessResult

//无动画实现
internal object NoneTransition : Transition {

    override suspend fun transition(target: TransitionTarget, result: ImageResult) {
        // Uses the same routing CrossfadeTransition applies when it skips animating.
        when (result) {
            is SuccessResult -> target.onLoadStarted(result.drawable)
            is ErrorResult -> target.onResourceReady(result.drawable)
        }
    }

    override fun toString(): String = "coil.transition.NoneTransition"
}
