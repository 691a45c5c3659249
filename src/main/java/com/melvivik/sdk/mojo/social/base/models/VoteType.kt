/*
 * Names the two vote kinds, VOTE and DOWNVOTE, and has no parcel support.
 */
package com.melvivik.sdk.mojo.social.base.models

enum class VoteType {
    VOTE,
    DOWNVOTE
}
