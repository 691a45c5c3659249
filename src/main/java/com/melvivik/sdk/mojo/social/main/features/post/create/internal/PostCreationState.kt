/*
 * Holds the immutable state of the post creation screen: the draft title and rich-text body, the
 * selection the post is tied to, validation flags, dialog and message fields, loading, attachments
 * and editor readiness. The view model replaces it with data class copies, and the two helpers
 * derive facts from the draft.
 */
package com.melvivik.sdk.mojo.social.main.features.post.create.internal

import android.text.Spannable
import android.text.SpannableString
import com.melvivik.sdk.mojo.social.base.models.PostSelectionData
import com.melvivik.sdk.mojo.social.base.models.user.User
import com.melvivik.sdk.mojo.social.base.network.models.Attachment
import com.melvivik.sdk.mojo.social.base.state.BaseState
import com.melvivik.sdk.mojo.social.main.common.ui.extensions.hasLinks
import com.melvivik.sdk.mojo.social.main.common.ui.model.FileType
import com.melvivik.sdk.mojo.social.main.common.ui.state.ActionAlertDialogState
import com.melvivik.sdk.mojo.social.main.features.comments.state.TOCMenuState

/**
 * State of the post creation screen.
 */
internal data class PostCreationState (
        val title: String = "",
        val postBody: Spannable = SpannableString(""),
        val postSelectionData: PostSelectionData,
        val user: User? = null,
        val postButtonEnabled: Boolean = true,
        val titleError: Boolean = false,
        val postDescriptionError: Boolean = false,
        val actionMessage: Int? = null,
        val TOCMenuState: TOCMenuState,
        val isTOCMenuSelected: Boolean = false,
        val alertDialogState: ActionAlertDialogState? = null,
        val loading: Boolean = false,
        val fileTypes: List<FileType> = emptyList(),
        val attachments: List<Attachment> = emptyList(),
        val errorMessage: Int? = null,
        val editorReady: Boolean = false,
        val changed: Boolean = false
) : BaseState {

    /**
     * True once at least one attachment is set; together with hasLinks it decides whether a post
     * needing review shows the thanks dialog.
     */
    fun hasAttachments() = !attachments.isEmpty()
    /**
     * Reads links from the last body given to postBodyUpdate, not from the HTML passed to
     * createPost.
     */
    fun hasLinks() = postBody.hasLinks()
}
