/*
 * Logs an unboxing_exit event carrying only the Unboxing category, shared timestamps and, if
 * appContext is set, orientation and split-screen ratio; exceptions are caught and logged with
 * Timber.
 */
package analytics

import android.os.Bundle
import hk.AnalyticsBase
import timber.log.Timber
import app.util5.getOrientationName

/**
 * Execute Unboxing exit analytics task
 */
internal fun AnalyticsBase.unboxingExitTask() {
    try {
        val params = Bundle().apply {
            putString("event_category", "Unboxing")
            addTimestampsFor(this)

            appContext?.let {
                putString("device_orientation", it.getOrientationName())
                putString("split_screen_ratio", splitScreenRatio)
            }
        }

        // No action or label is sent with the exit event.
        firebaseAnalytics?.logEvent("unboxing_exit", params)
    } catch (e: Exception) {
        Timber.tag("TET#unBoxingExitEvent").e(e)
    }
}
