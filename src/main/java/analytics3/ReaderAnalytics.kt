package analytics3

import data.maintenance.ReaderManager

/** The reading screen's own analytics: events and screen views reported through AnalyticsEvents/ReaderManager. */
object ReaderAnalytics {

    enum class EventName(val itemName: String) { OPEN_CONTENT_SELECTOR_CUSTOMIZE_MENU("Open Customize Menu") }

    enum class EventAction(val itemName: String) { OPEN("Open") }

    /** Screen views are reported only while this is set (the reader sets it as it resumes). */
    var sendScreenTracking = false

    fun logEvent(name: EventName, action: EventAction) {
        ReaderManager.reportEvent(
            AnalyticsEvents.AnalyticsCategory.CONTENT_SELECTOR,
            hashMapOf("event_name" to name.itemName, "event_action" to action.itemName)
        )
    }

    fun trackScreenView(screenName: String) {
        if (sendScreenTracking) AnalyticsEvents.trackScreenView(screenName)
    }
}
