/*
 * Bundles a list of replies with a nullable next-page cursor and a total count.
 */
package com.melvivik.sdk.mojo.social.base.models.v2.reply


data class ReplyDataV2(
    val replies: List<ReplyV2> = emptyList(),
    val nextPageCursor: Int? = null,
    val totalCount: Int = 0
)
