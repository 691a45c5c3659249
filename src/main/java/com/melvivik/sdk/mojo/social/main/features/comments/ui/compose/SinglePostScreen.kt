/*
 * Shows one post with its paged list of replies, and joins three view models to a content
 * composable that holds no state of its own. PostDetailsScreen collects the state flows of the
 * post, replies and attachment view models and passes the current values, plus callback lambdas,
 * to SinglePostContent. SinglePostContent lays out the post card, a sort header shown only when
 * replies exist, the replies and a trailing spacer. When the last loaded reply is composed, it
 * asks for the next page. Every user action goes back through a lambda to the view model that owns
 * it, and the resulting state change recomposes the screen.
 */
package com.melvivik.sdk.mojo.social.main.features.comments.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.melvivik.sdk.mojo.social.base.models.AnnotationLink
import com.melvivik.sdk.mojo.social.base.models.LinksTable
import com.melvivik.sdk.mojo.social.base.models.PostLabel
import com.melvivik.sdk.mojo.social.base.models.VoteStatus
import com.melvivik.sdk.mojo.social.base.models.VoteType
import com.melvivik.sdk.mojo.social.base.models.v2.reply.ReplyV2
import com.melvivik.sdk.mojo.social.base.network.models.Attachment
import com.melvivik.sdk.mojo.social.main.R
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.ActionAlertDialog
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.Menu
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.PostCard
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.Snackbar
import com.melvivik.sdk.mojo.social.main.common.ui.compose.modifiers.Modifiers
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.ElementSize
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.Radius
import com.melvivik.sdk.mojo.social.main.common.ui.compose.theme.LocalAppResources
import com.melvivik.sdk.mojo.social.main.common.ui.compose.theme.pearsonMojoColors
import com.melvivik.sdk.mojo.social.main.common.ui.model.MenuItem
import com.melvivik.sdk.mojo.social.main.extensions.isAuthor
import com.melvivik.sdk.mojo.social.main.extensions.isFavorite
import com.melvivik.sdk.mojo.social.main.extensions.isRoot
import com.melvivik.sdk.mojo.social.main.features.comments.mappers.post.PostV2Mapper
import com.melvivik.sdk.mojo.social.main.features.comments.ui.model.getActionMenuForPost
import com.melvivik.sdk.mojo.social.main.features.comments.ui.state.RepliesListState
import com.melvivik.sdk.mojo.social.main.features.comments.ui.state.SinglePostState
import com.melvivik.sdk.mojo.social.main.features.comments.viewmodel.AttachmentViewModel
import com.melvivik.sdk.mojo.social.main.features.comments.viewmodel.RepliesListViewModel
import com.melvivik.sdk.mojo.social.main.features.comments.viewmodel.SinglePostViewModel
import com.melvivik.sdk.mojo.social.main.providers.toc.TocProvider

/**
 * Links the view models to the content. It also draws error snackbars and the attachment snackbar
 * and dialog on top, each shown while its state field is non-null and cleared through its owning
 * view model.
 */
@Composable
internal fun PostDetailsScreen(
    modifier: Modifier,
    singlePostViewModel: SinglePostViewModel,
    repliesViewModel: RepliesListViewModel,
    attachmentViewModel: AttachmentViewModel,
    snackbarHostState: SnackbarHostState
) {
    // remember reads TocProvider.toc only once, when this composable enters composition, and
    // nothing here writes the state, so a later change to TocProvider.toc is not seen until the
    // screen leaves and re-enters composition.
    val toc by remember { mutableStateOf(TocProvider.toc) }
    // The flow is cached with remember, and collectAsState turns each emitted state into a
    // recomposition of this function; this collected state also supplies the userId passed below.
    val singlePostState by remember { singlePostViewModel.state }.collectAsState()
    val repliesState by remember { repliesViewModel.state }.collectAsState()
    val attachmentState by remember { attachmentViewModel.state }.collectAsState()
    // postLabel and postId come straight from the view model rather than from the collected state.
    // The other arguments are either state snapshots or lambdas that forward each event unchanged
    // to one view model.
    SinglePostContent(
        modifier = modifier,
        toc = toc,
        viewState = singlePostState,
        repliesState = repliesState,
        snackbarHostState = snackbarHostState,
        userId = singlePostState.userId,
        postLabel = singlePostViewModel.postLabel,
        postId = singlePostViewModel.postId,
        onVoteSinglePost = { postId, voteStatus, postVoteType ->
            singlePostViewModel.votePost(postId, voteStatus, postVoteType)
        },
        onReplySinglePost = { singlePostViewModel.createReply() },
        onMenuItemSelectedSinglePost = { item -> singlePostViewModel.handlePostMenuAction(item) },
        onQuoteClickSinglePost = { link -> singlePostViewModel.quoteClicked(link) },
        onDismissSinglePost = { singlePostViewModel.clearActionMessage() },
        onVoteReplies = { reply, voteStatus, voteType ->
            repliesViewModel.voteReply(reply, voteStatus, voteType)
        },
        onLoadMoreReplies = { repliesViewModel.loadMore() },
        onReplyReplies = { reply -> repliesViewModel.replyToReply(reply) },
        onMenuItemSelectedReplies = { reply, item -> repliesViewModel.handleReplyMenuAction(reply, item) },
        onMessageDismissReplies = { repliesViewModel.clearActionMessage() },
        onAttachmentClick = { attachment -> attachmentViewModel.onAttachmentClick(attachment) },
        onSortMenuItemSelected = { selectedItem -> singlePostViewModel.sortMenuItemSelected(selectedItem) },
        onUpdateSortMenuExpanded = { expanded -> singlePostViewModel.updateSortMenuExpanded(expanded) }
    )
    // Post and reply errors share one snackbar host. Each is cleared in its own view model on both
    // OK and dismiss, so the message stops rendering as soon as the cleared state is emitted.
    singlePostState.errorMessage?.let { messageId ->
        ErrorSnackbar(
            snackbarHostState = snackbarHostState,
            messageId = messageId,
            onErrorMessage = { singlePostViewModel.clearErrorMessage() }
        )
    }

    repliesState.errorMessage?.let { messageId ->
        ErrorSnackbar(
            snackbarHostState = snackbarHostState,
            messageId = messageId,
            onErrorMessage = { repliesViewModel.clearErrorMessage() }
        )
    }

    // Same pattern as ErrorSnackbar, written inline, for messages from the attachment view model;
    // either closing path calls clearMessage.
    attachmentState.message?.let {
        Snackbar(
            snackbarHostState = snackbarHostState,
            messageId = it,
            actionLabelId = R.string.ok,
            onDismiss = {
                attachmentViewModel.clearMessage()
            },
            onActionPerformed = {
                attachmentViewModel.clearMessage()
            }
        )
    }
    // The attachment dialog is drawn for as long as dialogState stays non-null, and all of its
    // behaviour comes from the state object passed in.
    attachmentState.dialogState?.let { actionAlertDialogState ->
        ActionAlertDialog(
            state = actionAlertDialogState
        )
    }
}

/**
 * Wraps Snackbar with an OK action label and routes both the action and the dismissal to the same
 * callback, so every way of closing the snackbar clears the message.
 */
@Composable
internal fun ErrorSnackbar(
    snackbarHostState: SnackbarHostState,
    messageId: Int,
    onErrorMessage: () -> Unit
) {
    Snackbar(
        snackbarHostState = snackbarHostState,
        messageId = messageId,
        actionLabelId = R.string.ok,
        onActionPerformed = { onErrorMessage() },
        onDismiss = { onErrorMessage() }
    )
}

/**
 * Holds no state: all data arrives as parameters and every event leaves through a lambda. userId
 * feeds the post mapper, while viewState.userId drives the author and saved checks;
 * PostDetailsScreen passes the same value for both.
 */
@Composable
internal fun SinglePostContent(
    modifier: Modifier = Modifier,
    toc: LinksTable,
    viewState: SinglePostState,
    repliesState: RepliesListState,
    snackbarHostState: SnackbarHostState,
    userId: String,
    postLabel: PostLabel,
    postId: Long,
    onVoteSinglePost: (
        postId: Long,
        voteStatus: VoteStatus,
        postVoteType: VoteType
    ) -> Unit,
    onReplySinglePost: () -> Unit,
    onMenuItemSelectedSinglePost: (item: MenuItem) -> Unit,
    onQuoteClickSinglePost: (AnnotationLink) -> Unit,
    onDismissSinglePost: () -> Unit,
    onVoteReplies: (
        reply: ReplyV2,
        voteStatus: VoteStatus,
        voteType: VoteType
    ) -> Unit,
    onLoadMoreReplies: () -> Unit,
    onReplyReplies: (ReplyV2) -> Unit,
    onMenuItemSelectedReplies: (reply: ReplyV2, item: MenuItem) -> Unit,
    onMessageDismissReplies: () -> Unit,
    onAttachmentClick: (Attachment) -> Unit,
    onSortMenuItemSelected: (MenuItem) -> Unit,
    onUpdateSortMenuExpanded: (Boolean) -> Unit
) {
    // Items appear in this order: post card, optional sort header, replies, trailing spacer.
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .padding(top = Padding.small)
            .background(pearsonMojoColors.brandCommonTintedBackground)
    ) {
        // When post is null, neither the card nor the sort header is drawn, but the replies list
        // below is outside this let and still renders.
        viewState.post?.let { postV2 ->
            item {
                // The menu depends on whether the user wrote or saved the post, and hideView is
                // true when the post is the root per the table of contents. onVote sends the
                // postId parameter, not an id read from postV2.
                PostCard(
                    modifier = Modifier,
                    replyButtonModifier = Modifier
                        .clip(RoundedCornerShape(Radius.button))
                        .background(pearsonMojoColors.buttonsMidnightBlue)
                        .padding(horizontal = ElementSize.tinyButtonsPadding, vertical = 0.dp),
                    replyButtonTextColor = Color.White,
                    linksTable = toc,
                    postLabel = postLabel,
                    postInfo = PostV2Mapper.postV2ToPostInfo(userId, postV2),
                    menuItems = getActionMenuForPost(
                        isAuthor = postV2.isAuthor(viewState.userId),
                        isSaved = postV2.isFavorite(viewState.userId),
                        hideView = postV2.isRoot(toc)
                    ),
                    onMenuItemSelected = { item ->
                        onMenuItemSelectedSinglePost(item)
                    },
                    onVote = { voteStatus, voteType ->
                        onVoteSinglePost(
                            postId,
                            voteStatus,
                            voteType
                        )
                    },
                    onReply = { _, _ ->
                        onReplySinglePost()
                    },
                    onQuoteClick = { link, _ ->
                        onQuoteClickSinglePost(link)
                    },
                    onAttachmentClick = onAttachmentClick
                )
            }
            // The sort header is added only when at least one reply has been loaded, so an empty
            // list shows no sort control.
            if (repliesState.replies.isNotEmpty()) {
                item {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = Padding.tiny)
                            .padding(horizontal = Padding.medium)
                            .clip(
                                RoundedCornerShape(
                                    topStart = Radius.medium,
                                    topEnd = Radius.medium
                                )
                            )
                            .background(pearsonMojoColors.brandCommonBackground),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth(),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Static label; the selected sort option's label follows it.
                            Text(
                                text = stringResource(R.string.replies_sort_by),
                                modifier = Modifier.padding(
                                    top = Padding.small,
                                    end = Padding.medium
                                ),
                                color = pearsonMojoColors.brandMainText,
                                style = MaterialTheme.typography.subtitle2
                            )
                            // Falls back to an empty string when no sort item is selected.
                            Text(
                                text = viewState.sortMenuState.selectedItem?.label
                                    ?: "",
                                modifier = Modifier
                                    .wrapContentWidth()
                                    .padding(
                                        top = Padding.small,
                                        end = Padding.smallLess
                                    ),
                                color = pearsonMojoColors.brandMainText,
                                style = MaterialTheme.typography.body2
                            )
                            // The menu is fully controlled: its expanded flag and selected item
                            // come from sortMenuState, and open/close changes go to
                            // onUpdateSortMenuExpanded, so the view model decides whether the menu
                            // is open.
                            Menu(
                                modifier = Modifiers.menuModifier
                                    .padding(top = Padding.smallLess),
                                mainButton = LocalAppResources.current.sortBtn,
                                backgroundTint = pearsonMojoColors.brandCommonBackground,
                                menuItems = viewState.sortMenuState.items,
                                selectedItem = viewState.sortMenuState.selectedItem,
                                expanded = viewState.sortMenuState.expanded,
                                onItemSelected = { item -> onSortMenuItemSelected(item) },
                                onExpand = { expanded -> onUpdateSortMenuExpanded(expanded) }
                            )
                        }
                    }
                }
            }
        }
        // The same replies list is used for the items below and for the sort header check above.
        val replies = repliesState.replies
        // Keying by reply.id keeps each row's state with its reply when the list changes;
        // LazyColumn requires these keys to be unique, so two replies with the same id would fail
        // at layout.
        itemsIndexed(
            items = replies,
            key = { _, reply -> reply.id }
        ) { index, reply ->
            PostReply(
                reply = reply,
                author = reply.isAuthor(viewState.userId),
                onReply = { onReplyReplies(reply) },
                onVote = { voteStatus, voteType -> onVoteReplies(reply, voteStatus, voteType) },
                onMenuItemSelected = { item -> onMenuItemSelectedReplies(reply, item) },
                onAttachmentClick = onAttachmentClick
            )

            // Request the next page once the last loaded reply is shown
            if (repliesState.paging.hasNext && index == repliesState.replies.lastIndex) {
                // This call runs during composition, so it repeats whenever the last row
                // recomposes while hasNext is still true. For example, with 20 replies loaded, row
                // index 19 calls loadMore on each recomposition until the next page arrives or
                // hasNext turns false.
                onLoadMoreReplies()
            }
        }
        // Fixed 8 dp gap after the last reply, added whether or not any replies exist.
        item {
            Spacer(modifier = Modifier.height(8.dp))
        }
    }

    // Dialogs and snackbars are drawn outside the LazyColumn, so they do not scroll with the list.
    viewState.alertDialogState?.let { actionAlertDialogState ->
        ActionAlertDialog(
            state = actionAlertDialogState
        )
    }
    // This snackbar has no action label; only a dismissal reaches onDismissSinglePost and clears
    // the post's action message.
    viewState.actionMessage?.let { message ->
        Snackbar(
            snackbarHostState = snackbarHostState,
            messageId = message,
            onDismiss = { onDismissSinglePost() }
        )
    }
    // Reply dialogs are shown while the replies state holds a dialog state, on the same terms as
    // the post's.
    repliesState.alertDialogState?.let { actionAlertDialogState ->
        ActionAlertDialog(
            state = actionAlertDialogState
        )
    }
    // The dismiss lambda is passed directly, so closing the snackbar clears the replies action
    // message in its view model.
    repliesState.actionMessage?.let { message ->
        Snackbar(
            snackbarHostState = snackbarHostState,
            messageId = message,
            onDismiss = onMessageDismissReplies
        )
    }
}
