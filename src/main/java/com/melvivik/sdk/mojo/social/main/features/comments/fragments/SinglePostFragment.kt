/*
 * Shows one post's details in a fragment by wiring three view models into a single composable
 * screen. The post view model is built from the fragment's arguments (post id, link and label),
 * while the replies and attachment view models get no parameters. Each view model is resolved
 * lazily on first read. Initialize subscribes the replies view model to its event sources before
 * the base fragment's own setup runs. The top bar's close action and the content screen read the
 * same post view model instance.
 */
package com.melvivik.sdk.mojo.social.main.features.comments.fragments

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import org.koin.core.parameter.parametersOf
import com.melvivik.sdk.mojo.social.base.navigation.args.link
import com.melvivik.sdk.mojo.social.base.navigation.args.postId
import com.melvivik.sdk.mojo.social.base.navigation.args.postLabel
import com.melvivik.sdk.mojo.social.main.R
import com.melvivik.sdk.mojo.social.main.common.fragments.BaseFragment
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.SimpleActionTopBar
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.SimpleActionTopBarIcon
import com.melvivik.sdk.mojo.social.main.features.comments.ui.compose.PostDetailsScreen
import com.melvivik.sdk.mojo.social.main.features.comments.ui.event.SinglePostEvent
import com.melvivik.sdk.mojo.social.main.features.comments.ui.state.SinglePostState
import com.melvivik.sdk.mojo.social.main.features.comments.viewmodel.AttachmentViewModel
import com.melvivik.sdk.mojo.social.main.features.comments.viewmodel.RepliesListViewModel
import com.melvivik.sdk.mojo.social.main.features.comments.viewmodel.SinglePostViewModel
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import org.koin.androidx.viewmodel.ext.android.getViewModel
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues

internal class SinglePostFragment : BaseFragment<SinglePostState, SinglePostEvent>() {

    /**
     * With LazyThreadSafetyMode.NONE there is no synchronization, so first access must come from
     * one thread. The lambda runs once, and later reads return the cached view model.
     */
    private val viewModelDelegate = lazy(LazyThreadSafetyMode.NONE) {
        // requireArguments is called inside the parameters lambda, so arguments must be set before
        // the view model is first read. The values are passed in the order postId, link,
        // postLabel.
        getViewModel<SinglePostViewModel>(
            parameters = {
                parametersOf(
                    this.requireArguments().postId,
                    this.requireArguments().link,
                    this.requireArguments().postLabel,
                )
            }
        )
    }

    private val repliesViewModelDelegate = lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<RepliesListViewModel>(
            parameters = null,
        )
    }

    private val attachmentViewModelDelegate = lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<AttachmentViewModel>(
            parameters = null,
        )
    }

    /**
     * Overriding viewModel lets BaseFragment work with this same lazily created instance.
     */
    override val viewModel: SinglePostViewModel get() = viewModelDelegate.value
    private val repliesViewModel: RepliesListViewModel get() = repliesViewModelDelegate.value
    /**
     * Reading this property delegates to the Lazy, so it behaves like the getter-based properties
     * above.
     */
    private val attachmentViewModel by attachmentViewModelDelegate

    @Composable
    override fun Initialize() {
        // Both subscriptions are made before super.Initialize, so the replies view model is
        // listening before the base setup runs.
        repliesViewModel.subscribeToEvents()
        repliesViewModel.subscribeToEventBus()
        super.Initialize()
    }

    @Composable
    override fun TopBar() {
        SimpleActionTopBar(
            title = R.string.post_details_title,
            icon = SimpleActionTopBarIcon.CLOSE,
            action = { viewModel.goBack() },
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
        PostDetailsScreen(
            modifier = modifier,
            singlePostViewModel = viewModel,
            repliesViewModel = repliesViewModel,
            attachmentViewModel = attachmentViewModel,
            snackbarHostState = snackbarHostState,
        )
    }
}
