/*
 * Reads a post's first vote, defaulting to ZERO, and its favorite status; a null favorite list
 * means not favorited.
 */
package com.melvivik.sdk.mojo.social.main.extensions

import com.melvivik.sdk.mojo.social.base.network.models.VoteValue
import com.melvivik.sdk.mojo.social.base.network.models.post.PostGet

internal val PostGet.voteValue: VoteValue
    get() = this.votes?.firstOrNull()?.vote ?: VoteValue.ZERO

internal fun PostGet.isFavorite(userId: String): Boolean {
    return this.favoriteBy?.any { it.id == userId } == true
}
