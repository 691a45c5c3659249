/*
 * Sends the reply ordering the user picks as a SOCIAL_EVENT in the social category with the
 * REPLIES_SORTING action. Each public method passes one sorting label to trackSort, which forwards
 * the four values to the shared AnalyticsManager with no custom fields.
 */
package com.melvivik.sdk.mojo.social.main.analytics

import com.melvivik.sdk.mojo.social.base.analytics.AnalyticsManager
import com.melvivik.sdk.mojo.social.base.analytics.parameters.EventAction
import com.melvivik.sdk.mojo.social.base.analytics.parameters.EventCategory
import com.melvivik.sdk.mojo.social.base.analytics.parameters.EventName
import com.melvivik.sdk.mojo.social.base.analytics.parameters.labels.EventLabelReplySorting

internal class RepliesArrangeAnalyticsManager(
        private val analyticsManager: AnalyticsManager
) {
    /**
     * Both fields are lazy constants shared by every sort event; only the label differs between
     * calls.
     */
    private val event by lazy { EventName.SOCIAL_EVENT }
    private val category by lazy { EventCategory.SOCIAL }

    fun trackRepliesSortMostPopular() {
        trackSort(EventLabelReplySorting.REPLIES_MOST_POPULAR)
    }

    fun trackRepliesSortNewToOld() {
        trackSort(EventLabelReplySorting.REPLIES_NEW_TO_OLD)
    }

    fun trackRepliesSortOldToNew() {
        trackSort(EventLabelReplySorting.REPLIES_OLD_TO_NEW)
    }

    private fun trackSort(label: EventLabelReplySorting) {
        analyticsManager.track(
                event,
                category,
                EventAction.REPLIES_SORTING,
                label
        )
    }
}
