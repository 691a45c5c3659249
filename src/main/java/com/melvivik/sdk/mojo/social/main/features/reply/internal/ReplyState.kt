/*
 * Holds the reply editor's screen state as an immutable data class that implements BaseState, so
 * each change is made by building a new copy. The two helpers read the reply content and the reply
 * body to tell whether the reply has attachments or links.
 */
package com.melvivik.sdk.mojo.social.main.features.reply.internal

import android.text.Spannable
import com.melvivik.sdk.mojo.social.base.models.PostInfo
import com.melvivik.sdk.mojo.social.base.models.PostLabel
import com.melvivik.sdk.mojo.social.base.models.PostSelectionData
import com.melvivik.sdk.mojo.social.base.models.reply.ReplyScreenType
import com.melvivik.sdk.mojo.social.base.models.v2.user.UserV2
import com.melvivik.sdk.mojo.social.base.network.models.v2.PostContentV2
import com.melvivik.sdk.mojo.social.base.state.BaseState
import com.melvivik.sdk.mojo.social.main.common.ui.extensions.hasLinks
import com.melvivik.sdk.mojo.social.main.common.ui.model.FileType
import com.melvivik.sdk.mojo.social.main.common.ui.state.ActionAlertDialogState

/**
 * enabledButton has no default, so callers must set it together with the three post fields.
 * screenType defaults to CREATE, and fileTypes offers photo and file.
 */
internal data class ReplyState(
    val postSelectionData: PostSelectionData,
    val postLabel: PostLabel,
    val postInfo: PostInfo,
    val replyId: Long? = null,
    val replyBody: Spannable? = null,
    val replyContent: PostContentV2? = null,
    val user: UserV2? = null,
    val screenType: ReplyScreenType = ReplyScreenType.CREATE,
    val loading: Boolean = false,
    val errorMessage: Int? = null,
    val enabledButton: Boolean,
    val alertDialogState: ActionAlertDialogState? = null,
    val fileTypes: List<FileType> = listOf(
        FileType.PHOTO,
        FileType.FILE,
    ),
    val editorReady: Boolean = false,
    val changed: Boolean = false
) : BaseState {
    /**
     * True only when replyContent is present and its attachments list is non-null and non-empty.
     * Missing content or an empty list gives false.
     */
    fun hasAttachments(): Boolean = !replyContent?.attachments.isNullOrEmpty()

    /**
     * Gives false when replyBody is null. Otherwise it uses the hasLinks extension on the
     * Spannable.
     */
    fun hasLinks(): Boolean = replyBody?.hasLinks() ?: false
}
