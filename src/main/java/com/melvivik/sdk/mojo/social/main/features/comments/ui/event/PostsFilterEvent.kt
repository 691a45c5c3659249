/*
 * Declares the posts filter events as a sealed interface, so a when over them can be exhaustive.
 * Apart from ReInitialize and SelectMenuItem, every case describes a post update, and four of them
 * address the post by postLabel plus postId.
 */
package com.melvivik.sdk.mojo.social.main.features.comments.ui.event

import com.melvivik.sdk.mojo.social.base.event.BaseEvent
import com.melvivik.sdk.mojo.social.base.models.EditPostInfo
import com.melvivik.sdk.mojo.social.base.models.PostLabel
import com.melvivik.sdk.mojo.social.base.network.models.VoteValue
import com.melvivik.sdk.mojo.social.main.common.ui.model.MenuItemLeveled

sealed interface PostsFilterEvent : BaseEvent {

    /**
     * Carries no data, so it is one shared instance and every emission compares equal.
     */
    object ReInitialize : PostsFilterEvent

    data class SelectMenuItem(
        val item: MenuItemLeveled,
    ) : PostsFilterEvent

    data class UpdateDeletedPost(
        val postLabel: PostLabel,
        val postId: Long,
    ) : PostsFilterEvent

    data class UpdateEditedPost(
        val editPostInfo: EditPostInfo,
    ) : PostsFilterEvent

    /**
     * Both voteValue and score are nullable, so a sender can leave either unset.
     */
    data class UpdatePostVotes(
        val postLabel: PostLabel,
        val postId: Long,
        val voteValue: VoteValue?,
        val score: Int?,
    ) : PostsFilterEvent

    data class UpdateRepliesCount(
        val postLabel: PostLabel,
        val postId: Long,
    ) : PostsFilterEvent

    data class UpdatePostFavoriteStatus(
        val postLabel: PostLabel,
        val postId: Long,
        val favorite: Boolean,
    ) : PostsFilterEvent
}
