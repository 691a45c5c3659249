/*
 * Declares the single suspending step that applies an ImageResult to a TransitionTarget.
 */
package transition

import app.request.ImageResult

//Transition:Coil执行的转换过程
interface Transition {
    ///核心函数
    suspend fun transition(target: TransitionTarget, result: ImageResult)

    companion object {
        /** 默认不执行动画*/
        @JvmField
        val NONE: Transition = NoneTransition
    }
}
