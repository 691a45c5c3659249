package com.dratetia.aquila.common.ui.widget

import com.dratetia.aquila.common.R

/**
 * Runnable task that displays the complete drawable on ProgressToolbar. This task is delayed so that the
 * drawable change occurs after the progress animation has reached 100%.
 */
internal class CompleteDrawableRunnable(private val toolbar: ProgressToolbar) : Runnable {

    /**
     * Posted through postDelayed, so this runs on the toolbar's UI thread.
     */
    override fun run() {
        toolbar.binding.progressBar.progressDrawable =
            toolbar.resources.getDrawable(R.drawable.progress_toolbar_complete)
    }
}
