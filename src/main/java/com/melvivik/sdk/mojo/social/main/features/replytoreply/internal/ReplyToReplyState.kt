/*
 * Holds the immutable state of the reply-to-reply screen: the target reply info, the user, the
 * draft text and its mentions, attachments, and the dialog, error and loading flags. Only five
 * fields lack defaults, so a new state starts as a CREATE screen that offers photo and file types
 * and holds no attachments.
 */
package com.melvivik.sdk.mojo.social.main.features.replytoreply.internal

import android.text.Spannable
import com.melvivik.sdk.mojo.social.base.models.reply.ReplyScreenType
import com.melvivik.sdk.mojo.social.base.models.reply.ReplyToReplyInfo
import com.melvivik.sdk.mojo.social.base.models.user.User
import com.melvivik.sdk.mojo.social.base.network.models.Attachment
import com.melvivik.sdk.mojo.social.base.network.models.Mention
import com.melvivik.sdk.mojo.social.base.state.BaseState
import com.melvivik.sdk.mojo.social.main.common.ui.extensions.hasLinks
import com.melvivik.sdk.mojo.social.main.common.ui.model.FileType
import com.melvivik.sdk.mojo.social.main.common.ui.state.ActionAlertDialogState

/**
 * As a data class, it is updated with copy, which keeps every field that is not named.
 */
internal data class ReplyToReplyState (
    val replyToReplyInfo : ReplyToReplyInfo,
    val replyTextIsNotBlank : Boolean,
    val alertDialogState : ActionAlertDialogState? = null,
    val user : User?,
    val textBody: Spannable? = null,
    val isMentioned : Boolean,
    val mentions : List<Mention>,
    val screenType : ReplyScreenType = ReplyScreenType.CREATE,
    val errorMessage: Int? = null,
    val loading: Boolean = false,
    val fileTypes: List<FileType> = listOf(FileType.PHOTO, FileType.FILE),
    val attachments: List<Attachment> = listOf(),
    val editorReady: Boolean = false,
    val changed: Boolean = false
) : BaseState {
    fun hasAttachments(): Boolean = attachments.isNotEmpty()

    /**
     * A null textBody yields false instead of throwing.
     */
    fun hasLinks(): Boolean = textBody?.hasLinks() ?: false
}
