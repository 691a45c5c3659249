/*
 * Builds Firebase Analytics events from UI actions, one public method per event kind, each filling
 * a fresh Bundle with event_category and other string keys, then handing it to
 * firebaseAnalytics.logEvent under a fixed lowercase event name. Five methods stamp the bundle
 * inline with a date from formatDateIso and epoch milliseconds, while the other four call
 * addTimestampsFor instead. Device orientation and split_screen_ratio are added only when
 * appContext is non-null, and an event is dropped without error when firebaseAnalytics is null.
 * Each method catches any Exception and logs it through Timber under its own tag, so a failure
 * while building or logging never reaches the caller.
 */
package analytics

import android.os.Bundle
import hk.AnalyticsBase
import timber.log.Timber
import app.util5.formatDateIso
import app.util5.getOrientationName
import java.util.Calendar
import java.util.TimeZone

/**
 * As a Kotlin object this is a single instance, and none of its methods keeps state of its own
 * between calls, so they can be called in any order.
 */
object FirebaseEventTracker : AnalyticsBase() {

    /**
     * The caller supplies both action and label; only the category "Concurrent Sessions Modal" and
     * the event name are fixed.
     */
    fun sendTelemetryCurrentSessionModelEvent(action: String, label: String) {
        val date: String
        try {
            // Calendar.time yields an instant, so the GMT zone set here does not alter the Date;
            // how it is rendered is decided by formatDateIso.
            val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
            date = formatDateIso(calendar.time)
            // Milliseconds since the epoch as a decimal string, sent alongside the formatted date.
            val timeStamp = System.currentTimeMillis().toString()
            val bundle = Bundle()
            bundle.putString("event_category", "Concurrent Sessions Modal")
            bundle.putString("event_action", action)
            bundle.putString("event_label", label)
            bundle.putString("transaction_local_dt", date)
            bundle.putString("timestamp", timeStamp)
            // Without a context neither device_orientation nor split_screen_ratio is put, and the
            // event is still sent with the remaining keys.
            appContext?.let {
                bundle.putString("device_orientation", getOrientationName(it))
                bundle.putString("split_screen_ratio", splitScreenRatio)
            }

            // With firebaseAnalytics null this line does nothing, so the event is lost without any
            // exception.
            firebaseAnalytics?.logEvent("concurrentsessionsmodal", bundle)
        } catch (e: Exception) {
            Timber.tag("TET#CurrentSessionEvent").e(e)
        }
    }

    /**
     * Takes no arguments: the action "Click Accept" and the label "Okay" are fixed, and the event
     * is filed under category "OTP Modal" as "clickacceptinotpmodal".
     */
    fun sendTelemetryFishyActivityEvent() {
        val date: String?
        try {
            val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
            date = formatDateIso(calendar.time)
            val timeStamp = System.currentTimeMillis().toString()
            val bundle = Bundle()
            bundle.putString("event_category", "OTP Modal")
            bundle.putString("event_action","Click Accept")
            bundle.putString("event_label", "Okay")
            bundle.putString("transaction_local_dt", date)
            bundle.putString("timestamp", timeStamp)
            appContext?.let {
                bundle.putString("device_orientation", getOrientationName(it))
                bundle.putString("split_screen_ratio", splitScreenRatio)
            }

            firebaseAnalytics?.logEvent("clickacceptinotpmodal", bundle)
        } catch (e: Exception) {
            Timber.tag("TET#notpmodalEvent").e(e)
        }
    }

    /**
     * The category comes from DashboardScreen.SIGN_IN.value and the action from the given
     * UserEvent's value; timestamps and user profile fields are added by helper calls rather than
     * built inline.
     */
    fun sendTelemetryLoginEvent(event: UserEvent, label: String) {
        val bundle: Bundle
        try {
            bundle = Bundle()
            bundle.putString("event_category", DashboardScreen.SIGN_IN.value)
            bundle.putString("event_action", event.value)
            bundle.putString("event_label", label)

            appContext?.let {
                bundle.putString("device_orientation", getOrientationName(it))
                bundle.putString("split_screen_ratio", splitScreenRatio)
            }
            addTimestampsFor(bundle)
            addUserProfileInfoFor(bundle)
            firebaseAnalytics?.logEvent("loginevent", bundle)
        } catch (e: java.lang.Exception) {
            Timber.tag("TET#LoginEvent").e(e)
        }
    }

    /**
     * Sends no event_label, only the category, action, timestamps and device keys.
     */
    fun sendTelemetryDownloadEtext(action: String) {
        try {
            val bundle = Bundle()
            bundle.putString("event_category", "Download eText")
            bundle.putString("event_action", action)
            addTimestampsFor(bundle)

            appContext?.let {
                bundle.putString("device_orientation", getOrientationName(it))
                bundle.putString("split_screen_ratio", splitScreenRatio)
            }
            firebaseAnalytics?.logEvent("downloadetext", bundle)
        } catch (e: java.lang.Exception) {
            Timber.tag("TET#DownloadEtextEvent").e(e)
        }
    }

    /**
     * Fixes the action to "Limit Reached" and adds the content title, so a limit hit is told apart
     * from other "Download eText" events by both its action and its event name.
     */
    fun sendTelemetryDownloadLimitEvent(label: String, title: String) {
        try {
            val bundle = Bundle()
            bundle.putString("event_category", "Download eText")
            bundle.putString("event_action", "Limit Reached")
            bundle.putString("event_label", label)
            bundle.putString("content_title", title)

            appContext?.let {
                bundle.putString("device_orientation", getOrientationName(it))
                bundle.putString("split_screen_ratio", splitScreenRatio)
            }
            addTimestampsFor(bundle)
            firebaseAnalytics?.logEvent("downloadlimitreached", bundle)
        } catch (e: java.lang.Exception) {
            Timber.tag("TET#DownloadLimitEvent").e(e)
        }
    }

    /**
     * Carries no event_action or event_label; the disconnected device's id and IP are sent as keys
     * of their own instead.
     */
    fun sendTelemetryDisconnectDeviceEvents(deviceId: String, deviceIp: String, undo: Boolean) {
        val date: String?
        try {
            val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
            date = formatDateIso(calendar.time)
            val timeStamp = System.currentTimeMillis().toString()
            val bundle = Bundle()
            bundle.putString("event_category", "Device Management")
            bundle.putString("disconnected_device_id", deviceId)
            bundle.putString("disconnected_device_ip", deviceIp)
            bundle.putString("transaction_local_dt", date)
            bundle.putString("timestamp", timeStamp)
            appContext?.let {
                bundle.putString("device_orientation", getOrientationName(it))
                bundle.putString("split_screen_ratio", splitScreenRatio)
            }

            // The flag picks only the event name: undo true logs "undodisconnectdevice", false
            // logs "disconnectdevice", with the same bundle either way.
            val event = if(undo) "undodisconnectdevice" else "disconnectdevice"
            firebaseAnalytics?.logEvent(event, bundle)
        } catch (e: Exception) {
            Timber.tag("TET#DisconnDeviceEvent").e(e)
        }
    }

    fun sendTelemetryDashboardNavigationEvent(action: String?, label: String) {
        val date: String?
        try {
            val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
            date = formatDateIso(calendar.time)
            val timeStamp = System.currentTimeMillis().toString()
            val bundle = Bundle()
            bundle.putString("event_category", "Dashboard Navigation")
            // Falls back to the label when no action is given
            bundle.putString("event_action", action ?: label)
            // For example, action null and label "Library" give event_action and event_label both
            // "Library".
            bundle.putString("event_label", label)
            bundle.putString("transaction_local_dt", date)
            bundle.putString("timestamp", timeStamp)
            appContext?.let {
                bundle.putString("device_orientation", getOrientationName(it))
                bundle.putString("split_screen_ratio", splitScreenRatio)
            }
            firebaseAnalytics?.logEvent("dashboardnavigation", bundle)
        } catch (e: Exception) {
            Timber.tag("TET#DashboardNavig").e(e)
        }
    }

    /**
     * The chosen sort goes in as the label under the fixed action "Sort Bookshelf".
     */
    fun sendTelemetryBookshelfSortEvent(sort: String) {
        val date: String?
        try {
            val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
            date = formatDateIso(calendar.time)
            val timeStamp = System.currentTimeMillis().toString()
            val bundle = Bundle()
            bundle.putString("event_category", "Dashboard Navigation - Integrated Titles")
            bundle.putString("event_action", "Sort Bookshelf")
            bundle.putString("event_label", sort)
            bundle.putString("transaction_local_dt", date)
            bundle.putString("timestamp", timeStamp)

            appContext?.let {
                bundle.putString("device_orientation", getOrientationName(it))
                bundle.putString("split_screen_ratio", splitScreenRatio)
            }
            firebaseAnalytics?.logEvent("dashboardnavtitlesevent", bundle)
        } catch (e: Exception) {
            // This tag lacks the "TET#" prefix used by the other methods here.
            Timber.tag("BookshelfSearchEvent").e(e)
        }
    }

    /**
     * Shares the "Download eText" category with sendTelemetryDownloadEtext but logs under the
     * event name "download" and repeats the action as the label, so action "Start" yields
     * event_action and event_label both "Start".
     */
    fun sendTelemetryDownloadEtextBook(action: String, title: String) {
        try {
            val bundle = Bundle()
            bundle.putString("event_category", "Download eText")
            bundle.putString("event_action", action)
            bundle.putString("event_label", action)
            bundle.putString("content_title", title)
            addTimestampsFor(bundle)

            appContext?.let {
                bundle.putString("device_orientation", getOrientationName(it))
                bundle.putString("split_screen_ratio", splitScreenRatio)
            }
            firebaseAnalytics?.logEvent("download", bundle)
        } catch (e: java.lang.Exception) {
            Timber.tag("TET#DownloadEvent").e(e)
        }
    }
}
