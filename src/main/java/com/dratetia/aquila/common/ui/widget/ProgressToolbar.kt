package com.dratetia.aquila.common.ui.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.binding.ProgressToolbarBinding
import com.dratetia.aquila.common.R
import kotlin.math.roundToInt

/**
 * Progress toolbar animates an incrementing progress bar.
 */
class ProgressToolbar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    internal val binding = ProgressToolbarBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Animates the progress bar to currentProgress out of total. The progress bar is hidden
     * when total is 1 or less.
     *
     * @param currentProgress the current step
     * @param total the number of steps
     */
    fun updateProgress(currentProgress: Int, total: Int) {
        // A total of 1 or less hides the bar, which also keeps total 0 out of the division below.
        if (total > 1) {
            binding.progressBar.visibility = View.VISIBLE
            // Float division with rounding: total 4 gives 25 per step and 100 at step 4, and total 3
            // gives 33, 67 and 100, so the final step always fills the bar.
            val multiplier = 100f / total
            val progress = (multiplier * currentProgress).roundToInt()
            // Zero progress gets the empty drawable.
            val d = if (progress == 0) {
                R.drawable.progress_toolbar_empty
            } else {
                R.drawable.progress_toolbar
            }
            binding.progressBar.progressDrawable = resources.getDrawable(d)
            // Starts from the bar's current value, so each call animates on from where the last
            // one left the bar.
            ObjectAnimator.ofInt(binding.progressBar, "progress", binding.progressBar.progress, progress).apply {
                duration = 300
                start()
                addListener(ProgressAnimationListener(progress, this@ProgressToolbar))
            }
        } else {
            binding.progressBar.visibility = View.GONE
        }
    }

    fun setProgressBarFocus(focus: Boolean) {
        binding.progressBar.isFocusable = focus
    }
}
