/*
 * Drives a posts list screen: it loads posts grouped by label for the book's table of contents or
 * for one paragraph link, and lets the user filter, sort, page, vote, save, edit, report and
 * delete them. User choices and bus events all funnel into PostsFilterState through updateState or
 * direct writes to _state. Loading goes through loadPosts, which rebuilds both the posts map and
 * the per-path paging map. loadMore then appends pages into those maps. The constructor starts the
 * initial load and then subscribes to the event bus, so the first load is requested before any bus
 * event is handled.
 */
package com.melvivik.sdk.mojo.social.main.features.comments.viewmodel

import android.view.View
import androidx.lifecycle.viewModelScope
import com.melvivik.sdk.mojo.social.base.addons.Resources
import com.melvivik.sdk.mojo.social.base.event.BaseEvent
import com.melvivik.sdk.mojo.social.base.event.EventBus
import com.melvivik.sdk.mojo.social.base.helpers.getSelectedText
import com.melvivik.sdk.mojo.social.base.models.AnnotationLink
import com.melvivik.sdk.mojo.social.base.models.EditPostInfo
import com.melvivik.sdk.mojo.social.base.models.ExpandableLabelStatus
import com.melvivik.sdk.mojo.social.base.models.PostLabel
import com.melvivik.sdk.mojo.social.base.models.PostSelectionData
import com.melvivik.sdk.mojo.social.base.models.TOCMenuFromType
import com.melvivik.sdk.mojo.social.base.models.TOCMenuItem
import com.melvivik.sdk.mojo.social.base.models.TOCMenuSelectionData
import com.melvivik.sdk.mojo.social.base.models.VoteStatus
import com.melvivik.sdk.mojo.social.base.models.VoteType
import com.melvivik.sdk.mojo.social.base.models.v2.post.PostV2
import com.melvivik.sdk.mojo.social.base.network.models.Link
import com.melvivik.sdk.mojo.social.base.network.models.VoteValue
import com.melvivik.sdk.mojo.social.base.network.models.post.PostFilter
import com.melvivik.sdk.mojo.social.base.network.models.post.PostSort
import com.melvivik.sdk.mojo.social.main.R
import com.melvivik.sdk.mojo.social.main.analytics.PostActionsAnalyticsManager
import com.melvivik.sdk.mojo.social.main.analytics.PostArrangeAnalyticsManager
import com.melvivik.sdk.mojo.social.main.analytics.PostsAnalyticsManager
import com.melvivik.sdk.mojo.social.main.common.ui.model.FilterPostsAction
import com.melvivik.sdk.mojo.social.main.common.ui.model.MenuAction
import com.melvivik.sdk.mojo.social.main.common.ui.model.MenuItem
import com.melvivik.sdk.mojo.social.main.common.ui.model.MenuItemLeveled
import com.melvivik.sdk.mojo.social.main.common.ui.model.SortPostsAction
import com.melvivik.sdk.mojo.social.main.common.ui.state.ActionAlertDialogState
import com.melvivik.sdk.mojo.social.main.common.ui.state.MenuState
import com.melvivik.sdk.mojo.social.main.common.ui.state.PagingState
import com.melvivik.sdk.mojo.social.main.common.viewmodels.BaseNavigationViewModel
import com.melvivik.sdk.mojo.social.main.event.MojoSdkEvent
import com.melvivik.sdk.mojo.social.main.event.MojoSdkEventDispatcher
import com.melvivik.sdk.mojo.social.main.event.helper.quoteClickedSendEvent
import com.melvivik.sdk.mojo.social.main.extensions.favoritedPost
import com.melvivik.sdk.mojo.social.main.extensions.votedPost
import com.melvivik.sdk.mojo.social.main.features.comments.helpers.getVoteValue
import com.melvivik.sdk.mojo.social.main.features.comments.interactor.PostInteractor
import com.melvivik.sdk.mojo.social.main.features.comments.mappers.annotationlink.AnnotationLinkMapper
import com.melvivik.sdk.mojo.social.main.features.comments.mappers.bookorder.PostLabelToAnnotationLinkMapper
import com.melvivik.sdk.mojo.social.main.features.comments.mappers.menu.MenuItemToLinkMapper
import com.melvivik.sdk.mojo.social.main.features.comments.mappers.menu.TOCMenuStateMapper
import com.melvivik.sdk.mojo.social.main.features.comments.navigation.PostsFilterRouter
import com.melvivik.sdk.mojo.social.main.features.comments.ui.event.PostsFilterEvent
import com.melvivik.sdk.mojo.social.main.features.comments.ui.state.PostsFilterState
import com.melvivik.sdk.mojo.social.main.providers.toc.TocProvider
import com.melvivik.sdk.mojo.social.main.unboxing.UnboxingHolder
import com.melvivik.sdk.mojo.social.main.unboxing.UnboxingItem
import com.melvivik.sdk.mojo.social.main.unboxing.UnboxingScreenType
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Its posts state is a map from PostLabel to that label's posts, and paging is kept separately,
 * keyed by the label's tocMenuItem.path. In paragraph mode the fixed constructor link is used for
 * requests; otherwise the link comes from the selected TOC menu item.
 */
internal class PostsFilterViewModel(
    internal val postInteractor: PostInteractor,
    override val router: PostsFilterRouter,
    val eventBus: EventBus,
    private val resources: Resources,
    private val mojoSdkEventDispatcher: MojoSdkEventDispatcher,
    private val postsAnalyticsManager: PostsAnalyticsManager,
    private val postArrangeAnalyticsManager: PostArrangeAnalyticsManager,
    private val postActionsAnalyticsManager: PostActionsAnalyticsManager,
    private val unboxingHolder: UnboxingHolder,
    private val link: AnnotationLink,
    val isParagraphMode: Boolean
) : BaseNavigationViewModel<PostsFilterState>() {

    /**
     * Guards loadMore so only one page request runs at a time. It is set by compareAndSet before
     * the request and reset on both success and error.
     */
    private val isLoadingMore = AtomicBoolean(false)

    /**
     * Holds three fixed entries. handleListMenuAction tells them apart by their action, not their
     * position. The filter menu starts with no selected item, so isFavoriteMode reports false
     * until the user picks a filter.
     */
    private val filterMenuItems = listOfNotNull(
        MenuItem(
            resources.getString(R.string.posts_filter_category_all_posts),
            action = FilterPostsAction.FilterAllPosts
        ),
        MenuItem(
            resources.getString(R.string.posts_filter_category_my_posts),
            action = FilterPostsAction.FilterMyPosts
        ),
        MenuItem(
            resources.getString(R.string.posts_filter_category_saved_posts),
            action = FilterPostsAction.FilterSavedPosts
        )
    )

    /**
     * The first entry, book order, is preselected in the initial state, which matches the
     * BOOK_ORDER sort used by initiate.
     */
    private val sortMenuItems = listOfNotNull(
        MenuItem(
            resources.getString(R.string.posts_sort_menu_book_order),
            action = SortPostsAction.SortBookOrder
        ),
        MenuItem(
            resources.getString(R.string.posts_sort_menu_most_recent),
            action = SortPostsAction.SortMostRecent
        ),
        MenuItem(
            resources.getString(R.string.posts_sort_menu_most_popular),
            action = SortPostsAction.SortMostPopular
        )
    )

    /**
     * The TOC menu state is built from the global TocProvider.toc paired with the constructor
     * link, so selectedLink has a menu item to read from the start.
     */
    override val _state = MutableStateFlow(
        PostsFilterState(
            filterMenuState = MenuState(filterMenuItems),
            sortMenuState = MenuState(sortMenuItems, sortMenuItems.first()),
            TOCMenuState = TOCMenuStateMapper.map(TocProvider.toc to link)
        )
    )


    /**
     * Post ids reported during this view model's lifetime. reportPost checks this list so a second
     * report of the same id shows a different dialog and skips the request.
     */
    private val reportedPosts = arrayListOf<Long>()
    /**
     * Ids of posts edited through UpdateEditedPost events. The growing list is copied into state
     * each time a post is edited.
     */
    private val editedPosts = arrayListOf<Long>()

    /**
     * A getter, so it is re-read from the TOCMenuState field of the current PostsFilterState on
     * every access.
     */
    private val selectedLink: AnnotationLink
        get() = MenuItemToLinkMapper.map(state.value.TOCMenuState.selectedItem)

    /**
     * initiate runs before observeEventBus, so the first load is already requested when the bus
     * subscription starts.
     */
    init {
        initiate()
        observeEventBus()
    }

    /**
     * Marks the screen as loading, fetches the user in the background, stores the user's id and
     * then loads all posts in book order. The posts are only requested when the user has a
     * non-null id. A failure is written to errorMessage and clears loading.
     */
    private fun initiate() {
        updateState(state.value.copy(loading = true))
        doBackground(
            block = {
                postInteractor.getUser().id?.let { userId ->
                    val filter = PostFilter.ALL
                    val sort = PostSort.BOOK_ORDER
                    _state.value = state.value.copy(userId = userId)
                    loadPosts(filter, sort)
                }
            },
            onError = { error -> _state.value = state.value.copy(errorMessage = mapError(error), loading = false) },
            isGlobal = true
        )
    }

    /**
     * The menu's selected item is stored first, then its action starts the reload that the item
     * stands for.
     */
    fun filterMenuItemSelected(item: MenuItem) {
        updateFilterMenuSelectedItem(item)
        handleListMenuAction(item)
    }

    fun sortMenuItemSelected(item: MenuItem) {
        updateSortMenuSelectedItem(item)
        handleListMenuAction(item)
    }

    /**
     * Only the expanded flag of the filter menu changes; its items and selection are kept.
     */
    fun updateFilterMenuExpanded(expanded: Boolean) {
        updateState(state.value.copy(filterMenuState = state.value.filterMenuState.copy(expanded = expanded)))
    }

    fun updateSortMenuExpanded(expanded: Boolean) {
        updateState(state.value.copy(sortMenuState = state.value.sortMenuState.copy(expanded = expanded)))
    }

    /**
     * Routes a post's context menu choice. Delete opens a confirmation dialog first, and its
     * analytics are tracked only when the user confirms. Edit passes the post's link, selected
     * text and ranges together with its current title, HTML and attachments to the edit screen.
     * Any action not listed here is ignored.
     */
    fun handlePostMenuAction(postLabel: PostLabel, post: PostV2, item: MenuItem) {
        when (item.action) {
            MenuAction.Report -> {
                postActionsAnalyticsManager.trackReport()
                reportPost(post.id)
            }
            MenuAction.Delete -> {
                removePost(postLabel, post.id)
            }
            MenuAction.Edit -> {
                postActionsAnalyticsManager.trackEdit()
                val link = AnnotationLinkMapper.map(post.link)
                val selectedText = post.content.linkContext?.getSelectedText()
                // A post without a linkContext is edited with no ranges rather than failing.
                val ranges = post.content.linkContext?.ranges ?: emptyList()
                router.toEditPost(
                    PostSelectionData(
                        annotationLink = link,
                        selectedText = selectedText,
                        ranges = ranges
                    ),
                    EditPostInfo(
                        postId = post.id,
                        title = post.title,
                        text = post.content.html,
                        attachments = post.content.attachments
                    )
                )
            }
            MenuAction.Save -> {
                postActionsAnalyticsManager.trackSave()
                favoritePost(postLabel, post.id, true)
            }
            MenuAction.Unsave -> {
                postActionsAnalyticsManager.trackUnSave()
                favoritePost(postLabel, post.id, false)
            }
            MenuAction.ViewInContext -> {
                postActionsAnalyticsManager.trackView()
                quoteClicked(
                    AnnotationLinkMapper.map(post.link),
                    post.content.linkContext?.ranges ?: emptyList()
                )
            }
            else -> Unit
        }
    }

    /**
     * Handles events arriving from the event bus and applies each one to local state. ReInitialize
     * reloads with the current filter and sort. The update events patch posts already in memory,
     * without a full reload.
     */
    internal fun watchForEvents(event: BaseEvent) {
        when (event) {
            PostsFilterEvent.ReInitialize -> {
                loadPosts()
            }

            is PostsFilterEvent.UpdatePostVotes -> {
                localUpdatePostList(event.postLabel, event.postId, event.voteValue, event.score)
            }

            is PostsFilterEvent.UpdatePostFavoriteStatus -> {
                updateFavoritePost(event.postLabel, event.postId, event.favorite)
            }

            is PostsFilterEvent.UpdateDeletedPost -> {
                removePostLocally(event.postLabel, event.postId)
            }

            is PostsFilterEvent.UpdateEditedPost -> {
                updateEditedPost(event.editPostInfo)
            }

            is PostsFilterEvent.UpdateRepliesCount -> {
                updateRepliesCount(event.postLabel, event.postId)
            }

            is PostsFilterEvent.SelectMenuItem -> tocMenuItemSelected(event.item)
            else -> Unit
        }
    }

    /**
     * After the base navigation back step, the Close event is emitted on viewModelScope, which
     * lets the host react to the screen closing.
     */
    override fun goBack() {
        super.goBack()
        viewModelScope.launch {
            mojoSdkEventDispatcher.emit(MojoSdkEvent.Close)
        }
    }

    /**
     * The collection lasts as long as viewModelScope. Every bus event, including ones not meant
     * for this screen, passes through watchForEvents, which ignores unknown types.
     */
    private fun observeEventBus() {
        viewModelScope.launch {
            eventBus.events.collect { event-> watchForEvents(event) }
        }
    }
    /**
     * Marks the post's favorite flag through favoritedPost. While the saved-posts filter is
     * active, an unsaved post is also removed from its label's list. For example, unsaving post 7
     * under the saved filter turns [5, 7, 9] into [5, 9]; under any other filter it stays in the
     * list with its flag cleared.
     */
    internal fun updateFavoritePost(postLabel: PostLabel, postId: Long, favorite: Boolean) {
        val newPosts = currentState.posts.favoritedPost(postLabel, postId, favorite, currentState.userId).toMutableMap()
        val finalPosts = if (isFavoriteMode() && !favorite) {
            val list = newPosts[postLabel]?.toMutableList()
            list?.find { post -> post.id == postId }?.let { post ->
                list.remove(post)
                newPosts[postLabel] = list
            }
            newPosts
        } else {
            newPosts
        }

        updateState(currentState.copy(posts = finalPosts))
    }

    /**
     * Drops the post from its label's list and decrements that path's totalPostCount. For example,
     * a count of 5 becomes 4. State is only written when both the label's list and a paging entry
     * for its path exist; otherwise nothing changes.
     */
    private fun removePostLocally(postLabel: PostLabel, postId: Long) {
        val path = postLabel.tocMenuItem.path
        val updatedList = state.value.posts[postLabel]?.filter { post ->
            post.id != postId
        }
        updatedList?.let {
            val newPosts = state.value.posts.toMutableMap()
            newPosts[postLabel] = it
            val currentPagingState = state.value.paging[path]
            val totalPostCount = (currentPagingState?.totalPostCount ?: 0) - 1
            val updatedPaging = state.value.paging[path]?.copy(totalPostCount = totalPostCount)
            updatedPaging?.let { newPaging ->
                val updatedPagingMap = state.value.paging.toMutableMap().apply { this[path] = newPaging }
                updateState(
                    state.value.copy(posts = newPosts, paging = updatedPagingMap)
                )
            }
        }
    }

    /**
     * Applies the new title, HTML and attachments to every post with that id under every label, so
     * a post listed under more than one label stays consistent. Two state updates are made: one
     * for the edited id list and one for the posts.
     */
    private fun updateEditedPost(info: EditPostInfo) {
        editedPosts.add(info.postId)
        updateState(state.value.copy(editedPosts = editedPosts))
        val updatedPosts = state.value.posts.mapValues { (_, posts) ->
            posts.map { post ->
                if (post.id == info.postId) {
                    post.copy(title = info.title, content = post.content.copy(html = info.text, attachments = info.attachments))
                } else {
                    post
                }
            }
        }
        updateState(state.value.copy( posts = updatedPosts))
    }

    /**
     * Refetches a single post and swaps it in under the given label, matched by id.
     */
    private fun updateRepliesCount(postLabel: PostLabel, postId: Long) {
        updateState(
            block = {
                // Replaces the cached post with the freshly loaded one
                val updatedPost = postInteractor.getPost(postId = postId)
                val newPosts = currentState.posts.toMutableMap()
                val posts = currentState.posts[postLabel]?.toMutableList() ?: emptyList()
                newPosts[postLabel] = posts.map { post ->
                    if (post.id == updatedPost.id) updatedPost else post
                }
                currentState.copy(posts = newPosts)
            },
            onError = { error -> currentState.copy(errorMessage = mapError(error)) }
        )
    }

    /**
     * Applies vote and score values carried by a bus event to the cached post, without a network
     * call.
     */
    private fun localUpdatePostList(
        postLabel: PostLabel,
        postId: Long,
        voteValue: VoteValue?,
        score: Int?
    ) {
        updateState(
            block = {
                state.value.copy(posts = state.value.posts.votedPost(postLabel, postId, voteValue, score))
            },
            onError = { error -> state.value.copy(errorMessage = mapError(error)) }
        )
    }

    /**
     * The favorite change runs in the background, and any failure is shown through errorMessage.
     */
    private fun favoritePost(postLabel: PostLabel, postId: Long, favorite: Boolean) {
        doBackground(
            block = {
                favoritePostBody(favorite, postId, postLabel)
            },
            onError = { error -> updateState(currentState.copy(errorMessage = mapError(error))) }
        )
    }

    /**
     * Only shows a confirmation dialog. The deletion itself and its analytics run from onAction,
     * while cancel and dismiss just clear the dialog.
     */
    private fun removePost(postLabel: PostLabel, postId: Long) {
        updateState(
            state.value.copy(
                alertDialogState = ActionAlertDialogState(
                    message = resources.getString(R.string.post_deletion_alert_message),
                    onAction = {
                        postActionsAnalyticsManager.trackDelete()
                        removePostConfirmed(postLabel, postId)
                    },
                    onCancel = { clearAlertDialogState() },
                    onDismiss = { clearAlertDialogState() }
                )
            )
        )

    }

    internal fun clearAlertDialogState() {
        updateState(
            state.value.copy(
                alertDialogState = null
            )
        )
    }

    /**
     * The dialog is cleared first. After the server removal succeeds, the post is removed locally,
     * and the markup returned by removePost is emitted with PostDeleted. If the request fails, the
     * local list is left untouched.
     */
    private fun removePostConfirmed(postLabel: PostLabel, postId: Long) {
        doBackground(
            block = {
                clearAlertDialogState()
                val postsMarkup = postInteractor.removePost(postId = postId)
                removePostLocally(postLabel, postId)
                mojoSdkEventDispatcher.emit(MojoSdkEvent.PostDeleted(postsMarkup))
            },
            onError = { error ->
                _state.value = state.value.copy(errorMessage = mapError(error))
            })
    }

    /**
     * A post already in reportedPosts gets an informational dialog with no request sent.
     */
    private fun reportPost(postId: Long) {
        if (reportedPosts.contains(postId)) {
            updateState(
                state.value.copy(
                    alertDialogState = ActionAlertDialogState(
                        label = resources.getString(R.string.post_reported_dialog_label),
                        message = resources.getString(R.string.post_reported_dialog_message),
                        onAction = { clearAlertDialogState() }
                    )
                )
            )
        } else {
            // The id is recorded only after reportPost returns, so a failed report can be retried.
            // The failure itself goes to errorMessage.
            updateState(
                block = {
                    postInteractor.reportPost(postId)
                    reportedPosts.add(postId)
                    state.value.copy(
                        alertDialogState = ActionAlertDialogState(
                            label = resources.getString(R.string.post_first_reported_dialog_label),
                            message = resources.getString(R.string.post_report_dialog_label),
                            onAction = { clearAlertDialogState() }
                        )
                    )
                },
                onError = { error -> state.value.copy(errorMessage = mapError(error)) }
            )
        }
    }

    /**
     * The TOC filter analytics event is tracked on every call. Choosing the item that is already
     * selected does not reload.
     */
    private fun tocMenuItemSelected(item: MenuItemLeveled) {
        postArrangeAnalyticsManager.trackFilterTOC()
        val tocMenuState = state.value.TOCMenuState
        if (tocMenuState.selectedItem != item) {
            updateState(
                state.value.copy(
                    TOCMenuState = tocMenuState.copy(selectedItem = item)
                )
            )
            // loadPosts uses selectedLink when not in paragraph mode, and selectedLink now reads
            // the item stored just above.
            loadPosts()
        }
    }

    /**
     * Finds the key with the same TOC path and flips its status by mutating that key object in
     * place, then returns the same map instance. If no key has that path, first throws
     * NoSuchElementException.
     */
    private fun expandLabel(
        posts: Map<PostLabel, List<PostV2>>,
        label: PostLabel
    ): Map<PostLabel, List<PostV2>> {
        posts.keys.first { it.tocMenuItem.path == label.tocMenuItem.path }.apply {
            status = when (label.status) {
                ExpandableLabelStatus.EXPANDED -> ExpandableLabelStatus.SHRINKED
                ExpandableLabelStatus.SHRINKED -> ExpandableLabelStatus.EXPANDED
            }
        }
        return posts
    }

    /**
     * The posts map passed to copy is the same object whose key was mutated. Flipping statusChange
     * makes the new state differ from the old one, so a StateFlow does not treat it as an
     * unchanged value.
     */
    fun expand(currentItem: PostLabel) {
        updateState(
            block = {
                state.value.copy(
                    posts = expandLabel(state.value.posts, currentItem),
                    statusChange = !state.value.statusChange
                )
            }
        )
    }

    /**
     * Fetches the next page for one label and merges it into that label's list and paging entry.
     */
    fun loadMore(postLabel: PostLabel, isLabelRoot: Boolean, isLinkOrderPagination: Boolean) {
        val currentPaging = currentState.paging[postLabel.tocMenuItem.path]
        // Returns early when there is no further page for this path (or no paging entry at
        // all), or when another load is still running. Otherwise the loading flag is claimed
        // before the request goes ahead.
        if (currentPaging == null || !currentPaging.hasNext || !isLoadingMore.compareAndSet(false, true)) {
            return
        }
        doBackground(
            block = {
                val currentPage = state.value.paging[postLabel.tocMenuItem.path]?.nextPage

                val link = if (isLinkOrderPagination) PostLabelToAnnotationLinkMapper.map(postLabel)
                else if (this@PostsFilterViewModel.isParagraphMode) this@PostsFilterViewModel.link
                else this@PostsFilterViewModel.selectedLink

                val posts = postInteractor.getPosts(
                    postsLink = link,
                    sort = currentState.sort,
                    filter = currentState.filter,
                    pageNumber = currentPage,
                    isRetrieveAll = isLabelRoot && isLinkOrderPagination
                )
                updateState(
                    currentState.copy(
                        posts = addUniquePosts(
                            postLabel,
                            currentState.posts,
                            posts[postLabel]?.posts
                        ),
                        paging = updatePagingValue(
                            postLabel.tocMenuItem.path, currentState.paging,
                            posts[postLabel]?.nextPageCursor,
                            posts[postLabel]?.totalCount
                        )
                    )
                )
                isLoadingMore.set(false)
            },
            onError = {
                isLoadingMore.set(false)
                state.value
            },
            isGlobal = true
        )
    }

    /**
     * The new post is anchored to the selected TOC link with no selected text, even in paragraph
     * mode.
     */
    fun createPost() {
        postsAnalyticsManager.trackInitNewPost()
        router.toCreatePost(
            PostSelectionData(
                annotationLink = selectedLink,
                selectedText = null
            )
        )
    }

    /**
     * Analytics are tracked before the lookup. If the label or the post is not in state, the
     * method returns without navigating.
     */
    fun createReply(postLabel: PostLabel, postId: Long) {
        postsAnalyticsManager.trackInitNewReply()
        val posts = state.value.posts[postLabel] ?: return
        val post = posts.firstOrNull { post ->
            post.id == postId
        } ?: return
        router.toCreateReply(
            userId = state.value.userId,
            postLabel = postLabel,
            post = post,
            postSelectionData = PostSelectionData(
                annotationLink = selectedLink
            )
        )
    }

    /**
     * If the label is missing, the post is null and an empty Link() is mapped instead. If the
     * label exists but has no post with that id, first throws.
     */
    fun openPostDetails(postLabel: PostLabel, postId: Long) {
        postActionsAnalyticsManager.trackOpenDetails()
        val post = state.value.posts[postLabel]?.first { post -> post.id == postId }
        val link = post?.link ?: Link()
        val newLink = AnnotationLinkMapper.map(from = link)
        router.toPostDetails(postId = postId, link = newLink, postLabel = postLabel)
    }

    /**
     * The quote click is sent through the event bus along with the ranges to highlight, which
     * default to none.
     */
    fun quoteClicked(link: AnnotationLink, ranges: List<Map<String, Any>> = emptyList()) {
        quoteClickedSendEvent(eventBus, link, ranges)
    }

    /**
     * Opens the TOC menu with the constructor link, the global table of contents and a TOCMenuItem
     * copied field by field from the current selection.
     */
    fun toTOCMenu() {
        router.toTOCMenu(
            TOCMenuSelectionData(
                link,
                TocProvider.toc,
                TOCMenuItem(
                    state.value.TOCMenuState.selectedItem.unit,
                    state.value.TOCMenuState.selectedItem.label,
                    state.value.TOCMenuState.selectedItem.level,
                    state.value.TOCMenuState.selectedItem.path
                )
            ),
            TOCMenuFromType.POSTS_FILTER
        )
    }

    private fun updateFilterMenuSelectedItem(item: MenuItem) {
        updateState(
            state.value.copy(
                filterMenuState = state.value.filterMenuState.copy(selectedItem = item)
            )
        )
    }

    private fun updateSortMenuSelectedItem(item: MenuItem) {
        updateState(
            state.value.copy(
                sortMenuState = state.value.sortMenuState.copy(selectedItem = item)
            )
        )
    }

    /**
     * Each branch passes only the filter or only the sort. The other one falls back to loadPosts's
     * default, which is read from state, so the previous choice is kept. For example, switching to
     * most popular keeps a MINE filter.
     */
    private fun handleListMenuAction(item: MenuItem) {
        when (item.action) {
            FilterPostsAction.FilterAllPosts -> {
                postArrangeAnalyticsManager.trackFilterAll()
                loadPosts(filter = PostFilter.ALL)
            }
            FilterPostsAction.FilterMyPosts -> {
                postArrangeAnalyticsManager.trackFilterMine()
                loadPosts(filter = PostFilter.MINE)
            }
            FilterPostsAction.FilterSavedPosts -> {
                postArrangeAnalyticsManager.trackFilterSaved()
                loadPosts(filter = PostFilter.FAVORITES)
            }
            SortPostsAction.SortMostRecent -> {
                postArrangeAnalyticsManager.trackPostSortMostRecent()
                loadPosts(sort = PostSort.NEW)
            }
            SortPostsAction.SortMostPopular -> {
                postArrangeAnalyticsManager.trackPostSortMostPopular()
                loadPosts(sort = PostSort.RANK)
            }
            SortPostsAction.SortBookOrder -> {
                postArrangeAnalyticsManager.trackPostSortBookOrder()
                loadPosts(sort = PostSort.BOOK_ORDER)
            }
            else -> Unit
        }
    }

    /**
     * The defaults are read from state when the call is made, so callers that pass nothing reload
     * with the current filter and sort.
     */
    private fun loadPosts(
        filter: PostFilter = state.value.filter,
        sort: PostSort = state.value.sort
    ) {
        updateState(
            block = {
                _state.value = state.value.copy(
                    sort = sort,
                    filter = filter,
                    loading = true
                )
                val posts =
                    if (state.value.isBatchLoad) postInteractor.getPostsBatch(
                        linksTable = TocProvider.toc,
                        postFilter = filter
                    )
                    else {
                        val link = if (this@PostsFilterViewModel.isParagraphMode) this@PostsFilterViewModel.link else this@PostsFilterViewModel.selectedLink
                        postInteractor.getPosts(
                            postsLink = link,
                            sort = sort,
                            filter = filter
                        )
                    }

                val paging = posts.keys.associate {
                    it.tocMenuItem.path to
                        PagingState(posts[it]?.nextPageCursor, posts[it]?.totalCount ?: 0)
                }
                state.value.copy(
                    posts = posts.mapValues { it.value.posts },
                    paging = paging,
                    loading = false
                )
            },
            onError = { error -> state.value.copy(errorMessage = mapError(error), loading = false) }
        )
    }

    /**
     * Replaces the path's entry with a new cursor and count in a copy of the map. A null cursor is
     * stored as is, and a null count becomes 0.
     */
    private fun updatePagingValue(
        path: String,
        paging: Map<String, PagingState>,
        postCursor: Int?,
        postCount: Int?
    ): Map<String, PagingState> {
        return paging.toMutableMap().apply {
            this[path] = PagingState(
                nextPage = postCursor,
                totalPostCount = postCount ?: 0
            )
        }
    }

    /**
     * New posts are appended only when the map is non-empty and the label already has a non-empty
     * list; otherwise the map is returned unchanged and the page is dropped. distinctBy keeps the
     * first occurrence, so existing posts win. For example, ids [1, 2, 3] plus [3, 4] give [1, 2,
     * 3, 4], keeping the old copy of 3.
     */
    private fun addUniquePosts(
        currentLabel: PostLabel,
        posts: Map<PostLabel, List<PostV2>>,
        nextPosts: List<PostV2>?
    ): Map<PostLabel, List<PostV2>> {
        return if (posts.isNotEmpty()) {
            val mutablePostsMap = posts.toMutableMap()
            val mutablePostList = mutablePostsMap[currentLabel]?.toMutableList()
            if (mutablePostList?.isNotEmpty() == true) {
                nextPosts?.let {
                    mutablePostList.addAll(it)
                }

                val uniqueItems =
                    mutablePostList.distinctBy { item -> item.id }
                mutablePostsMap[currentLabel] = uniqueItems
                mutablePostsMap
            } else {
                posts
            }
        } else {
            posts
        }
    }

    /**
     * Navigates with a copy of the selected link that keeps its first two components and sets the
     * third to null.
     */
    fun exitParagraphMode() {
        router.toPostFiltersExitParagraphMode(selectedLink.let { it.copy(it.component1(), it.component2(), null) })
    }

    /**
     * The vote to send is worked out from the current status. The score and vote shown afterwards
     * come from the server's response, not from the local guess.
     */
    fun votePost(
        postLabel: PostLabel,
        postId: Long,
        voteStatus: VoteStatus,
        voteType: VoteType
    ) {
        val voteValue = toggleVote(voteStatus, voteType)
        updateState(
            block = {
                val output = postInteractor.votePost(postId, voteValue.value)
                state.value.copy(
                    posts = state.value.posts.votedPost(postLabel, postId, output.getVoteValue(), output.score)
                )
            },
            onError = { error -> state.value.copy(errorMessage = mapError(error)) }
        )
    }

    /**
     * Maps the current status and the button pressed to the value to send. For example, VOTE on
     * status 0 or -1 sends _1, and on 1 it sends ZERO. DOWNVOTE on 0 or 1 sends MINUS1, and on -1
     * it sends ZERO. Any other status value falls into the ZERO branches, and each branch records
     * its own analytics event.
     */
    private fun toggleVote(status: VoteStatus, type: VoteType): VoteValue {
        return when (type) {
            VoteType.VOTE -> {
                when (status.value) {
                    0L, -1L -> {
                        postActionsAnalyticsManager.trackVoteUp()
                        VoteValue._1
                    }
                    else -> {
                        postActionsAnalyticsManager.trackUnVoteUp()
                        VoteValue.ZERO
                    }
                }
            }
            VoteType.DOWNVOTE -> {
                when (status.value) {
                    0L, 1L -> {
                        postActionsAnalyticsManager.trackVoteDown()
                        VoteValue.MINUS1
                    }
                    else -> {
                        postActionsAnalyticsManager.trackUnVoteDown()
                        VoteValue.ZERO
                    }
                }
            }
        }
    }


    /**
     * Saved mode is detected by comparing the selected item's label with the saved-posts string
     * resource, not by its action. A null selection counts as not saved.
     */
    fun isFavoriteMode(): Boolean {
        val selectedItem = state.value.filterMenuState.selectedItem
        val favoriteMenuItemLabel = resources.getString(R.string.posts_filter_category_saved_posts)
        return selectedItem?.label == favoriteMenuItemLabel
    }


    /**
     * The unboxing screen type follows isParagraphMode, as it does in both addUnboxing methods
     * below.
     */
    fun isScreenNotSent() : Boolean {
        return if (isParagraphMode) {
            unboxingHolder.isScreenNotSent(UnboxingScreenType.POST_LIST_PARAGRAPH_MODE)
        }
        else {
            unboxingHolder.isScreenNotSent(UnboxingScreenType.POST_LIST)
        }
    }

    /**
     * The item is added on viewModelScope, so the call is asynchronous, and the view reference is
     * handed to the holder.
     */
    fun addNewPostUnboxingScreen(view: View) {
        viewModelScope.launch {
            unboxingHolder.addUnboxingItem(UnboxingItem.NewPostUnboxing(view = view,
                screenType = if (isParagraphMode) {
                    UnboxingScreenType.POST_LIST_PARAGRAPH_MODE
                } else {
                    UnboxingScreenType.POST_LIST
                }))
        }
    }

    fun addFiltersUnboxingScreen(view: View) {
        viewModelScope.launch {
            unboxingHolder.addUnboxingItem(UnboxingItem.FiltersUnboxing(view = view,
                screenType = if (isParagraphMode) {
                    UnboxingScreenType.POST_LIST_PARAGRAPH_MODE
                } else {
                    UnboxingScreenType.POST_LIST
                }))
        }
    }

    /**
     * These clear one-shot messages, presumably after the UI has shown them, so they are not shown
     * again.
     */
    fun clearActionMessage() {
        updateState(state.value.copy(actionMessage = null))
    }

    fun clearErrorMessage() {
        updateState(state.value.copy(errorMessage = null))
    }

}
