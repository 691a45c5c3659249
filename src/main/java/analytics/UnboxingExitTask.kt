package analytics

import android.os.Bundle
import logging.Logger
import util.getOrientationName

/**
 * Execute Unboxing exit analytics task
 */
internal fun unboxingExitTask() {
    // Only the category, timestamps and optional layout fields are sent.
    try {
        val params = Bundle().apply {
            putString("event_category", "Unboxing")
            addTimestampsFor(this)

            // Skipped while appContext is null.
            appContext?.let {
                putString("device_orientation", it.getOrientationName())
                putString("split_screen_ratio", splitScreenRatio)
            }
        }

        firebaseAnalytics?.logEvent("unboxing_exit", params)
    } catch (e: Exception) {
        Logger.tag("TET#unBoxingExitEvent").e(e)
    }
}
