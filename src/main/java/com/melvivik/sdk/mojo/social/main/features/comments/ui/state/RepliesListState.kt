/*
 * Immutable state for a replies list that is implemented as a BaseState data class, so changes are
 * made by copying it with new values.
 */
package com.melvivik.sdk.mojo.social.main.features.comments.ui.state

import com.melvivik.sdk.mojo.social.base.models.v2.reply.ReplyV2
import com.melvivik.sdk.mojo.social.base.state.BaseState
import com.melvivik.sdk.mojo.social.main.common.ui.state.ActionAlertDialogState
import com.melvivik.sdk.mojo.social.main.common.ui.state.PagingState

/**
 * Every field has a default, so RepliesListState() is an empty, non-loading list; totalReplyCount
 * is stored apart from replies and need not equal its size.
 */
internal data class RepliesListState(
    val paging: PagingState = PagingState(),
    val replies: List<ReplyV2> = emptyList(),
    val totalReplyCount: Int = 0,
    val alertDialogState: ActionAlertDialogState? = null,
    val loading: Boolean = false,
    val actionMessage: Int? = null,
    val errorMessage: Int? = null
) : BaseState
