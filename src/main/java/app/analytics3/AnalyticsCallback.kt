package app.analytics3

import android.os.Bundle

/**
 * Callback interface for analytics events.
 */
interface AnalyticsCallback {
    /**
     * Bundles built by AnalyticsEvents carry screen_name, event_name and event_parameter.
     */
    fun onEvent(data: Bundle)
}
