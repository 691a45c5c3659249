/*
 * Logs an unboxing_navigation event in which the navigation type forms the action and the label is
 * passed through unchanged. Shared timestamps and the context-dependent orientation fields are
 * added, and errors are logged to Timber.
 */
package analytics

import android.os.Bundle
import hk.AnalyticsBase
import timber.log.Timber
import app.util5.getOrientationName

/**
 * Execute Unboxing navigation analytics task
 * @param navigationType String
 * @param eventLabel String
 */
internal fun AnalyticsBase.unboxingNavigationTask(
    navigationType: String,
    eventLabel: String
) {
    try {
        val params = Bundle().apply {
            putString("event_category", "Unboxing")
            // For navigationType "Next", the action reads "Navigate Unboxing - Next".
            putString("event_action", "Navigate Unboxing - $navigationType")
            putString("event_label", eventLabel)
            addTimestampsFor(this)

            appContext?.let {
                putString("device_orientation", it.getOrientationName())
                putString("split_screen_ratio", splitScreenRatio)
            }
        }

        firebaseAnalytics?.logEvent("unboxing_navigation", params)
    } catch (e: Exception) {
        Timber.tag("TET#unBoxingNavEvent").e(e)
    }
}
