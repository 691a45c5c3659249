/*
 * Holds alert dialog data: a required message, optional label, Int OK-button text, progress flag
 * and nullable action, cancel and dismiss callbacks.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.state

internal data class ActionAlertDialogState(
    val label: String? = null,
    val message: String,
    val okButtonText: Int? = null,
    val isProgress: Boolean = false,
    val onAction: (() -> Unit)? = null,
    val onCancel: (() -> Unit)? = null,
    val onDismiss: (() -> Unit)? = null
)
