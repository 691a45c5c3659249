/*
 * Declares two attachment events, each carrying a whole Attachment list. Because the interface is
 * sealed, a when over AttachmentEvent can cover every case without an else.
 */
package com.melvivik.sdk.mojo.social.main.features.comments.ui.event

import com.melvivik.sdk.mojo.social.base.event.BaseEvent
import com.melvivik.sdk.mojo.social.base.network.models.Attachment

sealed interface AttachmentEvent : BaseEvent {
    data class ReceiveAttachments(
        val attachments: List<Attachment>,
    ) : AttachmentEvent

    data class UpdateAttachments(
        val attachments: List<Attachment>,
    ) : AttachmentEvent
}
