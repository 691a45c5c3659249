/*
 * Renders the comments feature's posts panel in Compose: a filter bar, then either a loading
 * spinner or the post list, plus any dialogs and snackbars. PostsFilter collects state flows from
 * PostsFilterViewModel and AttachmentViewModel and redraws from their current values. User actions
 * go back to the view models as method calls. Paragraph mode, read from PostsFilterViewModel,
 * controls three things: it hides the new-post placeholder, swaps the table-of-contents selector
 * for a back button, and adds a post-count heading above the list.
 */
package com.melvivik.sdk.mojo.social.main.features.comments.ui.compose

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.melvivik.sdk.mojo.social.main.R
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.ActionAlertDialog
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.Menu
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.MojoDivider
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.MojoProgress
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.PlaceholderAndroidView
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.Selector
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.Snackbar
import com.melvivik.sdk.mojo.social.main.common.ui.compose.modifiers.Modifiers
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.mojo.social.main.common.ui.compose.theme.LocalAppResources
import com.melvivik.sdk.mojo.social.main.common.ui.compose.theme.pearsonMojoColors
import com.melvivik.sdk.mojo.social.main.common.ui.model.MenuItemLeveled
import com.melvivik.sdk.mojo.social.main.features.comments.ui.state.PostsFilterState
import com.melvivik.sdk.mojo.social.main.features.comments.viewmodel.AttachmentViewModel
import com.melvivik.sdk.mojo.social.main.features.comments.viewmodel.PostsFilterViewModel
import com.melvivik.sdk.mojo.social.main.providers.toc.TocProvider

@Composable
internal fun ParagraphBackButton(viewModel: PostsFilterViewModel) {
    val colors = pearsonMojoColors
    val inverseBtn = ButtonDefaults.buttonColors(
        backgroundColor = Color.LightGray,
        contentColor = colors.brandMainText
    )
    TextButton(
        onClick = {
            viewModel.exitParagraphMode()
        },
        colors = inverseBtn
    ) {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Back"
        )

    }
}

/**
 * Top-level posts panel: the filter bar, the post list and the overlays all come from viewState
 * and attachmentState. The paddingValues parameter is passed only to PostList, while modifier
 * styles the outer column.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun PostsFilter(
    modifier: Modifier = Modifier,
    paddingValues: PaddingValues,
    viewModel: PostsFilterViewModel,
    attachmentViewModel: AttachmentViewModel,
    snackbarHostState: SnackbarHostState
) {
    // The table of contents is read from TocProvider once, on first composition, and kept in
    // remembered state. Nothing here writes to that state, so later changes to TocProvider.toc are
    // not reflected while this composition lives.
    val tocState by remember { mutableStateOf(TocProvider.toc) }
    // Remembering the flow keeps the same instance across recompositions, so collectAsState does
    // not restart collection each time the panel redraws.
    val viewState = remember { viewModel.state }.collectAsState()
    val attachmentState = remember { attachmentViewModel.state }.collectAsState()

    // Outside paragraph mode, the weighted spacer pushes the new-post placeholder to the row's
    // end. Whatever that view reports is handed to addNewPostUnboxingScreen.
    if (viewModel.isParagraphMode.not()) {
        Row {
            Spacer(modifier = Modifier.weight(1f))
            PlaceholderAndroidView(
                Alignment.TopEnd,
                { NewPostPlaceholder() },
                viewModel.isScreenNotSent(),
                0,
                200
            ) { viewModel.addNewPostUnboxingScreen(it) }
        }
    }

    Column(
        modifier = modifier
            .background(color = pearsonMojoColors.brandCommonTintedBackground),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The filter bar uses the same placeholder wrapper as the new-post view, and its callback
        // result goes to addFiltersUnboxingScreen. Both wrappers take viewModel.isScreenNotSent()
        // as an argument.
        PlaceholderAndroidView(
            Alignment.CenterEnd,
            {
                PostsFilterMenus(
                    state = viewState.value,
                    viewModel = viewModel
                )
            },
            viewModel.isScreenNotSent(),
            46,
            180
        ) { viewModel.addFiltersUnboxingScreen(it) }

        MojoDivider(
            modifier = Modifier.padding(
                horizontal = Padding.medium
            )
        )

        // While loading is true, the spinner fills the rest of the column and neither the
        // paragraph heading nor PostList is composed.
        if (viewState.value.loading)
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                MojoProgress()
            }
        else {
            if (viewModel.isParagraphMode) {
                val totalCount = viewState.value.totalCount
                // Chooses the heading wording from the count. For example, 1 gives "1 " plus the
                // singular string, 7 gives "7 " plus the plural string, and 0 or any negative
                // value gives the no-posts string with no number.
                val titleText = if (totalCount == 1)
                    "1 " + stringResource(id = R.string.paragraph_post_title)
                else if (totalCount > 1)
                    totalCount.toString() + " " + stringResource(id = R.string.paragraph_posts_title)
                else
                    stringResource(id = R.string.no_posts_title)

                Text(
                    text = titleText,
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.caption,
                    color = pearsonMojoColors.brandMainText
                )
            }
            // PostList receives the State wrapper itself rather than its current value. Each
            // callback passes its arguments unchanged to the matching PostsFilterViewModel method,
            // except attachment clicks, which go to AttachmentViewModel.
            PostList(
                paddingValues = paddingValues,
                toc = tocState,
                viewState = viewState,
                isParagraphMode = viewModel.isParagraphMode,
                isFavoriteMode = viewModel.isFavoriteMode(),
                onVote = { postLabel, postId, voteStatus, postVoteType ->
                    viewModel.votePost(postLabel, postId, voteStatus, postVoteType)
                },
                onReply = { postLabel, answer ->
                    viewModel.createReply(
                        postLabel,
                        answer
                    )
                },
                onLoadMore = { parentPostLabel, childPosts, isNextPage ->
                    viewModel.loadMore(parentPostLabel, childPosts, isNextPage)
                },
                onClick = { postLabel, answer ->
                    viewModel.openPostDetails(postLabel, answer)
                },
                onPostMenuItemSelected = { postLabel, post, item ->
                    viewModel.handlePostMenuAction(postLabel, post, item)
                },
                onQuoteClick = { link, annotationCFI ->
                    viewModel.quoteClicked(link, annotationCFI)
                },
                onAttachmentClick = {
                    attachmentViewModel.onAttachmentClick(it)
                },
                onExpand = {
                    viewModel.expand(it)
                }
            )
        }

        // Overlays are driven only by nullable state fields. A dialog or snackbar appears whenever
        // its field is non-null, and it goes away only once the view model clears that field.
        val alertDialogState = viewState.value.alertDialogState
        if (alertDialogState != null)
            ActionAlertDialog(
                state = alertDialogState
            )

        val actionMessage = viewState.value.actionMessage
        // The action message snackbar has no action button, so dismissing it is the only path that
        // calls clearActionMessage.
        if (actionMessage != null)
            Snackbar(
                snackbarHostState = snackbarHostState,
                messageId = actionMessage,
                onDismiss = { viewModel.clearActionMessage() }
            )
        val errorMessage = viewState.value.errorMessage
        // The error snackbar clears the error on both the OK action and on dismissal. This keeps a
        // stale errorMessage from showing the snackbar again on the next recomposition.
        if (errorMessage != null)
            Snackbar(
                snackbarHostState = snackbarHostState,
                messageId = errorMessage,
                actionLabelId = R.string.ok,
                onActionPerformed = { viewModel.clearErrorMessage() },
                onDismiss = { viewModel.clearErrorMessage() }
            )

        // Attachment messages follow the same pattern as errors, but the clearing goes through
        // AttachmentViewModel.
        val message = attachmentState.value.message
        if (message != null)
            Snackbar(
                snackbarHostState = snackbarHostState,
                messageId = message,
                actionLabelId = R.string.ok,
                onActionPerformed = { attachmentViewModel.clearMessage() },
                onDismiss = { attachmentViewModel.clearMessage() }
            )

        // The attachment dialog is shown alongside, not instead of, the posts dialog above,
        // because each is gated only on its own non-null state.
        val dialogState = attachmentState.value.dialogState
        if (dialogState != null)
            ActionAlertDialog(
                state = dialogState
            )
    }
}

/**
 * Builds the filter bar row: a navigation control on the left, a flexible gap, then the sort and
 * filter menus on the right.
 */
@Composable
private fun PostsFilterMenus(
    state: PostsFilterState,
    viewModel: PostsFilterViewModel
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                vertical = Padding.small,
                horizontal = Padding.medium
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (viewModel.isParagraphMode) {
            ParagraphBackButton(viewModel)
        } else {

            // The TOC selector gets weight 4 against the spacer's weight 1, with its width capped
            // at 236dp. It is always passed expanded = false, so tapping it calls toTOCMenu rather
            // than opening anything inside this row.
            TOCMenu(
                modifier = Modifier
                    .widthIn(max = 236.dp)
                    .weight(4f),
                viewState = state,
                selectedItem = state.TOCMenuState.selectedItem,
                expanded = false,
                onExpand = {
                    viewModel.toTOCMenu()
                }
            )
        }

        Spacer(modifier = Modifier.weight(1f))

        // The sort menu is fully state-driven. Its items, selected item and expanded flag come
        // from sortMenuState, and both selection and open/close requests go back through the view
        // model. The displayed state changes only when the view model updates it.
        Menu(
            modifier = Modifiers.menuModifier,
            mainButton = LocalAppResources.current.sortBtn,
            menuItems = state.sortMenuState.items,
            selectedItem = state.sortMenuState.selectedItem,
            expanded = state.sortMenuState.expanded,
            onItemSelected = { viewModel.sortMenuItemSelected(it) },
            onExpand = { viewModel.updateSortMenuExpanded(it) },
        )

        // The filter menu mirrors the sort menu, using filterMenuState and its own view model
        // handlers.
        Menu(
            mainButton = LocalAppResources.current.filterBtn,
            modifier = Modifiers.menuModifier,
            menuItems = state.filterMenuState.items,
            selectedItem = state.filterMenuState.selectedItem,
            expanded = state.filterMenuState.expanded,
            onItemSelected = { viewModel.filterMenuItemSelected(it) },
            onExpand = { viewModel.updateFilterMenuExpanded(it) },
        )
    }
}

/**
 * Shows the selected table-of-contents entry's label in a full-width Selector. Any tap on the
 * selector calls onExpand, and menuExpanded simply reflects the expanded argument.
 */
@Composable
internal fun TOCMenu(
    modifier: Modifier = Modifier,
    viewState: PostsFilterState,
    selectedItem: MenuItemLeveled,
    expanded: Boolean,
    onExpand: () -> Unit
) {
    val items = viewState.TOCMenuState.items

    Box(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(MaterialTheme.colors.background)
    ) {
        Selector(
            modifier = Modifier.fillMaxWidth().clickable(onClick = {
                onExpand()
            }),
            label = selectedItem.label,
            menuExpanded = expanded
        )
    }
}
