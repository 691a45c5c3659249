/*
 * Hosts the reply-to-reply screen in the app's base navigation fragment. It builds the feature
 * view model from the navigation arguments and hands it, with an attachment view model and the
 * snackbar host, to the composable screen. Its top bar's close icon asks the view model to show
 * its close alert.
 */
package com.melvivik.sdk.mojo.social.main.features.replytoreply.internal

import android.Manifest
import android.content.pm.PackageManager
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.melvivik.sdk.mojo.social.base.navigation.args.replyToReplyInfo
import com.melvivik.sdk.mojo.social.base.navigation.args.screenType
import com.melvivik.sdk.mojo.social.main.R
import com.melvivik.sdk.mojo.social.main.common.fragments.BaseNavigationFragment
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.SimpleActionTopBar
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.SimpleActionTopBarIcon
import com.melvivik.sdk.mojo.social.main.features.comments.viewmodel.AttachmentViewModel
import com.melvivik.sdk.mojo.social.main.features.replytoreply.compose.ReplyToReplyScreen
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

internal class ReplyToReplyFragment : BaseNavigationFragment<ReplyToReplyState>() {
    /**
     * The two arguments are matched by type to the module's parameters.get calls. requireArguments
     * throws if the fragment has no arguments bundle.
     */
    override val viewModel: ReplyToReplyViewModel by viewModel {
        parametersOf(requireArguments().replyToReplyInfo, requireArguments().screenType)
    }

    /**
     * Resolved without parameters, independently of the reply view model.
     */
    private val attachmentViewModel: AttachmentViewModel by viewModel()

    /**
     * The camera permission is checked when Content composes and reaches the screen only as a
     * boolean.
     */
    @Composable
    override fun Content(
        modifier: Modifier,
        paddingValues: PaddingValues,
        snackbarHostState: SnackbarHostState,
        modalBottomSheetState: ModalBottomSheetState,
        sheetContent: MutableState<(@Composable ColumnScope.() -> Unit)?>,
    ) = ReplyToReplyScreen(
        viewModel = viewModel,
        attachmentViewModel = attachmentViewModel,
        snackbarHostState = snackbarHostState,
        permissionGranted = getPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED,
        clipboard = clipboard,
    )

    /**
     * The close icon does not navigate here. It only calls openCloseAlert, so what happens next is
     * decided in the view model.
     */
    @Composable
    override fun TopBar() = SimpleActionTopBar(
        title = R.string.reply_title,
        icon = SimpleActionTopBarIcon.CLOSE,
        action = { viewModel.openCloseAlert() },
    )
}
