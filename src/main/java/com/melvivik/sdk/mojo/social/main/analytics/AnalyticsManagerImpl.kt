/*
 * Turns a typed analytics call into a MojoSdkAnalyticsEvent named by the event value. Its string
 * parameters come from the category, the action, an optional label and custom fields. The event is
 * then handed to the host's AppAnalyticsTracker.
 */
package com.melvivik.sdk.mojo.social.main.analytics

import com.melvivik.sdk.mojo.social.base.analytics.AnalyticsManager
import com.melvivik.sdk.mojo.social.base.analytics.AppAnalyticsTracker
import com.melvivik.sdk.mojo.social.base.analytics.MojoSdkAnalyticsEvent
import com.melvivik.sdk.mojo.social.base.analytics.parameters.EventAction
import com.melvivik.sdk.mojo.social.base.analytics.parameters.EventCategory
import com.melvivik.sdk.mojo.social.base.analytics.parameters.EventName
import com.melvivik.sdk.mojo.social.base.analytics.parameters.fields.EventCustomFields
import com.melvivik.sdk.mojo.social.base.analytics.parameters.labels.EventLabel

internal class AnalyticsManagerImpl(
    private val appAnalyticsTracker: AppAnalyticsTracker
) : AnalyticsManager {

    override fun track(
        event: EventName,
        category: EventCategory,
        action: EventAction,
        label: EventLabel?,
        customFields: List<EventCustomFields>
    ) {
        // The base keys are always present. For example, category value c and action value a give
        // {event_category=c, event_action=a}.
        val params: MutableMap<String, String> = mutableMapOf(
            "event_category" to category.value,
            "event_action" to action.value
        )
        label?.let {
            params["event_label"] = it.label
        }
        // Each field's params() pair is added after the base keys, so a matching key overwrites
        // them, and among duplicate fields the last one wins. An empty list adds nothing.
        customFields.ifEmpty { null }?.let {
            params.putAll(it.associate { field -> field.params() })
        }

        val analyticsEvent = MojoSdkAnalyticsEvent(
            name = event.value,
            parameters = params
        )
        appAnalyticsTracker.track(
            event = analyticsEvent
        )
    }
}
