/*
 * Builds updated copies of replies and posts after a vote or favorite change. votedReply maps the
 * whole list, replacing score and votes on every reply whose id matches and keeping the rest
 * unchanged. The PostGet and PostOutput versions of updateFavoriteStatus follow the same copy
 * pattern as the PostV2 one.
 */
package com.melvivik.sdk.mojo.social.main.extensions

import com.melvivik.sdk.mojo.social.base.network.models.VoteValue
import com.melvivik.sdk.mojo.social.base.network.models.post.PostAllOfFavoriteBy
import com.melvivik.sdk.mojo.social.base.network.models.post.PostGet
import com.melvivik.sdk.mojo.social.base.network.models.post.PostOutput
import com.melvivik.sdk.mojo.social.base.network.models.reply.Reply
import com.melvivik.sdk.mojo.social.main.features.comments.helpers.toVotes

internal fun List<Reply>.votedReply(
    id: Long,
    value: VoteValue?,
    voteCount: Int?,
): List<Reply> = map { reply ->
    if (reply.id == id) {
        // A null value clears votes; if no id matches, the result holds the same replies as the
        // input.
        reply.copy(
            score = voteCount,
            votes = value?.toVotes()
        )
    } else reply
}.toList()

internal fun PostGet.updateFavoriteStatus(
    favorite: Boolean,
    userId: String?,
) =
    if (favorite) {
        // A null favoriteBy is treated as empty, so the first favorite gives a one-entry list.
        this.copy(
            favoriteBy = mutableListOf<PostAllOfFavoriteBy>().also { list ->
                this.favoriteBy?.let { list.addAll(it) }
                list.add(PostAllOfFavoriteBy(id = userId))
            }
        )
    } else {
        this.copy(
            favoriteBy = this.favoriteBy?.filterNot { it.id == userId } ?: listOf()
        )
    }

internal fun PostOutput.updateFavoriteStatus(
    favorite: Boolean,
    userId: String?,
) =
    if (favorite) {
        this.copy(
            favoriteBy = mutableListOf<PostAllOfFavoriteBy>().also { list ->
                this.favoriteBy?.let { list.addAll(it) }
                list.add(PostAllOfFavoriteBy(id = userId))
            }
        )
    } else {
        // Removal gives an empty list, never null, even when favoriteBy was null.
        this.copy(
            favoriteBy = this.favoriteBy?.filterNot { it.id == userId } ?: listOf()
        )
    }
