/*
 * UI state holding a comment's attachment list together with the optional dialog, message and
 * chooser bottom sheet visibility shown while attaching.
 */
package com.melvivik.sdk.mojo.social.main.features.comments.ui.state

import androidx.annotation.StringRes
import com.melvivik.sdk.mojo.social.base.network.models.Attachment
import com.melvivik.sdk.mojo.social.base.state.BaseState
import com.melvivik.sdk.mojo.social.main.common.ui.state.ActionAlertDialogState

/**
 * Every property has a default, so AttachmentState() is the starting state.
 */
internal data class AttachmentState(
    val dialogState: ActionAlertDialogState? = null,
    @StringRes val message: Int? = null,
    val attachments: List<Attachment> = emptyList(),
    val chooserBottomSheetVisible: Boolean = false,
) : BaseState
