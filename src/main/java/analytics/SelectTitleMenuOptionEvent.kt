/*
 * Builds and logs a "dashboardnavigation" event for choosing an option from a title's menu. It
 * sends the same keys as the removal confirmation with a different action string. A missing
 * context drops the orientation keys, and a missing analytics instance drops the event. Exceptions
 * are logged under their own Timber tag.
 */
package analytics

import android.os.Bundle
import java.util.Calendar
import java.util.TimeZone
import hk.AnalyticsBase
import timber.log.Timber
import app.util5.formatDateIso
import app.util5.getOrientationName

fun AnalyticsBase.sendTelemetrySelectTitleMenuOptionEvent(eventLabel: String?) {
    try {
        val gmt = TimeZone.getTimeZone("GMT")

        val transactionLocalDt = formatDateIso(Calendar.getInstance(gmt).time)
        // The epoch milliseconds are sent as a string beside the formatted date, not as a number.
        val timestamp = System.currentTimeMillis().toString()

        val properties = Bundle().apply {
            putString("event_category", "Dashboard Navigation")
            putString("event_action", "Select Title Menu Option")
            putString("event_label", eventLabel)
            putString("transaction_local_dt", transactionLocalDt)
            putString("timestamp", timestamp)
        }
        // Both keys depend on the context, and without one neither is written.
        FirebaseEventTracker.getAppContext()?.let { context ->
            properties.putString("device_orientation", context.getOrientationName())
            properties.putString("split_screen_ratio", FirebaseEventTracker.getSplitScreenRatio())
        }
        FirebaseEventTracker.getFirebaseAnalytics()?.logEvent("dashboardnavigation", properties)
    } catch (e: Exception) {
        val logger = Timber.tag("SelectTitleMenuOptEvent")
        logger.e(e)
    }
}
