/*
 * Declares reply events as a sealed class with a single case, Initiate. It bundles the post, its
 * label and id, selection data, a user id and the sort order.
 */
package com.melvivik.sdk.mojo.social.main.features.comments.ui.event

import com.melvivik.sdk.mojo.social.base.event.BaseEvent
import com.melvivik.sdk.mojo.social.base.models.PostLabel
import com.melvivik.sdk.mojo.social.base.models.PostSelectionData
import com.melvivik.sdk.mojo.social.base.models.v2.post.PostV2
import com.melvivik.sdk.mojo.social.base.network.models.post.PostSort

sealed class ReplyEvent : BaseEvent{

    /**
     * As a data class, two Initiate events with equal fields compare equal.
     */
    data class Initiate(
        val postLabel: PostLabel,
        val postId: Long,
        val post: PostV2,
        val postSelectionData: PostSelectionData,
        val userId:String,
        val sort: PostSort,
    ): ReplyEvent()
}
