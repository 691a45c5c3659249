/*
 * Typed Bundle extension properties for the arguments of reply screens. Most of these fail fast
 * when a required argument is missing, while replyContent and replyId fall back to defaults.
 */
package com.melvivik.sdk.mojo.social.base.navigation.args

import android.os.Bundle

import com.melvivik.sdk.mojo.social.base.models.PostInfo
import com.melvivik.sdk.mojo.social.base.models.reply.ReplyScreenType
import com.melvivik.sdk.mojo.social.base.models.reply.ReplyToReplyInfo
import com.melvivik.sdk.mojo.social.base.network.models.v2.PostContentV2

private const val POST_KEY = "POST"
private const val REPLY_TO_REPLY_INFO = "REPLY_TO_REPLY_INFO"
private const val REPLY_ID_KEY = "REPLY_ID"
private const val REPLY_CONTENT_KEY = "REPLY_V2"
private const val REPLY_SCREEN_TYPE_KEY = "REPLY_SCREEN_TYPE"

/**
 * A missing key yields PostContentV2("") rather than null or an exception.
 */
var Bundle.replyContent: PostContentV2
    get() = this.getParcelable(REPLY_CONTENT_KEY) ?: PostContentV2("")
    set(value) = this.putParcelable(REPLY_CONTENT_KEY, value)

/**
 * Throws IllegalArgumentException with an empty message when the key is absent. postInfo and
 * screenType fail the same way.
 */
var Bundle.replyToReplyInfo: ReplyToReplyInfo
    get() = this.getParcelable(REPLY_TO_REPLY_INFO)
            ?: throw IllegalArgumentException("")
    set(value) = this.putParcelable(REPLY_TO_REPLY_INFO, value)

var Bundle.postInfo: PostInfo
    get() = this.getParcelable(POST_KEY)
            ?: throw IllegalArgumentException("")
    set(value) = this.putParcelable(POST_KEY, value)

/**
 * Never actually returns null. Setting null stores 0L and a missing key also reads as 0L, so null,
 * 0 and unset all come back as 0L.
 */
var Bundle.replyId: Long?
    get() = this.getLong(REPLY_ID_KEY)
    set(value) = this.putLong(REPLY_ID_KEY, value ?: 0L)

var Bundle.screenType: ReplyScreenType
    get() = this.getParcelable(REPLY_SCREEN_TYPE_KEY)
            ?: throw IllegalArgumentException("")
    set(value) = this.putParcelable(REPLY_SCREEN_TYPE_KEY, value)
