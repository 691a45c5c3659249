/*
 * Sends composer analytics for posts and replies through the shared AnalyticsManager, all under
 * the social category. Each public method only picks a content label and, for sends, a location
 * field, then calls one of two private helpers: trackInit when composing starts and trackCreate
 * when content is sent. Apart from the constant category, no state is kept, so calls can come in
 * any order.
 */
package com.melvivik.sdk.mojo.social.main.analytics

import com.melvivik.sdk.mojo.social.base.analytics.AnalyticsManager
import com.melvivik.sdk.mojo.social.base.analytics.parameters.EventAction
import com.melvivik.sdk.mojo.social.base.analytics.parameters.EventCategory
import com.melvivik.sdk.mojo.social.base.analytics.parameters.EventName
import com.melvivik.sdk.mojo.social.base.analytics.parameters.fields.EventCustomFields
import com.melvivik.sdk.mojo.social.base.analytics.parameters.fields.LocationInApp
import com.melvivik.sdk.mojo.social.base.analytics.parameters.labels.EventLabelContent

internal class PostsAnalyticsManager(
        private val analyticsManager: AnalyticsManager
) {
    /**
     * Always SOCIAL; lazy only defers reading the enum constant until the first track call.
     */
    private val category by lazy { EventCategory.SOCIAL }

    fun trackCreateNewPost() {
        trackCreate(EventLabelContent.NEW,
                listOf(EventCustomFields.LocationInAppField(LocationInApp.SOCIAL)))
    }

    /**
     * Uses the same NEW label as trackCreateNewPost, so only the location field, CONTENT_SELECTOR
     * instead of SOCIAL, tells these two send paths apart.
     */
    fun trackCreateNewPostWithSelectedText() {
        trackCreate(EventLabelContent.NEW,
                listOf(EventCustomFields.LocationInAppField(LocationInApp.CONTENT_SELECTOR)))
    }

    fun trackCreateNewReply() {
        trackCreate(EventLabelContent.REPLY,
                listOf(EventCustomFields.LocationInAppField(LocationInApp.SOCIAL)))
    }

    fun trackCreateNewReplyToReply() {
        trackCreate(EventLabelContent.REPLY_TO_REPLY,
                listOf(EventCustomFields.LocationInAppField(LocationInApp.SOCIAL)))
    }

    fun trackInitNewPost() {
        trackInit(EventLabelContent.NEW)
    }

    fun trackInitNewReply() {
        trackInit(EventLabelContent.REPLY)
    }

    fun trackInitNewReplyToReply() {
        trackInit(EventLabelContent.REPLY_TO_REPLY)
    }

    /**
     * Sends use SOCIAL_CREATE_POST with CONTENT_CREATION_SENT, while trackInit uses SOCIAL_EVENT,
     * so starts and sends land under different event names.
     */
    private fun trackCreate(label: EventLabelContent,
                            customFields: List<EventCustomFields> = emptyList()) {
        analyticsManager.track(EventName.SOCIAL_CREATE_POST, category,
                EventAction.CONTENT_CREATION_SENT, label, customFields)
    }

    /**
     * Start events pass no custom fields, so a location is recorded only on send.
     */
    private fun trackInit(label: EventLabelContent) {
        analyticsManager.track(EventName.SOCIAL_EVENT, category,
                EventAction.CONTENT_CREATION_START, label)
    }
}
