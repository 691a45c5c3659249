/*
 * Supplies one sample ActionAlertDialogState for Compose previews, with a label, a message and
 * isProgress off, wrapped as the single-element sequence the preview API expects.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.components

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

import com.melvivik.sdk.mojo.social.main.common.ui.state.ActionAlertDialogState

private class ActionAlertDialogStateProvider : PreviewParameterProvider<ActionAlertDialogState> {
    override val values: Sequence<ActionAlertDialogState> = listOf(
        ActionAlertDialogState(
            "Label",
            "Message",
            isProgress = false
        )
    ).asSequence()
}
