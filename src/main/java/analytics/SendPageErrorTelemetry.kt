/*
 * Logs a "telemetrypageerror" analytics event with the five error fields, two time stamps and
 * orientation data. It then writes the same Bundle to Timber at info level. Exceptions anywhere on
 * that path are caught and logged as errors, so callers never see them.
 */
package analytics

import androidx.core.os.bundleOf
import java.util.Calendar
import java.util.TimeZone
import hk.AnalyticsBase
import timber.log.Timber
import app.util5.formatDateIso
import app.util5.getOrientationName

fun AnalyticsBase.sendTelemetryPageError(
    errorCode: String?,
    errorUrl: String?,
    errorStateCode: String?,
    errorMessage: String?,
    errorDetail: String?
) {
    try {
        val gmt = TimeZone.getTimeZone("GMT")
        val transactionLocalDt = formatDateIso(Calendar.getInstance(gmt).time)
        val timestamp = System.currentTimeMillis().toString()

        val context = FirebaseEventTracker.getAppContext()
        // Unlike the navigation events, every key is always present: bundleOf stores null for null
        // arguments, so a missing context gives a null device_orientation.
        val info = bundleOf(
            "error_code" to errorCode,
            "error_url" to errorUrl,
            "error_state_code" to errorStateCode,
            "error_message" to errorMessage,
            "error_detail" to errorDetail,
            "transaction_local_dt" to transactionLocalDt,
            "timestamp" to timestamp,
            "device_orientation" to context?.getOrientationName(),
            "split_screen_ratio" to FirebaseEventTracker.getSplitScreenRatio()
        )
        FirebaseEventTracker.getFirebaseAnalytics()?.logEvent("telemetrypageerror", info)

        // Runs even when getFirebaseAnalytics returns null.
        val logger = Timber.tag("sendTelemetryPageError")
        logger.i("$info")
    } catch (e: Exception) {
        val logger = Timber.tag("FET#sendTelemetryPageError")
        logger.e(e)
    }
}
