/*
 * Sends actions taken on a reply, such as voting, saving, editing, reporting or viewing, to the
 * shared AnalyticsManager. Each public method only selects one EventLabelPostActions value and
 * hands it to the private track, which fixes the event name, the social category and the
 * POST_ACTION action. Beyond the injected manager it holds only two lazy constants, so the methods
 * can be called in any order.
 */
package com.melvivik.sdk.mojo.social.main.analytics

import com.melvivik.sdk.mojo.social.base.analytics.AnalyticsManager
import com.melvivik.sdk.mojo.social.base.analytics.parameters.EventAction
import com.melvivik.sdk.mojo.social.base.analytics.parameters.EventCategory
import com.melvivik.sdk.mojo.social.base.analytics.parameters.EventName
import com.melvivik.sdk.mojo.social.base.analytics.parameters.fields.EventCustomFields
import com.melvivik.sdk.mojo.social.base.analytics.parameters.labels.EventLabelContent
import com.melvivik.sdk.mojo.social.base.analytics.parameters.labels.EventLabelPostActions

internal class ReplyActionsAnalyticsManager(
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
     * The PostType field set to REPLY is what separates these events from the reply-to-reply ones,
     * which pass the same other arguments; trackVoteUp, for example, sends SOCIAL_EVENT, SOCIAL,
     * POST_ACTION, VOTE_UP with a one-item list holding PostType(REPLY).
     */
    private fun track(label: EventLabelPostActions) {
        analyticsManager.track(
                event, category, EventAction.POST_ACTION,
                label,
                listOf(
                        EventCustomFields.PostType(EventLabelContent.REPLY)
                )
        )
    }
}
