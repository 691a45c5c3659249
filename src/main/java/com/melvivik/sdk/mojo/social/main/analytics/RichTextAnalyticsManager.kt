/*
 * Sends rich-text editor use, such as bold, italic, underline, strikethrough, quotation, inserted
 * links and added attachments, to the shared AnalyticsManager. Every public method maps to one
 * EventLabelRTF value and calls the private track, so all these events share the SOCIAL_EVENT
 * name, social category and RICH_TEXT_ACTION action.
 */
package com.melvivik.sdk.mojo.social.main.analytics

import com.melvivik.sdk.mojo.social.base.analytics.AnalyticsManager
import com.melvivik.sdk.mojo.social.base.analytics.parameters.EventAction
import com.melvivik.sdk.mojo.social.base.analytics.parameters.EventCategory
import com.melvivik.sdk.mojo.social.base.analytics.parameters.EventName
import com.melvivik.sdk.mojo.social.base.analytics.parameters.labels.EventLabelRTF

internal class RichTextAnalyticsManager(
        private val analyticsManager: AnalyticsManager
) {
    private val event by lazy { EventName.SOCIAL_EVENT }
    private val category by lazy { EventCategory.SOCIAL }
    /**
     * Unlike the other managers, the action is fixed as a field too, so track passes only the
     * label as its varying argument and sends no custom fields.
     */
    private val action by lazy { EventAction.RICH_TEXT_ACTION }

    fun trackAttachmentAdded() {
        track(EventLabelRTF.ATTACHMENT)
    }

    fun trackBoldClick() {
        track(EventLabelRTF.BOLD)
    }

    fun trackItalicClick() {
        track(EventLabelRTF.ITALIC)
    }

    fun trackLinkInserted() {
        track(EventLabelRTF.HYPERLINK)
    }

    fun trackQuoteClick() {
        track(EventLabelRTF.QUOTATION)
    }

    fun trackStrikeThroughClick() {
        track(EventLabelRTF.STRIKETHROUGH)
    }

    fun trackUnderlineClick() {
        track(EventLabelRTF.UNDERLINE)
    }

    private fun track(label: EventLabelRTF) {
        analyticsManager.track(event, category, action, label)
    }
}
