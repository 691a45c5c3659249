/*
 * Shows the table-of-contents menu inside the base navigation fragment. The view model is built
 * lazily from two values read from the fragment arguments. It is then handed to the Compose screen
 * as the content, and the top bar's close icon sends its back request through the same view model.
 */
package com.melvivik.sdk.mojo.social.main.features.menu.internal

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.melvivik.sdk.mojo.social.base.navigation.args.tocMenuFromType
import com.melvivik.sdk.mojo.social.base.navigation.args.tocMenuSelectionData
import com.melvivik.sdk.mojo.social.main.common.fragments.BaseNavigationFragment
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.SimpleActionTopBarIcon
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.TOCMenuTopBar
import com.melvivik.sdk.mojo.social.main.features.menu.compose.TocMenuScreen
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf

internal class TocMenuFragment : BaseNavigationFragment<TocMenuState>() {

    /**
     * Built on first access with no locking, so it must only be read on the main thread;
     * requireArguments throws if the fragment has no arguments bundle.
     */
    override val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<TocMenuViewModel> {
            parametersOf(
                requireArguments().tocMenuSelectionData,
                requireArguments().tocMenuFromType
            )
        }
    }

    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    override fun Content(
        modifier: Modifier,
        paddingValues: PaddingValues,
        snackbarHostState: SnackbarHostState,
        modalBottomSheetState: ModalBottomSheetState,
        sheetContent: MutableState<(@Composable ColumnScope.() -> Unit)?>
    ) {
        // Only the view model is passed on; the padding, snackbar, bottom sheet and sheet content
        // slots from the base fragment go unused.
        TocMenuScreen(viewModel = viewModel)
    }

    @Composable
    override fun TopBar() {
        TOCMenuTopBar(SimpleActionTopBarIcon.CLOSE) { viewModel.goBack() }
    }
}
