/*
 * Reads a reply's vote from its first vote entry, or ZERO when there is none.
 */
package com.melvivik.sdk.mojo.social.main.extensions

import com.melvivik.sdk.mojo.social.base.network.models.VoteValue
import com.melvivik.sdk.mojo.social.base.network.models.reply.Reply

internal val Reply.voteValue: VoteValue
    get() = this.votes?.firstOrNull()?.vote ?: VoteValue.ZERO
