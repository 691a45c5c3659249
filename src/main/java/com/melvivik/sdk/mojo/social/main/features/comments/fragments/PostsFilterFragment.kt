/*
 * Shows a posts screen as a Compose body inside a navigation fragment. The main view model is
 * built by Koin from the fragment's arguments, `link` and `isParagraphMode`, and a separate
 * attachment view model is resolved alongside it. `Content` passes both view models and the
 * snackbar host to `PostsFilter`. `TopBar` reads the same paragraph flag to choose its title and
 * forwards close and action clicks back to the view model.
 */
package com.melvivik.sdk.mojo.social.main.features.comments.fragments

import androidx.compose.runtime.MutableState
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import com.melvivik.sdk.mojo.social.base.navigation.args.link
import com.melvivik.sdk.mojo.social.base.navigation.args.isParagraphMode
import com.melvivik.sdk.mojo.social.main.R
import com.melvivik.sdk.mojo.social.main.common.fragments.BaseNavigationFragment
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.PostFilterActionTopBar
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.SimpleActionTopBarIcon
import com.melvivik.sdk.mojo.social.main.features.comments.ui.compose.PostsFilter
import com.melvivik.sdk.mojo.social.main.features.comments.ui.state.PostsFilterState
import com.melvivik.sdk.mojo.social.main.features.comments.viewmodel.AttachmentViewModel
import com.melvivik.sdk.mojo.social.main.features.comments.viewmodel.PostsFilterViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

internal class PostsFilterFragment : BaseNavigationFragment<PostsFilterState>() {

    /**
     * Resolved lazily on first access, so the arguments must already be attached by then;
     * `requireArguments` throws if the fragment has none.
     */
    override val viewModel: PostsFilterViewModel by viewModel {
        // The order of these two values is the order in which the Koin definition for
        // `PostsFilterViewModel` receives its parameters.
        parametersOf(requireArguments().link, requireArguments().isParagraphMode)
    }

    /**
     * Takes no parameters, unlike the main view model.
     */
    private val attachmentViewModel: AttachmentViewModel by viewModel()

    @Composable
    @JvmSuppressWildcards
    override fun Content(
        modifier: Modifier,
        paddingValues: PaddingValues,
        snackbarHostState: SnackbarHostState,
        modalBottomSheetState: ModalBottomSheetState,
        sheetContent: MutableState<(@Composable ColumnScope.() -> Unit)?>
    ) {
        PostsFilter(
            modifier,
            paddingValues,
            viewModel,
            attachmentViewModel,
            snackbarHostState
        )
    }

    @Composable
    override fun TopBar() {
        // The title comes from the view model's paragraph flag, not from re-reading the arguments.
        // The close icon calls `goBack`, and the action calls `createPost`.
        PostFilterActionTopBar(
            title = if (viewModel.isParagraphMode) {
                R.string.paragraph_posts_title
            } else {
                R.string.posts_title
            },
            icon = SimpleActionTopBarIcon.CLOSE,
            viewModel = viewModel,
            onClick = { viewModel.goBack() },
            action = { viewModel.createPost() }
        )
    }
}
