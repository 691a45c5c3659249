package app.media2

import android.view.animation.Interpolator

/**
 * Moves the animation's progress bar evenly across a frame's fade, so the bar tracks the fade
 * time one to one.
 */
class ProgressInterpolator : Interpolator {
    override fun getInterpolation(input: Float): Float = input
}
