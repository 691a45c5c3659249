/*
 * Shows a single image: the fragment reads the image URL from its arguments and passes it to a
 * Koin-built ImageViewModel. ImageViewScreen then renders from that view model's state.
 */
package com.melvivik.sdk.mojo.social.main.features.imageview.internal

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.melvivik.sdk.mojo.social.base.navigation.args.imageViewUrl
import com.melvivik.sdk.mojo.social.main.common.fragments.BaseNavigationFragment
import com.melvivik.sdk.mojo.social.main.features.imageview.compose.ImageViewScreen
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class ImageViewFragment : BaseNavigationFragment<ImageViewState>() {

    /**
     * Koin receives the URL as a parametersOf value and hands it to ImageViewModel as its imageUrl
     * argument. requireArguments throws if the fragment has no arguments bundle.
     */
    override val viewModel: ImageViewModel by viewModel { parametersOf(requireArguments().imageViewUrl) }

    /**
     * Draws the screen from the view model alone.
     */
    @Composable
    override fun Content(
        modifier: Modifier,
        paddingValues: PaddingValues,
        snackbarHostState: SnackbarHostState,
        modalBottomSheetState: ModalBottomSheetState,
        sheetContent: MutableState<(@Composable ColumnScope.() -> Unit)?>
    ) = ImageViewScreen(viewModel)
}
