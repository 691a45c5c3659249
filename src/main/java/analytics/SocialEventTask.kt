/*
 * Logs a socialevent event for a bookshelf entry with a caller-supplied action and label. The
 * transaction time is formatted from the current instant of a GMT calendar, and a millisecond
 * timestamp is read separately, so the two can differ by a few milliseconds. Exceptions are caught
 * and logged with Timber.
 */
package analytics

import android.os.Bundle
import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import hk.AnalyticsBase
import timber.log.Timber
import app.util5.formatDateIso
import app.util5.getOrientationName
import java.util.Calendar
import java.util.TimeZone

/**
 * Execute Social event analytics task
 * @param entity BookShelfEntity
 * @param eventAction String
 * @param eventLabel String
 */
internal fun AnalyticsBase.socialEventTask(
    entity: BookShelfEntity,
    eventAction: String,
    eventLabel: String
) {
    try {
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
        val currentDate = calendar.time
        val transactionDtIso: String = formatDateIso(currentDate)
        // Epoch milliseconds as a decimal string, not a formatted date.
        val timestamp = System.currentTimeMillis().toString()

        val params = Bundle().apply {
            putString("product_id", entity.code)
            putString("book_id", entity.bookId)
            putString("event_category", "Social")
            putString("event_action", eventAction)
            putString("event_label", eventLabel)
            putString("transaction_local_dt", transactionDtIso)
            putString("timestamp", timestamp)

            // Orientation and split-screen ratio are added only when appContext is non-null;
            // otherwise both keys are absent from the event.
            appContext?.let {
                putString("device_orientation", it.getOrientationName())
                putString("split_screen_ratio", splitScreenRatio)
            }
        }

        firebaseAnalytics?.logEvent("socialevent", params)
    } catch (e: Exception) {
        Timber.tag("TET#SocialEvent").e(e)
    }
}
