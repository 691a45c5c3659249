/*
 * Renders a scrolling list of posts split into groups keyed by PostLabel, or a single placeholder
 * when nothing should show. PostList reads the current PostsFilterState once per composition and
 * decides emptiness from the selected table-of-contents item. It then walks each group, emitting
 * an optional sticky chapter header and, for expanded groups, one PostCard per post. Card actions
 * go to the caller's lambdas with the group's label and the post id added. On the last post of a
 * group that has more pages, loading runs either at once during composition or from a load-more
 * button, depending on isBatchLoad.
 */
package com.melvivik.sdk.mojo.social.main.features.comments.ui.compose

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberCoroutineScope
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
import com.melvivik.sdk.mojo.social.base.models.v2.post.PostV2
import com.melvivik.sdk.mojo.social.base.network.models.Attachment
import com.melvivik.sdk.mojo.social.main.R
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.PostCard
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.PostStickyHeader
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.SimpleButton
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.ElementSize
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.Radius
import com.melvivik.sdk.mojo.social.main.common.ui.compose.theme.pearsonMojoColors
import com.melvivik.sdk.mojo.social.main.common.ui.model.MenuItem
import com.melvivik.sdk.mojo.social.main.extensions.isAuthor
import com.melvivik.sdk.mojo.social.main.extensions.isFavorite
import com.melvivik.sdk.mojo.social.main.extensions.isRoot
import com.melvivik.sdk.mojo.social.main.features.comments.mappers.bookorder.MenuItemToPostLabelMapper
import com.melvivik.sdk.mojo.social.main.features.comments.mappers.post.PostV2Mapper
import com.melvivik.sdk.mojo.social.main.features.comments.ui.model.getActionMenuForPost
import com.melvivik.sdk.mojo.social.main.features.comments.ui.state.PostsFilterState
import com.melvivik.sdk.mojo.social.main.helpers.annotationlink.AnnotationLinkHelper

/**
 * Passed as maxLine to every PostCard built below.
 */
private const val MAX_LINE = 5

/**
 * Centered light-gray placeholder text; PostList emits it as the only list item when its emptiness
 * check is true.
 */
@Composable
fun EmptyList(modifier: Modifier = Modifier) {
    Column(
        modifier = modifier,
        Arrangement.Center,
        Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(R.string.empty_data),
            style = MaterialTheme.typography.h6,
            color = Color.LightGray
        )
    }
}

/**
 * @param paddingValues Padding applied around the list
 */
@Composable
@ExperimentalFoundationApi
internal fun PostList(
    modifier: Modifier = Modifier,
    paddingValues: PaddingValues,
    toc: LinksTable,
    viewState: State<PostsFilterState>,
    isParagraphMode: Boolean,
    isFavoriteMode: Boolean,
    onVote: (PostLabel, Long, VoteStatus, VoteType) -> Unit,
    onReply: (PostLabel, Long) -> Unit,
    onLoadMore: (PostLabel, Boolean, Boolean) -> Unit,
    onClick: (PostLabel, Long) -> Unit,
    onPostMenuItemSelected: (PostLabel, PostV2, MenuItem) -> Unit,
    onQuoteClick: (AnnotationLink, List<Map<String, Any>>) -> Unit,
    onAttachmentClick: (Attachment) -> Unit,
    onExpand: (PostLabel) -> Unit
) {
    // Remembered so the scroll position survives recomposition, then handed to the LazyColumn.
    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    // The currently selected menu item; whether it is the root of toc decides which emptiness rule
    // applies below.
    val postLabel = viewState.value.TOCMenuState.selectedItem
    val isAllRootOptionSelected = postLabel.isRoot(toc)
    val posts = viewState.value.posts
    val paging = viewState.value.paging

    // Example: root selected in favorite mode with favoritePostsCount 0 gives the placeholder even
    // if posts holds entries. In paragraph mode with a non-root selection the list is never
    // treated as empty here.
    val isEmptyList = when {
        // Because && short-circuits, the mapper runs only outside paragraph mode with a non-root
        // selection. A missing key and an empty list both count as empty.
        !isParagraphMode && !isAllRootOptionSelected && run {
            val labelForPost = MenuItemToPostLabelMapper.map(postLabel)
            posts[labelForPost].isNullOrEmpty()
        } -> true
        // Root selections use the counts in the state rather than the posts map, and zero or
        // negative means empty.
        isAllRootOptionSelected && isFavoriteMode -> viewState.value.favoritePostsCount <= 0
        isAllRootOptionSelected && !isFavoriteMode -> viewState.value.totalCount <= 0
        else -> false
    }

    // Padding is applied before the background, so the tinted background fills only the area
    // inside the caller's padding.
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .padding(paddingValues)
            .background(color = pearsonMojoColors.brandCommonTintedBackground),
        state = listState,
        contentPadding = PaddingValues(vertical = Padding.medium),
    ) {
        // The whole list is replaced by the placeholder, so no headers or paging run in this case.
        if (isEmptyList) {
            item {
                EmptyList()
            }
        } else {
            // Groups appear in the map's key order. This postLabel is each group's key and shadows
            // the selected item read above.
            posts.keys.forEach { postLabel ->
                val isRoot = postLabel.tocMenuItem.isRoot(toc)
                // Paging is looked up by the TOC item's path; a missing entry means no further
                // page.
                val hasNextPage = paging[postLabel.tocMenuItem.path]?.hasNext ?: false
                // Per-group flag that shadows the outer isEmptyList; it covers only this group's
                // posts.
                val isEmptyList = posts[postLabel].isNullOrEmpty()

                // Headers appear only outside paragraph mode in link order. An empty root group
                // gets none, while other empty groups show an inactive header.
                if (!isParagraphMode && viewState.value.isLinkOrder && (!isRoot || !isEmptyList)) {
                    stickyHeader {
                        PostStickyHeader(
                            chapter = postLabel.tocMenuItem.label,
                            isActive = !isEmptyList,
                            expanded = postLabel.isExpanded(),
                            onExpand = { onExpand(postLabel) }
                        )
                    }
                }

                // A collapsed group still keeps its header, so onExpand can open it, but emits no
                // post items.
                if (postLabel.isExpanded()) {
                    // Item keys are post ids, and LazyColumn requires every key to be unique
                    // across all groups in the list.
                    posts[postLabel]?.let { postList ->
                        itemsIndexed(items = postList, key = { _, post -> post.id }) { index, post ->
                            val postInfo = PostV2Mapper.postV2ToPostInfo(
                                viewState.value.userId,
                                post,
                                viewState.value.editedPosts
                            )

                            // These three flags choose which entries getActionMenuForPost puts in
                            // the card's menu.
                            val isAuthor = post.isAuthor(userId = viewState.value.userId)
                            val isFavorite = post.isFavorite(userId = viewState.value.userId)
                            val isRootPost = AnnotationLinkHelper.isRoot(toc, postInfo.link)

                            // Card callbacks add this group's label and post id before calling the
                            // caller. onReply, onQuoteClick and onAttachmentClick are passed
                            // through unchanged.
                            PostCard(
                                modifier = Modifier
                                    .clip(RoundedCornerShape(Radius.button))
                                    .background(color = pearsonMojoColors.buttonsMidnightBlue)
                                    .padding(horizontal = ElementSize.tinyButtonsPadding, vertical = 0.dp),
                                maxLine = MAX_LINE,
                                linksTable = toc,
                                postLabel = postLabel,
                                postInfo = postInfo,
                                menuItems = getActionMenuForPost(isAuthor, isFavorite, isRootPost),
                                onMenuItemSelected = { item ->
                                    onPostMenuItemSelected(postLabel, post, item)
                                },
                                onVote = { status, type ->
                                    onVote(postLabel, post.id, status, type)
                                },
                                onReply = onReply,
                                onQuoteClick = onQuoteClick,
                                onClick = {
                                    onClick(postLabel, post.id)
                                },
                                onAttachmentClick = onAttachmentClick
                            )

                            // Spacing goes only between posts, never after a group's last post.
                            if (index != postList.lastIndex) {
                                Spacer(
                                    modifier = Modifier.padding(bottom = Padding.medium)
                                )
                            }

                            // Paging hangs off the last post of a group that has another page, so
                            // each group pages on its own.
                            if (hasNextPage && index == postList.lastIndex) {
                                // Without batch load, onLoadMore is called with false straight
                                // from composition, so it runs every time this last item is
                                // composed.
                                if (viewState.value.isBatchLoad.not()) {
                                    onLoadMore(postLabel, isRoot, false)
                                } else {
                                    // In batch mode, paging waits for a tap, and the button calls
                                    // onLoadMore with true.
                                    SimpleButton(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .wrapContentHeight()
                                            .padding(Padding.medium),
                                        text = stringResource(id = R.string.load_more),
                                        onClick = { onLoadMore(postLabel, isRoot, true) }
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
