/*
 * Records how users filter and sort the posts list as social analytics events through
 * AnalyticsManager. Each public method fixes one label and delegates to a private helper that
 * picks the action: POSTS_LIST_FILTERING for filters and POSTS_LIST_SORTING for sorts.
 */
package com.melvivik.sdk.mojo.social.main.analytics

import com.melvivik.sdk.mojo.social.base.analytics.AnalyticsManager
import com.melvivik.sdk.mojo.social.base.analytics.parameters.EventAction
import com.melvivik.sdk.mojo.social.base.analytics.parameters.EventCategory
import com.melvivik.sdk.mojo.social.base.analytics.parameters.EventName
import com.melvivik.sdk.mojo.social.base.analytics.parameters.labels.EventLabelPostFiltering
import com.melvivik.sdk.mojo.social.base.analytics.parameters.labels.EventLabelPostSorting

internal class PostArrangeAnalyticsManager(private val analyticsManager: AnalyticsManager) {

    private val event by lazy { EventName.SOCIAL_EVENT }
    private val category by lazy { EventCategory.SOCIAL }

    /**
     * Filter events carry only the label and pass no customFields. For example, trackFilterSaved
     * sends SOCIAL_EVENT, SOCIAL, POSTS_LIST_FILTERING and label SAVED.
     */
    private fun trackFilter(filtering: EventLabelPostFiltering) {
        analyticsManager.track(
            name = event,
            category = category,
            action = EventAction.POSTS_LIST_FILTERING,
            label = filtering
        )
    }

    /**
     * This has the same shape as trackFilter and differs only in the action. For example,
     * trackPostSortMostRecent sends label POSTS_MOST_RECENT with POSTS_LIST_SORTING.
     */
    private fun trackSort(sorting: EventLabelPostSorting) {
        analyticsManager.track(
            name = event,
            category = category,
            action = EventAction.POSTS_LIST_SORTING,
            label = sorting
        )
    }

    fun trackFilterAll() {
        trackFilter(EventLabelPostFiltering.ALL)
    }

    fun trackFilterMine() {
        trackFilter(EventLabelPostFiltering.MINE)
    }

    fun trackFilterSaved() {
        trackFilter(EventLabelPostFiltering.SAVED)
    }

    fun trackFilterTOC() {
        trackFilter(EventLabelPostFiltering.TOC)
    }

    /**
     * The sort options map one to one onto EventLabelPostSorting labels.
     */
    fun trackPostSortBookOrder() {
        trackSort(EventLabelPostSorting.POSTS_BOOK_ORDER)
    }

    fun trackPostSortMostPopular() {
        trackSort(EventLabelPostSorting.POSTS_MOST_POPULAR)
    }

    fun trackPostSortMostRecent() {
        trackSort(EventLabelPostSorting.POSTS_MOST_RECENT)
    }
}
