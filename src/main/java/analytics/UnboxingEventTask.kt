/*
 * Logs an Unboxing event whose action string embeds the label. It also adds shared timestamps and,
 * when a context is available, device orientation and split-screen ratio; failures go to Timber.
 */
package analytics

import android.os.Bundle
import hk.AnalyticsBase
import timber.log.Timber
import app.util5.getOrientationName

/**
 * Execute Unboxing event analytics task
 * @param eventLabel String
 */
internal fun AnalyticsBase.unboxingEventTask(eventLabel: String) {
    try {
        val params = Bundle().apply {
            putString("event_category", "Unboxing")
            // With eventLabel "Skip", the action becomes "Navigate Unboxing - Skip" while
            // event_label stays "Skip".
            putString("event_action", "Navigate Unboxing - $eventLabel")
            putString("event_label", eventLabel)
            addTimestampsFor(this)

            appContext?.let {
                putString("device_orientation", it.getOrientationName())
                putString("split_screen_ratio", splitScreenRatio)
            }
        }

        firebaseAnalytics?.logEvent("Unboxing", params)
    } catch (e: Exception) {
        Timber.tag("TET#unBoxingEvent").e(e)
    }
}
