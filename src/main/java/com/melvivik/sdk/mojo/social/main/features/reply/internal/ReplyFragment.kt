/*
 * Hosts the reply screen as a navigation fragment that serves both creating and editing a reply.
 * The screen type in the fragment arguments chooses the top-bar title. The arguments also seed the
 * reply view model. Content hands the reply and attachment view models to ReplyScreen, along with
 * the snackbar host, the camera-permission result and the clipboard. Closing from the top bar goes
 * through the view model's close alert, not straight back.
 */
package com.melvivik.sdk.mojo.social.main.features.reply.internal

import android.content.pm.PackageManager
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.melvivik.sdk.mojo.social.base.models.reply.ReplyScreenType
import com.melvivik.sdk.mojo.social.base.navigation.args.postLabel
import com.melvivik.sdk.mojo.social.base.navigation.args.postSelectionData
import com.melvivik.sdk.mojo.social.base.navigation.args.postInfo
import com.melvivik.sdk.mojo.social.base.navigation.args.replyContent
import com.melvivik.sdk.mojo.social.base.navigation.args.replyId
import com.melvivik.sdk.mojo.social.base.navigation.args.screenType
import com.melvivik.sdk.mojo.social.main.R
import com.melvivik.sdk.mojo.social.main.common.fragments.BaseNavigationFragment
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.SimpleActionTopBarIcon
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.SimpleActionTopBar
import com.melvivik.sdk.mojo.social.main.features.comments.viewmodel.AttachmentViewModel
import com.melvivik.sdk.mojo.social.main.features.reply.compose.ReplyScreen
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

internal class ReplyFragment : BaseNavigationFragment<ReplyState>() {

    // The reply view model is built from the navigation arguments of this screen
    override val viewModel: ReplyViewModel by viewModel {
        // Koin hands these parameters to the definition by position, so their order must match the
        // order the ReplyViewModel definition reads them in.
        parametersOf(
            requireArguments().postLabel,
            requireArguments().postInfo,
            requireArguments().postSelectionData,
            requireArguments().replyId,
            requireArguments().replyContent,
            requireArguments().screenType
        )
    }

    /**
     * Resolved without parameters and kept apart from the reply view model, so attachment handling
     * has its own state for this fragment.
     */
    private val attachmentViewModel: AttachmentViewModel by viewModel()

    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    override fun Content(
        modifier: Modifier,
        paddingValues: PaddingValues,
        snackbarHostState: SnackbarHostState,
        modalBottomSheetState: ModalBottomSheetState,
        sheetContent: MutableState<(@Composable ColumnScope.() -> Unit)?>
    ) {
        // The camera check is a plain boolean taken when Content composes. The screen learns
        // whether the permission is granted but is not told if it changes later.
        ReplyScreen(
            modifier,
            viewModel,
            attachmentViewModel,
            snackbarHostState,
            getPermission("android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED,
            clipboard
        )
    }

    @Composable
    override fun TopBar() {
        // The when is exhaustive over ReplyScreenType, so a new screen type will not compile until
        // it gets a title here.
        val topBarText = when (requireArguments().screenType) {
            ReplyScreenType.CREATE -> R.string.reply_title
            ReplyScreenType.UPDATE -> R.string.reply_update_title
        }

        // The close icon calls openCloseAlert instead of navigating, so the view model decides
        // whether to confirm before leaving.
        SimpleActionTopBar(
            topBarText,
            SimpleActionTopBarIcon.CLOSE,
            { viewModel.openCloseAlert() }
        )
    }
}
