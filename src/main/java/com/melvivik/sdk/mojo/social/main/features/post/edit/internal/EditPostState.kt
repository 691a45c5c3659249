/*
 * Immutable screen state for editing a post: the form contents, validation flags, dialog state,
 * message resource ids, loading and editor readiness. As a data class, it is changed by copying,
 * and its two helpers report whether attachments or links are present.
 */
package com.melvivik.sdk.mojo.social.main.features.post.edit.internal

import android.text.Spannable
import com.melvivik.sdk.mojo.social.base.models.PostSelectionData
import com.melvivik.sdk.mojo.social.base.models.user.User
import com.melvivik.sdk.mojo.social.base.network.models.Attachment
import com.melvivik.sdk.mojo.social.base.state.BaseState
import com.melvivik.sdk.mojo.social.main.common.ui.extensions.hasLinks
import com.melvivik.sdk.mojo.social.main.common.ui.model.FileType
import com.melvivik.sdk.mojo.social.main.common.ui.state.ActionAlertDialogState

internal data class EditPostState(
    val postId: Long,
    val title: String,
    val text: Spannable? = null,
    val postSelectionData: PostSelectionData,
    val updateButtonEnabled: Boolean = true,
    val titleError: Boolean = false,
    val postDescriptionError: Boolean = false,
    val alertDialogState: ActionAlertDialogState? = null,
    val actionMessage: Int? = null,
    val user: User? = null,
    val errorMessage: Int? = null,
    val loading: Boolean = false,
    val fileTypes: List<FileType> = emptyList(),
    val attachments: List<Attachment> = emptyList(),
    val editorReady: Boolean = false,

    val changed: Boolean = false
): BaseState {

    fun hasAttachments(): Boolean {
        return attachments.isNotEmpty()
    }

    /**
     * A null text counts as having no links, so this returns false until some text is set.
     */
    fun hasLinks(): Boolean = text?.hasLinks() ?: false
    
}
