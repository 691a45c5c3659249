/*
 * Converts between a vote output's list of votes and a single vote value, and defines a zero vote
 * count.
 */
package com.melvivik.sdk.mojo.social.main.features.comments.helpers

import com.melvivik.sdk.mojo.social.base.network.models.Vote
import com.melvivik.sdk.mojo.social.base.network.models.VoteOutput
import com.melvivik.sdk.mojo.social.base.network.models.VoteValue

internal const val ZERO_VOTES = 0

/**
 * Yields null when votes is null or empty, and reads only the first entry, ignoring any later
 * ones.
 */
internal fun VoteOutput.getVoteValue(): VoteValue? =
    votes?.firstOrNull()?.vote

internal fun VoteValue.toVotes(): List<Vote> =
    listOf(Vote(vote = this))
