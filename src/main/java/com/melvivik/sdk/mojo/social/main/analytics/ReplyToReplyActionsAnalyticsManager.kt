/*
 * Sends actions taken on a reply to a reply, such as voting, saving, editing, reporting or
 * viewing, to the shared AnalyticsManager. Each public method maps to one EventLabelPostActions
 * value and calls the private track, which adds the SOCIAL_EVENT name, social category and
 * POST_ACTION action. Apart from the injected manager and two lazy constants there is no state, so
 * calls need no particular order.
 */
package com.melvivik.sdk.mojo.social.main.analytics

import com.melvivik.sdk.mojo.social.base.analytics.AnalyticsManager
import com.melvivik.sdk.mojo.social.base.analytics.parameters.EventAction
import com.melvivik.sdk.mojo.social.base.analytics.parameters.EventCategory
import com.melvivik.sdk.mojo.social.base.analytics.parameters.EventName
import com.melvivik.sdk.mojo.social.base.analytics.parameters.fields.EventCustomFields
import com.melvivik.sdk.mojo.social.base.analytics.parameters.labels.EventLabelContent
import com.melvivik.sdk.mojo.social.base.analytics.parameters.labels.EventLabelPostActions

internal class ReplyToReplyActionsAnalyticsManager(
        private val analyticsManager: AnalyticsManager
) {
    private val event by lazy { EventName.SOCIAL_EVENT }
    private val category by lazy { EventCategory.SOCIAL }

    fun trackDelete() {
        track(EventLabelPostActions.DELETE)
    }

    fun trackEdit() {
        track(EventLabelPostActions.EDIT)
    }

    fun trackOpenDetails() {
        track(EventLabelPostActions.OPEN_POST_DETAILS)
    }

    fun trackReport() {
        track(EventLabelPostActions.REPORT)
    }

    fun trackSave() {
        track(EventLabelPostActions.SAVE)
    }

    fun trackUnSave() {
        track(EventLabelPostActions.UNSAVE)
    }

    fun trackUnVoteDown() {
        track(EventLabelPostActions.UNVOTE_DOWN)
    }

    fun trackUnVoteUp() {
        track(EventLabelPostActions.UNVOTE_UP)
    }

    fun trackView() {
        track(EventLabelPostActions.VIEW)
    }

    fun trackVoteDown() {
        track(EventLabelPostActions.VOTE_DOWN)
    }

    fun trackVoteUp() {
        track(EventLabelPostActions.VOTE_UP)
    }

    /**
     * Only this PostType value, REPLY_TO_REPLY, differs from the reply manager's call;
     * trackDelete, for example, sends SOCIAL_EVENT, SOCIAL, POST_ACTION, DELETE with a single
     * PostType(REPLY_TO_REPLY) field.
     */
    private fun track(label: EventLabelPostActions) {
        analyticsManager.track(
                event, category, EventAction.POST_ACTION,
                label,
                listOf(
                        EventCustomFields.PostType(EventLabelContent.REPLY_TO_REPLY)
                )
        )
    }
}
