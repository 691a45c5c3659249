/*
 * Builds and logs a "dashboardnavigation" analytics event recording a confirmed title removal. The
 * Bundle holds fixed category and action strings, the caller's label and two time stamps, plus
 * orientation data when an app context exists. Any exception is caught and logged through Timber
 * instead of reaching the caller.
 */
package analytics

import android.os.Bundle
import java.util.Calendar
import java.util.TimeZone
import hk.AnalyticsBase
import timber.log.Timber
import app.util5.formatDateIso
import app.util5.getOrientationName

fun AnalyticsBase.sendTelemetryRemoveTitleConfirmationEvent(eventLabel: String?) {
    try {
        val gmt = TimeZone.getTimeZone("GMT")
        val transactionLocalDt = formatDateIso(Calendar.getInstance(gmt).time)
        // Epoch milliseconds kept as a string, read just after the formatted date, so the two can
        // differ slightly.
        val timestamp = System.currentTimeMillis().toString()

        val properties = Bundle().apply {
            putString("event_category", "Dashboard Navigation")
            putString("event_action", "Confirm Title Removal")
            putString("event_label", eventLabel)
            putString("transaction_local_dt", transactionLocalDt)
            putString("timestamp", timestamp)
        }
        // With no app context both keys are left out of the Bundle, not set to null.
        FirebaseEventTracker.getAppContext()?.let { context ->
            properties.putString("device_orientation", context.getOrientationName())
            properties.putString("split_screen_ratio", FirebaseEventTracker.getSplitScreenRatio())
        }
        FirebaseEventTracker.getFirebaseAnalytics()?.logEvent("dashboardnavigation", properties)
    } catch (e: Exception) {
        val logger = Timber.tag("ConfirmRemoveTitleEvent")
        logger.e(e)
    }
}
