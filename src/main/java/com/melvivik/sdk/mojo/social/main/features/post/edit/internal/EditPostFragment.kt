/*
 * Shows the edit-post screen inside the shared navigation fragment. It builds the feature's view
 * model from the fragment arguments and draws the Compose editor with the current
 * camera-permission state and the clipboard. Its top bar's close action goes through the view
 * model. Both view models are fetched lazily from Koin.
 */
package com.melvivik.sdk.mojo.social.main.features.post.edit.internal

import android.Manifest
import android.content.pm.PackageManager

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.SnackbarHostState
import androidx.compose.ui.Modifier

import com.melvivik.sdk.mojo.social.base.navigation.args.editPostInfo
import com.melvivik.sdk.mojo.social.base.navigation.args.postSelectionData
import com.melvivik.sdk.mojo.social.main.R
import com.melvivik.sdk.mojo.social.main.common.fragments.BaseNavigationFragment
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.SimpleActionTopBarIcon
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.SimpleActionTopBar
import com.melvivik.sdk.mojo.social.main.features.comments.viewmodel.AttachmentViewModel
import com.melvivik.sdk.mojo.social.main.features.post.edit.compose.EditPost

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

internal class EditPostFragment: BaseNavigationFragment<EditPostState>() {

    /**
     * This lambda runs on first access, so the arguments bundle must be set by then, or
     * requireArguments throws IllegalStateException. The two values supply the parameters that
     * featureEditPostModule reads.
     */
    override val viewModel: EditPostViewModel by viewModel {
        parametersOf(requireArguments().postSelectionData, requireArguments().editPostInfo)
    }
     /**
      * Created with no parameters and passed to the editor next to the edit view model.
      */
     private val attachmentViewModel by viewModel<AttachmentViewModel>()

    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    override fun Content(
        modifier: Modifier,
        paddingValues: PaddingValues,
        snackbarHostState: SnackbarHostState,
        modalBottomSheetState: ModalBottomSheetState,
        sheetContent: MutableState<(@Composable ColumnScope.() -> Unit)?>
    ) {
        // The permission is checked on each recomposition, so a change in camera access shows up
        // the next time this runs.
        EditPost(
            modifier = modifier,
            snackbarHostState = snackbarHostState,
            viewModel,
            attachmentViewModel,
            getPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED,
            clipboard
        )
    }

    @Composable
    override fun TopBar() {
        // Tapping the close icon only calls openAlert on the view model.
        SimpleActionTopBar(
            R.string.post_edit_screen_title,
            SimpleActionTopBarIcon.CLOSE,
            { viewModel.openAlert() }
        )
    }

}
