/*
 * Logs a "screenview" analytics event from the caller's Bundle or a new one, adding screen name,
 * page id, a random message id and, with an app context, orientation data. FirebaseEventTracker
 * adds profile info and time stamps before logging, and failures go to Timber.
 */
package analytics

import android.os.Bundle
import java.util.UUID
import hk.AnalyticsBase
import timber.log.Timber
import app.util5.getOrientationName

fun AnalyticsBase.sendTelemetryScreenViewEvent(
    screenBundle: Bundle?,
    screenName: String?,
    pageId: String?,
    productModelName: String?
) {
    try {
        val abMessageId = UUID.randomUUID().toString()
        // A passed Bundle is changed in place, and these keys overwrite any of its own.
        val bundle: Bundle = screenBundle ?: Bundle()

        bundle.putString("screen_name", screenName)
        bundle.putString("ab_message_id", abMessageId)
        bundle.putString("page_id", pageId)
        FirebaseEventTracker.getAppContext()?.let { context ->
            bundle.putString("device_orientation", context.getOrientationName())
            bundle.putString("split_screen_ratio", FirebaseEventTracker.getSplitScreenRatio())
        }
        // Only a newly made Bundle gets the model name.
        if (screenBundle == null) {
            bundle.putString("product_model_name", productModelName)
        }

        FirebaseEventTracker.addUserProfileInfoFor(bundle)

        FirebaseEventTracker.addTimestampsFor(bundle)
        FirebaseEventTracker.getFirebaseAnalytics()?.logEvent("screenview", bundle)

    } catch (e: Exception) {
        val logger = Timber.tag("TET#ScreenEvent")
        logger.e(e)
    }
}
