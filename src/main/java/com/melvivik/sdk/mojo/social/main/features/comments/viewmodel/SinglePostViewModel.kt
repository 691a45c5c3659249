/*
 * Drives a screen that shows one post and its replies, and keeps the shared event bus in step with
 * what the user does to that post. At construction it loads the current user and the post with the
 * fixed postId, then asks the replies part of the screen to load by emitting a ReplyEvent.Initiate
 * on the bus. It also listens on the bus for SinglePostEvent messages, so other screens can make
 * it reload or patch the post. User actions (vote, save, report, delete, edit, sort) call
 * PostInteractor, then write the result into the single SinglePostState flow. Most actions also
 * send a PostsFilterEvent so post lists elsewhere can mirror the change.
 */
package com.melvivik.sdk.mojo.social.main.features.comments.viewmodel

import androidx.lifecycle.viewModelScope
import com.melvivik.sdk.mojo.social.base.addons.Resources
import com.melvivik.sdk.mojo.social.base.event.EventBus
import com.melvivik.sdk.mojo.social.base.helpers.getSelectedText
import com.melvivik.sdk.mojo.social.base.models.AnnotationLink
import com.melvivik.sdk.mojo.social.base.models.EditPostInfo
import com.melvivik.sdk.mojo.social.base.models.PostLabel
import com.melvivik.sdk.mojo.social.base.models.PostSelectionData
import com.melvivik.sdk.mojo.social.base.models.VoteStatus
import com.melvivik.sdk.mojo.social.base.models.VoteType
import com.melvivik.sdk.mojo.social.base.models.v2.post.PostV2
import com.melvivik.sdk.mojo.social.base.network.models.VoteValue
import com.melvivik.sdk.mojo.social.base.network.models.post.PostSort
import com.melvivik.sdk.mojo.social.main.R
import com.melvivik.sdk.mojo.social.main.analytics.PostActionsAnalyticsManager
import com.melvivik.sdk.mojo.social.main.analytics.PostsAnalyticsManager
import com.melvivik.sdk.mojo.social.main.analytics.RepliesArrangeAnalyticsManager
import com.melvivik.sdk.mojo.social.main.common.ui.model.MenuAction
import com.melvivik.sdk.mojo.social.main.common.ui.model.MenuItem
import com.melvivik.sdk.mojo.social.main.common.ui.model.SortRepliesAction
import com.melvivik.sdk.mojo.social.main.common.ui.state.ActionAlertDialogState
import com.melvivik.sdk.mojo.social.main.common.ui.state.MenuState
import com.melvivik.sdk.mojo.social.main.common.viewmodels.BaseViewModel
import com.melvivik.sdk.mojo.social.main.event.MojoSdkEvent
import com.melvivik.sdk.mojo.social.main.event.MojoSdkEventDispatcher
import com.melvivik.sdk.mojo.social.main.event.helper.quoteClickedSendEvent
import com.melvivik.sdk.mojo.social.main.extensions.updateFavoriteStatus
import com.melvivik.sdk.mojo.social.main.features.comments.interactor.PostInteractor
import com.melvivik.sdk.mojo.social.main.features.comments.navigation.SinglePostRouter
import com.melvivik.sdk.mojo.social.main.features.comments.ui.event.PostsFilterEvent
import com.melvivik.sdk.mojo.social.main.features.comments.ui.event.ReplyEvent
import com.melvivik.sdk.mojo.social.main.features.comments.ui.event.SinglePostEvent
import com.melvivik.sdk.mojo.social.main.features.comments.ui.state.SinglePostState
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class SinglePostViewModel(
    private val postInteractor: PostInteractor,
    override val router: SinglePostRouter,
    private val eventBus: EventBus,
    private val resources: Resources,
    private val mojoSdkEventDispatcher: MojoSdkEventDispatcher,
    val postsAnalyticsManager: PostsAnalyticsManager,
    private val postActionsAnalyticsManager: PostActionsAnalyticsManager,
    val postLabel: PostLabel,
    private val repliesArrangeAnalyticsManager: RepliesArrangeAnalyticsManager,
    link: AnnotationLink,
    val postId: Long,
) : BaseViewModel<SinglePostState, SinglePostEvent>() {

    /**
     * The three sort options, in menu order. The first entry, old to new, is the initial selection
     * and matches the initial PostSort.OLD in the state below.
     */
    private val sortMenuItems = listOf(
        MenuItem(
            resources.getString(R.string.replies_sort_menu_old_to_new),
            action = SortRepliesAction.SortOldToNew,
        ),
        MenuItem(
            resources.getString(R.string.replies_sort_menu_new_to_old),
            action = SortRepliesAction.SortNewToOld,
        ),
        MenuItem(
            resources.getString(R.string.replies_sort_menu_most_popular),
            action = SortRepliesAction.SortMostPopular,
        )
    )

    /**
     * One state object holds the post, the viewer's userId, the loading and error flags, the
     * dialog and the sort settings. Every method below updates it by copying the current value.
     */
    override val _state: MutableStateFlow<SinglePostState> = MutableStateFlow(
        SinglePostState(
            link = link,
            sort = PostSort.OLD,
            sortMenuState = MenuState(sortMenuItems, sortMenuItems.first()),
        )
    )

    /**
     * A buffered channel, so events sent while nothing is collecting are queued up to the buffer
     * size rather than suspending the sender.
     */
    override val events = Channel<SinglePostEvent>(Channel.BUFFERED)

    /**
     * Lives only as long as this view model, so a new screen for the same post starts as not
     * reported. It is set only after the report call succeeds.
     */
    var isReported = AtomicBoolean(false)

    /**
     * Both calls start coroutine work, so the first load can begin before the bus subscription is
     * collecting.
     */
    init {
        initiate()
        subscribeToEventBus()
    }

    fun clearErrorMessage() {
        updateState(state.value.copy(errorMessage = null))
    }

    fun clearActionMessage() {
        updateState(state.value.copy(actionMessage = null))
    }

    private fun clearAlertDialogState() {
        updateState(state.value.copy(alertDialogState = null))
    }

    /**
     * postId is passed in, so a vote can target a post other than the one this screen holds. The
     * response always updates this screen's post, though.
     */
    fun votePost(
        postId: Long,
        voteStatus: VoteStatus,
        voteType: VoteType,
    ) {
        // Works out the new vote value before any network work and records the matching analytics
        // event.
        val vote = toggleVote(voteStatus, voteType)
        // The server's score is sent on the bus so lists showing the same post stay in step. Votes
        // and score from the response then replace the local ones. If no post is loaded, the post
        // stays null.
        updateState(
            block = {
                val response = postInteractor.votePost(postId, vote.value)
                eventBus.send(PostsFilterEvent.UpdatePostVotes(
                    postLabel = postLabel,
                    postId = postId,
                    voteValue = vote,
                    score = response.score
                ))
                state.value.copy(
                    post = state.value.post?.copy(
                        votes = response.votes,
                        score = response.score
                    )
                )
            },
            onError = { error ->
                state.value.copy(errorMessage = mapError(error))
            }
        )
    }

    /**
     * UpdateReplies and ReInitPost both run the full load again, user and post included, which
     * also emits a fresh ReplyEvent.Initiate. Any other SinglePostEvent is ignored.
     */
    override fun watchForEvents(event: SinglePostEvent) {
        when (event) {
            is SinglePostEvent.UpdateReplies -> {
                initiate()
            }
            is SinglePostEvent.ReInitPost -> {
                initiate()
            }
            is SinglePostEvent.UpdatePost -> {
                updatePost(event.title, event.body)
            }
            else -> {
                //no-op
            }
        }
    }

    /**
     * Only the title and the HTML body change. Attachments and other content fields are kept. If
     * no post is loaded, the state keeps its null post.
     */
    private fun updatePost(title: String, body: String?) {
        val updatedPost = state.value.post?.let { post ->
            post.copy(
                title = title,
                content = post.content.copy(html = body)
            )
        }
        updateState(state.value.copy(
            post = updatedPost ?: state.value.post
        ))
    }

    private fun subscribeToEventBus() {
        // Collection stops when viewModelScope is cancelled. Only bus events of type
        // SinglePostEvent reach watchForEvents.
        viewModelScope.launch {
            eventBus.events
                .filterIsInstance<SinglePostEvent>()
                .collect { event ->
                    watchForEvents(event)
                }
        }
    }

    /**
     * Passes the link ranges of the loaded post. With no post, or no link context, an empty list
     * is passed.
     */
    fun quoteClicked(link: AnnotationLink) {
        quoteClickedSendEvent(
            eventBus,
            link,
            currentState.post?.content?.linkContext?.ranges.orEmpty()
        )
    }

    /**
     * The analytics call happens even when the post has not loaded yet. Navigation only happens
     * once it has.
     */
    fun createReply() {
        postsAnalyticsManager.trackInitNewReply()
        state.value.post?.let { post ->
            router.toCreateReply(
                userId = post.userId,
                postLabel = postLabel,
                post = post,
                postSelectionData = PostSelectionData(state.value.link)
            )
        }
    }

    /**
     * A full load, with isGlobal passed to updateState. A failure clears loading and shows the
     * mapped error.
     */
    private fun initiate() {
        updateState(
            block = {
                _state.value = state.value.copy(loading = true)

                val user = postInteractor.getUser()
                user.id?.let {
                    // Written straight to _state, so the state.value copy built next already
                    // includes the viewer's userId.
                    _state.value = _state.value.copy(
                        userId = it
                    )
                }

                val post = state.value.copy(
                    post = postInteractor.getPost(postId = postId),
                    loading = false,
                )

                if (post.post != null) {
                    // Replies are requested with the freshly fetched post before the new state is
                    // returned, so this does not depend on the state already holding it. If
                    // getPost returns null, no reply load is emitted.
                    loadReplies(postId, post.post)
                }

                post
            },
            onError = { error ->
                state.value.copy(
                    errorMessage = mapError(error),
                    loading = false,
                )
            },
            isGlobal = true
        )
    }

    /**
     * The sort defaults to the current state. handleListMenuAction relies on this to pick up the
     * sort it has just stored.
     */
    private fun loadReplies(postId: Long, post: PostV2, sort: PostSort = state.value.sort) {
        // The author id is taken from the post passed in, or is empty when it has none.
        val postAuthorId = post.userId.orEmpty()
        // Carries the screen's annotation link to the replies part, with no selected text or
        // ranges set here.
        val postSelectionData = PostSelectionData(
            annotationLink = state.value.link
        )

        // Emitted on the bus rather than called directly. Whatever handles ReplyEvent does the
        // actual reply loading.
        eventBus.emit(
            ReplyEvent.Initiate(
                postLabel = postLabel,
                postId = postId,
                post = post,
                postSelectionData = postSelectionData,
                userId = postAuthorId,
                sort = sort
            )
        )
    }

    /**
     * Each action records its analytics event before acting, except Delete. Delete's event is
     * recorded only when the user confirms in the dialog. ViewInContext reuses the quote behaviour
     * with the screen's own link.
     */
    fun handlePostMenuAction(menuItem: MenuItem) {
        when (menuItem.action) {
            MenuAction.Report -> {
                postActionsAnalyticsManager.trackReport()
                reportPost()
            }
            MenuAction.Delete -> {
                onRemovePost()
            }
            MenuAction.Save -> {
                postActionsAnalyticsManager.trackSave()
                favoritePost(true)
            }
            MenuAction.Unsave -> {
                postActionsAnalyticsManager.trackUnSave()
                favoritePost(false)
            }
            MenuAction.Edit -> {
                postActionsAnalyticsManager.trackEdit()
                onEditPost()
            }
            MenuAction.ViewInContext -> {
                postActionsAnalyticsManager.trackView()
                quoteClicked(state.value.link)
            }
            else -> {
                //no-op
            }
        }
    }

    /**
     * Only opens a confirmation dialog. Cancel and dismiss both just close it, and the confirm
     * action runs the deletion.
     */
    private fun onRemovePost() {
        updateState(
            state.value.copy(
                alertDialogState = ActionAlertDialogState(
                    message = resources.getString(R.string.post_deletion_alert_message),
                    onAction = {
                        postActionsAnalyticsManager.trackDelete()
                        removePostConfirmed()
                    },
                    onCancel = {
                        clearAlertDialogState()
                    },
                    onDismiss = {
                        clearAlertDialogState()
                    }
                )
            )
        )
    }

    /**
     * The order matters. The server delete returns the posts markup that goes into the SDK-wide
     * PostDeleted event, and the bus tells lists to drop the post. Only then does the screen
     * navigate back.
     */
    private fun removePostConfirmed() {
        updateState(
            block = {
                val postsMarkup = postInteractor.removePost(postId = postId)
                eventBus.send(PostsFilterEvent.UpdateDeletedPost(postLabel, postId))
                mojoSdkEventDispatcher.emit(
                    MojoSdkEvent.PostDeleted(
                        postsMarkup = postsMarkup
                    )
                )

                withContext(Dispatchers.Main) {
                    // Navigation is switched to the main dispatcher because this block may run
                    // elsewhere.
                    goBack()
                }

                state.value.copy(post = null, alertDialogState = null)
            },
            onError = { error ->
                state.value.copy(alertDialogState = null, errorMessage = mapError(error))
            }
        )
    }

    /**
     * Does nothing until a post is loaded. The edit screen gets both the original selection, as
     * selected text and ranges from the link context, and the current title, HTML and attachments.
     */
    private fun onEditPost() {
        state.value.post?.let { post ->
            router.toEditPost(
                postSelectionData = PostSelectionData(
                    annotationLink = state.value.link,
                    selectedText = post.content.linkContext?.getSelectedText(),
                    ranges = post.content.linkContext?.ranges.orEmpty()
                ),
                editPostInfo = EditPostInfo(
                    postId,
                    post.title,
                    post.content.html,
                    post.content.attachments
                )
            )
        }
    }

    /**
     * Bus listeners are told about the new favourite status before the server call is made. The
     * local post is then updated using the viewer's userId.
     */
    private fun favoritePost(favorite: Boolean) {
        updateState(
            block = {
                eventBus.send(PostsFilterEvent.UpdatePostFavoriteStatus(postLabel, postId, favorite))

                if (favorite) {
                    postInteractor.favoritePost(postId)
                } else {
                    postInteractor.unfavoritePost(postId)
                }

                state.value.copy(
                    post = state.value.post?.updateFavoriteStatus(favorite, state.value.userId)
                )
            },
            onError = { error ->
                state.value.copy(errorMessage = mapError(error))
            }
        )
    }

    /**
     * A second report from this screen only shows an informational dialog and makes no network
     * call.
     */
    private fun reportPost() {
        if (isReported.get()) {
            updateState(
                state.value.copy(
                    alertDialogState = ActionAlertDialogState(
                        label = resources.getString(R.string.post_reported_dialog_label),
                        message = resources.getString(R.string.post_reported_dialog_message),
                        onAction = {
                            clearAlertDialogState()
                        }
                    )
                )
            )

            // Returns early so the report request below is not sent again.
            return
        }

        // The flag is set only after reportPost returns. If the call fails, the error is shown and
        // the user can report again.
        updateState(
            block = {
                postInteractor.reportPost(postId)
                isReported.set(true)
                state.value.copy(
                    alertDialogState = ActionAlertDialogState(
                        message = resources.getString(R.string.post_report_dialog_label),
                        onAction = {
                            clearAlertDialogState()
                        }
                    )
                )
            },
            onError = { error ->
                state.value.copy(errorMessage = mapError(error))
            }
        )
    }

    /**
     * The status is the current vote, 1, 0 or -1, and the type is the button pressed. Pressing the
     * button for a vote you have not cast sets it, even over the opposite vote, and pressing it
     * again clears it. For example, status 1 with DOWNVOTE gives MINUS1, while status 1 with VOTE
     * gives ZERO.
     */
    private fun toggleVote(voteStatus: VoteStatus, voteType: VoteType): VoteValue {
        return when (voteType) {
            VoteType.VOTE -> {
                // Any status other than 0 or -1 counts as already upvoted.
                when (voteStatus.value) {
                    0L, -1L -> {
                        postActionsAnalyticsManager.trackVoteUp()
                        VoteValue._1
                    } else -> {
                    postActionsAnalyticsManager.trackUnVoteUp()
                    VoteValue.ZERO
                }
                }
            }
            VoteType.DOWNVOTE -> {
                // Any status other than 0 or 1 counts as already downvoted.
                when (voteStatus.value) {
                    0L, 1L -> {
                        postActionsAnalyticsManager.trackVoteDown()
                        VoteValue.MINUS1
                    } else -> {
                    postActionsAnalyticsManager.trackUnVoteDown()
                    VoteValue.ZERO
                }
                }
            }
        }
    }

    /**
     * The menu's selected item is stored first. The sort change and reply reload follow.
     */
    fun sortMenuItemSelected(menuItem: MenuItem) {
        updateSortMenuSelectedItem(menuItem)
        handleListMenuAction(menuItem)
    }

    /**
     * Maps each menu action to a PostSort. Any action not listed falls back to OLD, the same as
     * the initial sort.
     */
    private fun handleListMenuAction(menuItem: MenuItem) {
        when (menuItem.action) {
            SortRepliesAction.SortOldToNew -> {
                repliesArrangeAnalyticsManager.trackRepliesSortOldToNew()
                updateState(
                    state.value.copy(
                        sort = PostSort.OLD
                    )
                )
            }
            SortRepliesAction.SortNewToOld -> {
                repliesArrangeAnalyticsManager.trackRepliesSortNewToOld()
                updateState(
                    state.value.copy(
                        sort = PostSort.NEW
                    )
                )
            }
            SortRepliesAction.SortMostPopular -> {
                repliesArrangeAnalyticsManager.trackRepliesSortMostPopular()
                updateState(
                    state.value.copy(
                        sort = PostSort.RANK
                    )
                )
            }
            else -> {
                updateState(
                    state.value.copy(
                        sort = PostSort.OLD
                    )
                )
            }
        }

        // A post must already be loaded here. loadReplies picks up the sort that was just stored
        // through its default parameter.
        loadReplies(postId, state.value.post!!)
    }

    /**
     * Only toggles whether the sort menu is open. The selection and sort stay as they are.
     */
    fun updateSortMenuExpanded(expanded: Boolean) {
        updateState(
            state.value.copy(
                sortMenuState = state.value.sortMenuState.copy(
                    expanded = expanded
                )
            )
        )
    }

    /**
     * Only the highlighted item changes. The PostSort in the state is set separately by
     * handleListMenuAction.
     */
    private fun updateSortMenuSelectedItem(sortMenuItem: MenuItem) {
        updateState(
            state.value.copy(
                sortMenuState = state.value.sortMenuState.copy(
                    selectedItem = sortMenuItem
                )
            )
        )
    }
}
