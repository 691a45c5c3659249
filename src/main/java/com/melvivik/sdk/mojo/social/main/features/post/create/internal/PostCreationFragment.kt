/*
 * Hosts the post creation screen in the shared navigation fragment by filling its top bar and
 * content slots, and carries the HideKeyboardOnCloseMarker marker. Both view models come from
 * Koin. The main view model is built from the fragment arguments. The screen also gets the camera
 * permission state and the clipboard from the fragment.
 */
package com.melvivik.sdk.mojo.social.main.features.post.create.internal

import android.Manifest
import android.content.pm.PackageManager
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.melvivik.sdk.mojo.social.base.addons.HideKeyboardOnCloseMarker
import com.melvivik.sdk.mojo.social.base.navigation.args.postSelectionData
import com.melvivik.sdk.mojo.social.base.navigation.args.isMainScreen
import com.melvivik.sdk.mojo.social.main.R
import com.melvivik.sdk.mojo.social.main.common.fragments.BaseNavigationFragment
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.SimpleActionTopBar
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.SimpleActionTopBarIcon
import com.melvivik.sdk.mojo.social.main.common.viewmodels.BaseStateViewModel
import com.melvivik.sdk.mojo.social.main.features.comments.viewmodel.AttachmentViewModel
import com.melvivik.sdk.mojo.social.main.features.post.create.compose.PostCreationScreen
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

internal class PostCreationFragment : BaseNavigationFragment<PostCreationState>(),
    HideKeyboardOnCloseMarker {
    /**
     * Resolved lazily through Koin on first access. The isMainScreen flag and postSelectionData
     * are read from the fragment arguments in that order, so the fragment must be created with
     * arguments or requireArguments throws.
     */
    override val viewModel: PostCreationViewModel by viewModel(
        parameters = {
            parametersOf(
                requireArguments().isMainScreen,
                requireArguments().postSelectionData,
            )
        },
    )

    /**
     * Resolved without parameters and handed to the screen alongside the main view model, so
     * attachment handling lives outside PostCreationViewModel.
     */
    private val attachmentViewModel: AttachmentViewModel by viewModel()

    @Composable
    override fun TopBar() {
        // The close icon does not navigate by itself; it hands control to the view model's
        // openAlert.
        SimpleActionTopBar(
            title = R.string.post_creation_screen_title,
            icon = SimpleActionTopBarIcon.CLOSE,
            action = { viewModel.openAlert() },
        )
    }

    @Composable
    override fun Content(
        modifier: Modifier,
        paddingValues: PaddingValues,
        snackbarHostState: SnackbarHostState,
        modalBottomSheetState: ModalBottomSheetState,
        sheetContent: MutableState<(@Composable ColumnScope.() -> Unit)?>,
    ) {
        PostCreationScreen(
            modifier = modifier,
            viewModel = viewModel,
            attachmentViewModel = attachmentViewModel,
            snackbarHostState = snackbarHostState,
            permissionGranted =
            getPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED,
            clipboard = clipboard,
        )
    }
}
