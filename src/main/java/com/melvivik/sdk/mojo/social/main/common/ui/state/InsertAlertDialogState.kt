/*
 * Holds insert dialog data: an Int title, optional link title and URL; onAction takes two Strings
 * and a Boolean.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.state

internal data class InsertAlertDialogState(
    val dialogTitle: Int,
    val linkTitle: String? = null,
    val url: String? = null,
    val onAction: ((String, String, Boolean) -> Unit)? = null,
    val onCancel: (() -> Unit)? = null,
    val onDismiss: (() -> Unit)? = null
)
