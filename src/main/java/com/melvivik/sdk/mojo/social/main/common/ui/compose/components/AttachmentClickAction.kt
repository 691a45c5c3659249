package com.melvivik.sdk.mojo.social.main.common.ui.compose.components

import androidx.compose.ui.platform.SoftwareKeyboardController
import com.melvivik.sdk.mojo.social.main.analytics.RichTextAnalyticsManager

/**
 * Handles attachment button click in the rich text editor.
 * Tracks analytics and notifies the keyboard controller before invoking the callback.
 */
internal class AttachmentClickAction(
    private val richTextAnalyticsManager: RichTextAnalyticsManager,
    private val keyboardController: SoftwareKeyboardController?,
    private val onAttachmentClick: () -> Unit
) : () -> Unit {

    /**
     * Delegating to onClick lets this instance be passed anywhere a plain click lambda is
     * expected.
     */
    override fun invoke() {
        onClick()
    }

    fun onClick() {
        // Analytics is recorded before the callback runs; a null controller only skips the
        // keyboard call.
        richTextAnalyticsManager.trackAttachmentAdded()
        keyboardController?.hide()
        onAttachmentClick()
    }
}
