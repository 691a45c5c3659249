/*
 * Drives a screen listing the replies to one post. An Initiate event, handled in watchForEvents
 * and usually fed from the event bus collector started by subscribeToEventBus, stores the post
 * context and loads the first page; loadMore then appends further pages, keeping one copy per
 * reply id. Menu actions, voting and reply-to-reply go through the router or the interactor and
 * write their results back into the state flow. A reply whose content has mentions counts as a
 * reply to a reply, and that split decides which analytics manager records each action. The
 * lateinit fields are set only in initialize, so loading, editing and similar calls made before
 * Initiate arrives throw when they read them.
 */
package com.melvivik.sdk.mojo.social.main.features.comments.viewmodel

import androidx.lifecycle.viewModelScope
import com.melvivik.sdk.mojo.social.base.addons.Resources
import com.melvivik.sdk.mojo.social.base.event.EventBus
import com.melvivik.sdk.mojo.social.base.models.PostLabel
import com.melvivik.sdk.mojo.social.base.models.PostSelectionData
import com.melvivik.sdk.mojo.social.base.models.UserInfo
import com.melvivik.sdk.mojo.social.base.models.VoteStatus
import com.melvivik.sdk.mojo.social.base.models.VoteType
import com.melvivik.sdk.mojo.social.base.models.reply.ReplyScreenType
import com.melvivik.sdk.mojo.social.base.models.reply.ReplyToReplyInfo
import com.melvivik.sdk.mojo.social.base.models.v2.post.PostV2
import com.melvivik.sdk.mojo.social.base.models.v2.reply.ReplyV2
import com.melvivik.sdk.mojo.social.base.network.models.VoteValue
import com.melvivik.sdk.mojo.social.base.network.models.post.PostSort
import com.melvivik.sdk.mojo.social.base.network.models.v2.user.UserAvatar
import com.melvivik.sdk.mojo.social.main.R
import com.melvivik.sdk.mojo.social.main.analytics.PostsAnalyticsManager
import com.melvivik.sdk.mojo.social.main.analytics.ReplyActionsAnalyticsManager
import com.melvivik.sdk.mojo.social.main.analytics.ReplyToReplyActionsAnalyticsManager
import com.melvivik.sdk.mojo.social.main.common.ui.model.MenuAction
import com.melvivik.sdk.mojo.social.main.common.ui.model.MenuItem
import com.melvivik.sdk.mojo.social.main.common.ui.state.ActionAlertDialogState
import com.melvivik.sdk.mojo.social.main.common.ui.state.PagingState
import com.melvivik.sdk.mojo.social.main.common.viewmodels.BaseViewModel
import com.melvivik.sdk.mojo.social.main.extensions.votedReply
import com.melvivik.sdk.mojo.social.main.features.comments.helpers.getVoteValue
import com.melvivik.sdk.mojo.social.main.features.comments.interactor.RepliesListInteractor
import com.melvivik.sdk.mojo.social.main.features.comments.mappers.post.PostV2Mapper
import com.melvivik.sdk.mojo.social.main.features.comments.navigation.RepliesRouter
import com.melvivik.sdk.mojo.social.main.features.comments.ui.event.PostsFilterEvent
import com.melvivik.sdk.mojo.social.main.features.comments.ui.event.ReplyEvent
import com.melvivik.sdk.mojo.social.main.features.comments.ui.event.SinglePostEvent
import com.melvivik.sdk.mojo.social.main.features.comments.ui.state.RepliesListState
import com.melvivik.sdk.mojo.social.main.features.reply.mappers.ReplyToReplyInfoMapper
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Holds paging, reply list, dialog and message state in RepliesListState and sends navigation
 * through the injected router.
 */
internal class RepliesListViewModel(
  private val repliesListInteractor: RepliesListInteractor,
  override val router: RepliesRouter,
  private val eventBus: EventBus,
  private val resources: Resources,
  val postsAnalyticsManager: PostsAnalyticsManager,
  private val replyActionsAnalyticsManager: ReplyActionsAnalyticsManager,
  private val replyToReplyActionsAnalyticsManager: ReplyToReplyActionsAnalyticsManager,
) : BaseViewModel<RepliesListState, ReplyEvent>() {

  /**
   * The context fields below are assigned together in initialize, and every later Initiate
   * overwrites them.
   */
  private lateinit var postLabel: PostLabel
  /**
   * Stays 0 until initialize runs, so replyToReply called earlier builds its info with post id 0.
   */
  private var postId: Long = 0L
  private lateinit var post: PostV2
  private lateinit var userId: String
  private lateinit var postSelectionData: PostSelectionData
  private lateinit var sort: PostSort
  /**
   * Ids reported during this view model's lifetime. An id is added only after the interactor call
   * returns, so a failed report can be retried; the list lives in memory only.
   */
  private val reportedReply = mutableListOf<Long>()
  override val events = Channel<ReplyEvent>(Channel.BUFFERED)

  /**
   * Set by compareAndSet in loadMore and cleared on both success and error, so only one page
   * request runs at a time.
   */
  private val isLoadingMore = AtomicBoolean(false)

  override val _state = MutableStateFlow(RepliesListState())
  /**
   * Takes the current user, post and selection data as arguments but reads postLabel from the
   * field.
   */
  private fun editReply(reply: ReplyV2, currentUserId: String, post: PostV2, postSelectionData: PostSelectionData) {
    // If Reply is a reply of reply, route to reply to reply.
    if (reply.content.mentions?.isNotEmpty() == true) {
      router.toReplyToReply(ReplyToReplyInfoMapper.replyV2ToReplyInfo(reply), ReplyScreenType.UPDATE)
    } else {
      router.toUpdateReply(
        postLabel,
        PostV2Mapper.postV2ToPostInfo(currentUserId, post),
        postSelectionData,
        reply.id,
        reply.content,
      )
    }
  }

  /**
   * Only Initiate is handled; a repeated Initiate resets the context and reloads from the first
   * page.
   */
  override fun watchForEvents(event: ReplyEvent) {
    when (event) {
      is ReplyEvent.Initiate -> {
        initialize(
          postLabel = event.postLabel,
          postId = event.postId,
          post = event.post,
          postSelectionData = event.postSelectionData,
          userId = event.userId,
          sort = event.sort,
        )
      }
    }
  }

  private fun initialize(
    postLabel: PostLabel,
    postId: Long,
    post: PostV2,
    postSelectionData: PostSelectionData,
    userId: String,
    sort: PostSort,
  ) {
    this.postLabel = postLabel
    this.postId = postId
    this.post = post
    this.postSelectionData = postSelectionData
    this.userId = userId
    this.sort = sort
    // The onError branch clears loading so the screen does not stay in a loading state when the
    // first load throws.
    doBackground(
      block = {
        _state.value = state.value.copy(
          loading = true,
        )
        loadReplies()
      },
      onError = {
        _state.value = state.value.copy(
          loading = false,
          errorMessage = mapError(it),
        )
      },
      isGlobal = true,
    )
  }

  /**
   * Requests the first page (no page number passed) and replaces the reply list, total count and
   * paging cursor outright; the block's returned copy is the resulting state.
   */
  private fun loadReplies() {
    updateState(
      block = {
        _state.value = state.value.copy(loading = true)
        val replies = repliesListInteractor.getReplies(
          postId = postId,
          sort = sort,
        )
        state.value.copy(
          replies = replies.replies,
          loading = false,
          totalReplyCount = replies.totalCount,
          paging = PagingState(
            nextPage = replies.nextPageCursor,
          ),
        )
      },
      onError = {
        state.value.copy(
          loading = false,
          errorMessage = mapError(it),
        )
      },
    )
  }

  fun loadMore() {
    // The && short-circuits, so the flag is claimed only when another page exists. For example,
    // with hasNext false the flag stays false and nothing is requested; with hasNext true and a
    // load already running, compareAndSet fails and the call returns.
    val hasData = state.value.paging.hasNext && isLoadingMore.compareAndSet(false, true)
    if (!hasData) {
      return
    }

    updateState(
      block = {
        val replies = repliesListInteractor.getReplies(
          postId = postId,
          sort = sort,
          pageNumber = state.value.paging.nextPage ?: 0,
        )
        val mergedReplies = merge(state.value.replies, replies.replies)
        val newState = state.value.copy(
          paging = PagingState(replies.nextPageCursor),
          replies = mergedReplies,
        )
        isLoadingMore.set(false)
        newState
      },
      onError = {
        isLoadingMore.set(false)
        state.value
      },
    )
  }

  /**
   * Appends the new page and keeps only the first occurrence of each id. For example, current ids
   * [1, 2, 3] and new ids [3, 4] give [1, 2, 3, 4], and the copy of 3 already on screen wins. A
   * null or empty page returns the current list with duplicates removed.
   */
  private fun merge(currentReplies: List<ReplyV2>, newReplies: List<ReplyV2>?): List<ReplyV2> {
    val allReplies = currentReplies.toMutableList()

    if (!newReplies.isNullOrEmpty()) {
      allReplies.addAll(newReplies)
    }

    val processed = HashSet<Long>()
    val mergedReplies = ArrayList<ReplyV2>()

    allReplies.forEach {
      if (processed.add(it.id)) {
        mergedReplies.add(it)
      }
    }
    return mergedReplies
  }

  fun clearActionMessage() {
    updateState(state.value.copy(actionMessage = null))
  }

  fun clearErrorMessage() {
    updateState(state.value.copy(errorMessage = null))
  }

  /**
   * Report and Edit are tracked at once, while Delete is tracked only when the user confirms in
   * the dialog. Any other action does nothing.
   */
  fun handleReplyMenuAction(reply: ReplyV2, item: MenuItem) {
    when (item.action) {
      MenuAction.Report -> {
        trackReport(isReply(reply))
        reportReply(replyId = reply.id)
      }
      MenuAction.Edit -> {
        trackEdit(isReply(reply))
        editReply(reply, userId, post, postSelectionData)
      }
      MenuAction.Delete -> {
        removeReply(reply)
      }
      else -> {}
    }
  }

  /**
   * logInUserId holds the id of the reply's author, not the viewer's. The author's name and avatar
   * fields fall back to empty strings when the user or avatar is missing.
   */
  fun replyToReply(reply: ReplyV2) {
    postsAnalyticsManager.trackInitNewReplyToReply()
    val logInUserId = reply.userId
    val fullName = reply.user?.userName ?: ""

    val userAvatar = UserAvatar(
      startColor = reply.user?.avatar?.startColor ?: "",
      endColor = reply.user?.avatar?.endColor ?: "",
      initials = reply.user?.avatar?.initials ?: "",
      imageUrl = reply.user?.avatar?.imageUrl ?: "",
    )

    val user = UserInfo(
      id = logInUserId,
      username = fullName,
      avatar = userAvatar,
    )

    router.toReplyToReply(
      replyToReplyInfo = ReplyToReplyInfo(
        postId = postId,
        replyUser = user,
        replyBody = reply.content.html ?: "",
        createdTime = reply.createdAt ?: "",
        updatedTime = reply.updatedAt ?: "",
        reviewStatus = reply.reviewStatus,
        mentions = reply.content.mentions,
      ),
      screenType = ReplyScreenType.CREATE,
    )
  }

  fun voteReply(reply: ReplyV2, voteStatus: VoteStatus, voteType: VoteType) {
    // The vote value and its analytics event are computed before the request, so the event is
    // recorded even when the vote call fails.
    val voteValue = toggleVote(voteStatus, voteType, isReply(reply))
    updateState(
      block = {
        val voteResponse = repliesListInteractor.voteReply(
          reply.id,
          voteValue.value,
        )

        val updatedReplies = state.value.replies.votedReply(
          reply.id,
          voteResponse.getVoteValue(),
          voteResponse.score,
        )
        state.value.copy(replies = updatedReplies)
      },
      onError = {
        state.value.copy(errorMessage = mapError(it))
      },
    )
  }

  /**
   * Only opens a confirmation dialog; deletion and its tracking happen in onAction.
   */
  private fun removeReply(reply: ReplyV2) {
    updateState(
      state.value.copy(
        alertDialogState = ActionAlertDialogState(
          message = resources.getString(
            R.string.reply_deletion_alert_message,
          ),
          onAction = {
            trackDelete(isReply(reply))
            removeReplyConfirmed(reply.id)
          },
          onDismiss = { clearAlertDialogState() },
          onCancel = {
            clearAlertDialogState()
          },
        ),
      ),
    )
  }

  private fun removeReplyConfirmed(replyId: Long) {
    doBackground(
      block = {
        repliesListInteractor.removeReply(replyId = replyId)
        eventBus.send(SinglePostEvent.UpdateReplies)
        eventBus.send(PostsFilterEvent.UpdateRepliesCount(postLabel, postId))
        updateState(
          state.value.copy(
            alertDialogState = null,
            replies = state.value.replies.filter { it.id != replyId },
          ),
        )
      },
      onError = {
        _state.value = state.value.copy(
          alertDialogState = null,
          errorMessage = mapError(it),
        )
      },
    )
  }

  private fun reportReply(replyId: Long) {
    // A reply already reported in this session gets an informational dialog and no second network
    // call.
    if (reportedReply.contains(replyId)) {
      updateState(
        state.value.copy(
          alertDialogState = ActionAlertDialogState(
            label = resources.getString(R.string.post_reported_dialog_label),
            message = resources.getString(R.string.post_reported_dialog_message),
            onAction = {
              clearAlertDialogState()
            },
          ),
        ),
      )
    } else {
      updateState(
        block = {
          repliesListInteractor.reportReply(replyId)
          reportedReply.add(replyId)
          state.value.copy(
            alertDialogState = ActionAlertDialogState(
              message = resources.getString(R.string.review_report_dialog_label),
              onAction = {
                clearAlertDialogState()
              },
            ),
          )
        },
        onError = {
          state.value.copy(
            errorMessage = mapError(it),
          )
        },
      )
    }
  }

  private fun clearAlertDialogState() {
    updateState(state.value.copy(alertDialogState = null))
  }

  /**
   * Picks the value to send from the current status. For VOTE, a status of 0 or -1 sends _1 and
   * any other status, such as 1, sends ZERO to remove the upvote. For DOWNVOTE, 0 or 1 sends
   * MINUS1 and any other status sends ZERO. Each branch also fires its matching analytics event.
   */
  private fun toggleVote(voteStatus: VoteStatus, type: VoteType, isTopLevel: Boolean) = when (type) {
    VoteType.VOTE -> {
      when (voteStatus.value) {
        0L,
        -1L,
        -> {
          trackVoteUp(isTopLevel)
          VoteValue._1
        }
        else -> {
          trackUnVoteUp(isTopLevel)
          VoteValue.ZERO
        }
      }
    }

    VoteType.DOWNVOTE -> {
      when (voteStatus.value) {
        0L,
        1L,
        -> {
          trackVoteDown(isTopLevel)
          VoteValue.MINUS1
        }
        else -> {
          trackUnVoteDown(isTopLevel)
          VoteValue.ZERO
        }
      }
    }
  }

  /**
   * Each call starts another collector in viewModelScope, so every ReplyEvent is handled once per
   * call made; the collection ends when that scope is cancelled.
   */
  fun subscribeToEventBus() {
    viewModelScope.launch {
      eventBus.events.filterIsInstance<ReplyEvent>()
        .collect { event ->
          watchForEvents(event)
        }
    }
  }

  /**
   * True when the reply has no mentions; the tracking helpers receive this as isTopLevel.
   */
  private fun isReply(reply: ReplyV2) = reply.content.mentions.isNullOrEmpty()

  /**
   * This and the following tracking helpers all send to the reply manager for top-level replies
   * and to the reply-to-reply manager otherwise.
   */
  private fun trackVoteUp(isTopLevel: Boolean) {
    if (isTopLevel) {
      this.replyActionsAnalyticsManager.trackVoteUp()
    } else {
      this.replyToReplyActionsAnalyticsManager.trackVoteUp()
    }
  }

  private fun trackUnVoteUp(isTopLevel: Boolean) {
    if (isTopLevel) {
      this.replyActionsAnalyticsManager.trackUnVoteUp()
    } else {
      this.replyToReplyActionsAnalyticsManager.trackUnVoteUp()
    }
  }

  private fun trackVoteDown(isTopLevel: Boolean) {
    if (isTopLevel) {
      this.replyActionsAnalyticsManager.trackVoteDown()
    } else {
      this.replyToReplyActionsAnalyticsManager.trackVoteDown()
    }
  }

  private fun trackUnVoteDown(isTopLevel: Boolean) {
    if (isTopLevel) {
      this.replyActionsAnalyticsManager.trackUnVoteDown()
    } else {
      this.replyToReplyActionsAnalyticsManager.trackUnVoteDown()
    }
  }

  private fun trackDelete(isTopLevel: Boolean) {
    if (isTopLevel) {
      this.replyActionsAnalyticsManager.trackDelete()
    } else {
      this.replyToReplyActionsAnalyticsManager.trackDelete()
    }
  }

  private fun trackEdit(isTopLevel: Boolean) {
    if (isTopLevel) {
      this.replyActionsAnalyticsManager.trackEdit()
    } else {
      this.replyToReplyActionsAnalyticsManager.trackEdit()
    }
  }

  /**
   * Called from handleReplyMenuAction before the report request, so the event is recorded even for
   * a reply already reported in this session.
   */
  private fun trackReport(isTopLevel: Boolean) {
    if (isTopLevel) {
      this.replyActionsAnalyticsManager.trackReport()
    } else {
      this.replyToReplyActionsAnalyticsManager.trackReport()
    }
  }
}
