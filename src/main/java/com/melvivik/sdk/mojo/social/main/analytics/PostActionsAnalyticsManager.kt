/*
 * Records user actions on posts as social analytics events through AnalyticsManager. Every public
 * tracker calls the one private track with a fixed EventLabelPostActions label. As a result, each
 * action yields one event that shares the same name, category and action, and differs only by
 * label.
 */
package com.melvivik.sdk.mojo.social.main.analytics

import com.melvivik.sdk.mojo.social.base.analytics.AnalyticsManager
import com.melvivik.sdk.mojo.social.base.analytics.parameters.EventAction
import com.melvivik.sdk.mojo.social.base.analytics.parameters.EventCategory
import com.melvivik.sdk.mojo.social.base.analytics.parameters.EventName
import com.melvivik.sdk.mojo.social.base.analytics.parameters.fields.EventCustomFields
import com.melvivik.sdk.mojo.social.base.analytics.parameters.labels.EventLabelContent
import com.melvivik.sdk.mojo.social.base.analytics.parameters.labels.EventLabelPostActions

internal class PostActionsAnalyticsManager(private val analyticsManager: AnalyticsManager) {

    /**
     * These lazy delegates hold enum constants that every event reuses.
     */
    private val event by lazy { EventName.SOCIAL_EVENT }
    private val category by lazy { EventCategory.SOCIAL }

    /**
     * Every post action is tagged with a single PostType custom field set to NEW, since track
     * receives no information about the post. For example, trackVoteUp sends SOCIAL_EVENT, SOCIAL,
     * POST_ACTION and label VOTE_UP, plus PostType(NEW).
     */
    private fun track(actions: EventLabelPostActions) {
        analyticsManager.track(
            name = event,
            category = category,
            action = EventAction.POST_ACTION,
            label = actions,
            customFields = listOf(
                EventCustomFields.PostType(
                    EventLabelContent.NEW
                )
            )
        )
    }

    fun trackDelete() = track(EventLabelPostActions.DELETE)

    fun trackEdit() = track(EventLabelPostActions.EDIT)

    fun trackOpenDetails() = track(EventLabelPostActions.OPEN_POST_DETAILS)

    fun trackReport() = track(EventLabelPostActions.REPORT)

    fun trackSave() = track(EventLabelPostActions.SAVE)

    fun trackUnSave() = track(EventLabelPostActions.UNSAVE)

    fun trackUnVoteDown() = track(EventLabelPostActions.UNVOTE_DOWN)

    fun trackUnVoteUp() = track(EventLabelPostActions.UNVOTE_UP)

    fun trackView() = track(EventLabelPostActions.VIEW)

    fun trackVoteDown() = track(EventLabelPostActions.VOTE_DOWN)

    fun trackVoteUp() = track(EventLabelPostActions.VOTE_UP)
}
