/*
 * Shows an image result on a TransitionTarget by crossfading from the target's current drawable to
 * the result's drawable, and suspends until the animation ends. Memory-cache hits and views that
 * are not shown skip the animation and set the result drawable at once. The CrossfadeDrawable is
 * registered with an AnimationEndListener that resumes the suspended call. It is stopped if the
 * suspension is cancelled or fails.
 */
package transition

import android.widget.ImageView
import app.drawable.CrossfadeDrawable
import app.request.DataSource
import app.request.ErrorResult
import app.request.ImageResult
import app.request.SuccessResult
import app.sizing.Scale
import app.sizing.ViewSizing
import kotlinx.coroutines.suspendCancellableCoroutine

class CrossfadeTransition(
    val durationMillis: Int = 100,

    val reverse: Boolean = false
) : Transition {

    init {
        // A zero or negative duration throws IllegalArgumentException at construction.
        require(durationMillis > 0) { "durationMillis must be > 0." } ////提供实用程序方法来帮助验证参数、解决状态等。
    }

    override suspend fun transition(target: TransitionTarget, result: ImageResult) {
        if (result is SuccessResult && result.metadata.dataSource === DataSource.MEMORY_CACHE) {
            // Skip the transition as the image is already loaded into the memory cache.
            target.onLoadStarted(result.drawable)
            return
        }
        // Skip the transition if the view is not attached or is not shown.
        if (!target.view.isShown) {
            // Success results go to onLoadStarted and error results to onResourceReady, the same
            // routing used below for the animated drawable.
            when (result) {
                is SuccessResult -> target.onLoadStarted(result.drawable)
                is ErrorResult -> target.onResourceReady(result.drawable)
            }
            return
        }

        // Kept outside the coroutine so the animation can be stopped if the suspension fails.
        var outerCrossfade: CrossfadeDrawable? = null
        try {
            suspendCancellableCoroutine<Unit> { continuation ->
                //1.定义出来一动画图片
                val start = target.drawable
                val end = result.drawable //加载结果 图片
                // Falls back to Scale.FILL when the view is not an ImageView.
                val scale = (target.view as? ImageView)?.let(ViewSizing::scaleOf) ?: Scale.FILL //图片ImageView渲染方式
                val crossfadeDrawable = CrossfadeDrawable(
                    start, end, scale, durationMillis,
                    (result as? SuccessResult)?.metadata?.isPlaceholderCached != true,
                    reverse
                )
                outerCrossfade = crossfadeDrawable

                //2.y以注册和注销一个动画回调。
                crossfadeDrawable.registerAnimationCallback(
                    AnimationEndListener(
                        crossfadeDrawable,
                        continuation
                    )
                )
                //3.设置动画图片给ImageView
                when (result) {
                    is SuccessResult -> target.onLoadStarted(crossfadeDrawable)
                    is ErrorResult -> target.onResourceReady(crossfadeDrawable)
                }
            }
        } catch (throwable: Throwable) {
            // On cancellation or any failure while suspended, the animation is stopped and the
            // exception is rethrown.
            outerCrossfade?.stop()
            throw throwable
        }
    }

    //重写了equals和hashCode
    override fun equals(other: Any?) =
        this === other || other is CrossfadeTransition && durationMillis == other.durationMillis

    override fun hashCode() = durationMillis

    override fun toString() = "CrossfadeTransition(durationMillis=$durationMillis)"
}
