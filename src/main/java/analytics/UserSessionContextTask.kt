/*
 * Logs a usersessionenvironmentcontext event stamped with the UTC-formatted current time, epoch
 * milliseconds and a fresh random UUID. Orientation and split-screen ratio are added when
 * appContext exists. Exceptions are caught and sent to Timber.
 */
package analytics

import android.os.Bundle
import hk.AnalyticsBase
import timber.log.Timber
import app.util5.formatDateIsoUtc
import app.util5.getOrientationName
import java.util.Calendar
import java.util.TimeZone
import java.util.UUID

/**
 * Execute User session context analytics task
 */
internal fun AnalyticsBase.userSessionContextTask() {
    try {
        val params = Bundle()
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
        val currentDate = calendar.time
        val transactionDt = formatDateIsoUtc(currentDate)
        val timestamp = System.currentTimeMillis().toString()
        // A new random UUID is generated on every call, so no two session-context events share an
        // ab_message_id.
        val abMessageId = UUID.randomUUID().toString()

        params.apply {
            putString("transaction_dt", transactionDt)
            putString("timestamp", timestamp)
            putString("ab_message_id", abMessageId)

            appContext?.let {
                putString("device_orientation", it.getOrientationName())
                putString("split_screen_ratio", splitScreenRatio)
            }
        }

        firebaseAnalytics?.logEvent("usersessionenvironmentcontext", params)
    } catch (e: Exception) {
        Timber.tag("FET#UserSessionContext").e(e)
    }
}
