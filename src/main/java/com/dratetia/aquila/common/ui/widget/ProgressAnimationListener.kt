package com.dratetia.aquila.common.ui.widget

import android.animation.Animator

/**
 * AnimatorListener that displays the complete drawable in the ProgressToolbar when the progress bar
 * update is 100%
 */
class ProgressAnimationListener(private val percent: Int, private val toolbar: ProgressToolbar) :
    Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        // Only exactly 100 triggers this; the 150 ms delay lets the bar look full before the
        // drawable changes.
        if (percent == 100) {
            // Postpone the complete drawable a bit
            toolbar.postDelayed(CompleteDrawableRunnable(toolbar), 150)
        }
    }

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationStart(animation: Animator) {}
}
