package com.melvivik.sdk.mojo.social.main.common.ui.compose.components

import androidx.compose.material.SnackbarHostState
import androidx.compose.material.SnackbarResult
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import kotlinx.coroutines.launch

/**
 * Show snackbar with given parameters
 *
 * @param snackbarHostState State of snackbar host
 * @param messageId Snackbar message Id
 * @param actionLabelId (Optional) Label of the snackbar action string
 * @param onActionPerformed (Optional) Action to be on snackbar action click
 * @param onDismiss (Optional) Action to be on snackbar dismiss
 */
@Composable
fun Snackbar(
    snackbarHostState: SnackbarHostState,
    messageId: Int,
    actionLabelId: Int? = null,
    onActionPerformed: () -> Unit = {},
    onDismiss: () -> Unit = {}
) {
    val resources = LocalContext.current.resources

    val lifecycleOwner = LocalLifecycleOwner.current
    val coroutineScope = rememberCoroutineScope()
    // Keyed only on the lifecycle owner, so the snackbar is requested once per composition entry
    // or owner change, not when messageId or actionLabelId change.
    DisposableEffect(lifecycleOwner) {
        coroutineScope.launch {
            when (
                snackbarHostState.showSnackbar(
                    resources.getString(messageId),
                    actionLabelId?.let { resources.getString(it) }
                )
            ) {
                SnackbarResult.ActionPerformed -> onActionPerformed()
                SnackbarResult.Dismissed -> onDismiss()
            }
        }

        // This also fires on disposal, even if the snackbar already finished with either result.
        onDispose {
            onDismiss()
        }
    }
}
