/*
 * Declares single-post events: two data-less singletons and UpdatePost, which carries a new title
 * and an optional body.
 */
package com.melvivik.sdk.mojo.social.main.features.comments.ui.event

import com.melvivik.sdk.mojo.social.base.event.BaseEvent

sealed class SinglePostEvent : BaseEvent {
    object ReInitPost : SinglePostEvent()

    data class UpdatePost(val title: String, val body: String?) : SinglePostEvent()

    object UpdateReplies : SinglePostEvent()
}
