/*
 * Drives a screen that creates a new reply to a post or edits an existing one. Its whole UI state
 * lives in one MutableStateFlow of ReplyState, seeded from the constructor. On creation it loads
 * the current user in the background, broadcasts the starting attachments on the event bus, and
 * then listens on that bus for attachment changes. Typing toggles the send button. The reply
 * button encodes the text to HTML and sends it through the interactor as an add or an update.
 * Every back action passes through openCloseAlert, which may ask for confirmation before leaving.
 */
package com.melvivik.sdk.mojo.social.main.features.reply.internal

import android.text.Spannable
import androidx.lifecycle.viewModelScope
import com.melvivik.sdk.mojo.social.base.addons.Resources
import com.melvivik.sdk.mojo.social.base.event.BaseEvent
import com.melvivik.sdk.mojo.social.base.event.EventBus
import com.melvivik.sdk.mojo.social.base.models.AnnotationLink
import com.melvivik.sdk.mojo.social.base.models.PostInfo
import com.melvivik.sdk.mojo.social.base.models.PostLabel
import com.melvivik.sdk.mojo.social.base.models.PostSelectionData
import com.melvivik.sdk.mojo.social.base.models.reply.ReplyScreenType
import com.melvivik.sdk.mojo.social.base.network.models.Attachment
import com.melvivik.sdk.mojo.social.base.network.models.ReviewStatus
import com.melvivik.sdk.mojo.social.base.network.models.v2.PostContentV2
import com.melvivik.sdk.mojo.social.base.state.GlobalViewState
import com.melvivik.sdk.mojo.social.main.R
import com.melvivik.sdk.mojo.social.main.analytics.PostsAnalyticsManager
import com.melvivik.sdk.mojo.social.main.analytics.RichTextAnalyticsManager
import com.melvivik.sdk.mojo.social.main.common.ui.extensions.HtmlEncoder
import com.melvivik.sdk.mojo.social.main.common.ui.state.ActionAlertDialogState
import com.melvivik.sdk.mojo.social.main.common.viewmodels.BaseNavigationViewModel
import com.melvivik.sdk.mojo.social.main.event.helper.quoteClickedSendEvent
import com.melvivik.sdk.mojo.social.main.features.comments.mappers.post.PostContentV2Mapper
import com.melvivik.sdk.mojo.social.main.features.comments.ui.event.AttachmentEvent
import com.melvivik.sdk.mojo.social.main.features.comments.ui.event.PostsFilterEvent
import com.melvivik.sdk.mojo.social.main.features.comments.ui.event.SinglePostEvent
import com.melvivik.sdk.mojo.social.main.features.post.create.internal.PostCreationViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * replyId and replyContent default to null, but updateReply dereferences replyId with !!, so an
 * UPDATE screen must be built with a replyId.
 */
internal class ReplyViewModel(
    private val replyInteractor: ReplyInteractor,
    private val resources: Resources,
    override val router: ReplyRouter,
    val eventBus: EventBus,
    val richTextAnalyticsManager: RichTextAnalyticsManager,
    val postsAnalyticsManager: PostsAnalyticsManager,
    postLabel: PostLabel,
    postInfo: PostInfo,
    postSelectionData: PostSelectionData,
    replyId: Long? = null,
    replyContent: PostContentV2? = null,
    screenType: ReplyScreenType
) : BaseNavigationViewModel<ReplyState>() {

    /**
     * Guards against sending twice; it is held outside the state flow, so the UI never sees it.
     * After a successful send it stays true while the screen closes. Only a validation failure or
     * onReplyError sets it back to false.
     */
    private var isReplying: Boolean = false
    /**
     * enabledButton starts false, so the send button stays disabled until changedReplyText sees
     * non-blank text.
     */
    override val _state: MutableStateFlow<ReplyState> = MutableStateFlow(
        ReplyState(
            postSelectionData = postSelectionData,
            postLabel = postLabel,
            postInfo = postInfo,
            replyId = replyId,
            replyContent = replyContent,
            screenType = screenType,
            enabledButton = false
        )
    )

    init {
        // Loading is set before the user fetch and cleared with the result. If getUser throws, the
        // block stops there, so the initial AttachmentEvent.ReceiveAttachments is never sent and
        // only the error is shown.
        doBackground(
            block = {
                _state.value = state.value.copy(
                    loading = true
                )
                _state.value = _state.value.copy(
                    user = replyInteractor.getUser(),
                    loading = false
                )
                eventBus.send(AttachmentEvent.ReceiveAttachments(replyContent?.attachments ?: listOf()))
            },
            onError = { error ->
                _state.value = state.value.copy(
                    loading = false,
                    errorMessage = mapError(error = error)
                )
            },
            isGlobal = true
        )
        // Subscribes after the initial background work is launched, so attachment updates from the
        // bus are merged into this state from then on.
        observeEvents()
    }

    fun changedReplyText(text: Spannable) {
        // Blank-only input counts as empty. For example, "   " trims to "" and disables the
        // button, while " a " enables it.
        updateActionButtonState(text.toString().trim().isNotEmpty())
        updateState(
            _state.value.copy(
                replyBody = text
            )
        )
    }

    fun openCloseAlert() {
        // super.goBack() leaves the screen without showing this alert again
        if (globalViewState.value is GlobalViewState.Error) {
            super.goBack()
            return
        }

        // changed is set only by setChanged, and only after setEditorReady has run.
        if (state.value.changed) {
            // Only CREATE can close without asking. For example, with no prior html and a body of
            // "  ", the screen closes. UPDATE always asks once changed is true.
            if (state.value.screenType == ReplyScreenType.CREATE) {
                // In CREATE mode, when replyContent has no html and the typed body is blank, the
                // screen closes without asking.
                if (state.value.replyContent?.html.isNullOrEmpty() &&
                    state.value.replyBody?.toString().isNullOrBlank()
                ) {
                    super.goBack()
                    return
                }
            }

            // The confirm action calls super.goBack rather than goBack, because the override below
            // routes back into this method and would reopen the dialog.
            updateState(
                state.value.copy(
                    alertDialogState = ActionAlertDialogState(
                        message = resources.getString(R.string.reply_close_alert_message),
                        onAction = { super.goBack() },
                        onCancel = ::clearAlertState
                    )
                )
            )
        } else {
            super.goBack()
        }
    }

    fun quoteClicked(link: AnnotationLink) {
        // Passes the selection ranges from the post being replied to, so the quote event can be
        // tied to the highlighted text.
        quoteClickedSendEvent(
            eventBus = eventBus,
            link = link,
            ranges = state.value.postSelectionData.ranges
        )
    }

    /**
     * The screen type comes in as an argument rather than from state. Only CREATE and UPDATE lead
     * to a request.
     */
    fun replyButtonClicked(replyScreenType: ReplyScreenType, replySpannableText: Spannable) {
        if (!isReplying) {
            isReplying = true
            // Converts the rich Spannable to an HTML string, which is the form both addReply and
            // updateReply send.
            val replyHtml = HtmlEncoder.toHtml(replySpannableText)

            when (replyScreenType) {
                ReplyScreenType.CREATE -> addReply(
                    replyText = replyHtml
                )

                ReplyScreenType.UPDATE -> updateReply(replyText = replyHtml)
                else -> {
                }
            }
        }
    }

    fun setChanged() {
        // Edits reported before the editor is ready do not mark the reply as changed, so they
        // cannot trigger the close alert.
        if (state.value.editorReady) {
            updateState(state.value.copy(changed = true))
        }
    }

    private fun addReply(replyText: String) {
        // Rejects the HTML when PostCreationViewModel.isPostNotPresent reports no content. The
        // flag is reset so the user can fix the text and tap again.
        if (PostCreationViewModel.isPostNotPresent(replyText)) {
            isReplying = false
            updateState(
                state.value.copy(
                    loading = false,
                    errorMessage = R.string.post_creation_post_description_error_message
                )
            )
        } else {
            updateState(
                currentState.copy(
                    loading = true
                )
            )
            // Disables the button for the duration of the request. onReplyError turns it back on.
            updateActionButtonState(false)

            // The steps run in this order: the reply is sent, the replies count for this post
            // label and id is refreshed, the single-post replies are refreshed, analytics are
            // tracked, loading is cleared, and then the screen closes or the thanks dialog opens.
            doBackground(
                block = {
                    val replyResult = replyInteractor.addReply(
                        parentId = state.value.postInfo.id,
                        content = replyText,
                        attachments = state.value.replyContent?.attachments ?: listOf()
                    )
                    eventBus.send(
                        event = PostsFilterEvent.UpdateRepliesCount(
                            postLabel = state.value.postLabel,
                            postId = state.value.postInfo.id
                        )
                    )
                    eventBus.send(
                        event = SinglePostEvent.UpdateReplies
                    )
                    postsAnalyticsManager.trackCreateNewReply()

                    updateState(
                        currentState.copy(
                            loading = false
                        )
                    )

                    if (replyResult.reviewStatus == ReviewStatus.NEEDS_REVIEW &&
                        (state.value.hasAttachments() || state.value.hasLinks())
                    ) {
                        // The thanks dialog appears only when the server answers NEEDS_REVIEW and
                        // the reply has attachments or links. Leaving the screen is delayed until
                        // the user taps continue.
                        openThanksAlert {
                            // The dialog callback runs outside this coroutine, so it starts a new
                            // one in viewModelScope and moves to Main before navigating.
                            viewModelScope.launch {
                                withContext(Dispatchers.Main) {
                                    super.goBack()
                                }
                            }
                        }
                    } else {
                        // Navigation is switched to the main dispatcher because this block runs in
                        // the background.
                        withContext(Dispatchers.Main) {
                            super.goBack()
                        }
                    }
                },
                onError = ::onReplyError,
                isGlobal = true
            )
        }
    }

    /**
     * Unlike addReply, this sends no replies-count event and tracks no analytics, and it needs
     * replyId to be non-null.
     */
    private fun updateReply(replyText: String) {
        if (PostCreationViewModel.isPostNotPresent(replyText)) {
            isReplying = false
            updateState(
                state.value.copy(
                    loading = false,
                    errorMessage = R.string.post_creation_post_description_error_message
                )
            )
        } else {
            updateState(
                currentState.copy(
                    loading = true
                )
            )
            updateActionButtonState(false)

            // The new HTML is merged into the existing replyContent by PostContentV2Mapper.mapText
            // instead of being sent as a bare string.
            doBackground(
                block = {
                    val replyResult = replyInteractor.updateReply(
                        replyId = state.value.replyId!!,
                        content = PostContentV2Mapper.mapText(
                            from = replyText,
                            input = state.value.replyContent
                        )
                    )

                    eventBus.send(
                        event = SinglePostEvent.UpdateReplies
                    )

                    updateState(
                        currentState.copy(
                            loading = false
                        )
                    )

                    if (replyResult.reviewStatus == ReviewStatus.NEEDS_REVIEW &&
                        (state.value.hasAttachments() || state.value.hasLinks())
                    ) {
                        openThanksAlert {
                            // Here the dialog callback calls super.goBack directly, with no
                            // coroutine or dispatcher switch.
                            super.goBack()
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            super.goBack()
                        }
                    }
                },
                onError = ::onReplyError,
                isGlobal = true
            )
        }
    }

    /**
     * The dialog has an action but no cancel handler. Its action clears the dialog state before it
     * runs the caller's callback.
     */
    private fun openThanksAlert(onAction: () -> Unit) {
        updateState(
            currentState.copy(
                alertDialogState = ActionAlertDialogState(
                    label = resources.getString(R.string.post_creation_thanks_text),
                    message = resources.getString(R.string.post_creation_thanks_secondary_text),
                    okButtonText = R.string.button_continue,
                    onAction = {
                        clearAlertState()
                        onAction()
                    }
                )
            )
        )
    }

    /**
     * Resets both the guard and the button, so a failed add or update can be retried. The
     * throwable is turned into a message by mapError.
     */
    internal fun onReplyError(throwable: Throwable) {
        isReplying = false
        updateActionButtonState(true)
        _state.value = state.value.copy(
            loading = false,
            errorMessage = mapError(error = throwable)
        )
    }

    private fun observeEvents() {
        // Collection lasts as long as viewModelScope, so every event on the bus reaches
        // watchForEvents until the ViewModel is cleared.
        viewModelScope.launch {
            eventBus.events.collect { event ->
                watchForEvents(event)
            }
        }
    }

    internal fun watchForEvents(event: BaseEvent) {
        // Only AttachmentEvent.UpdateAttachments is handled. Every other event is ignored.
        when (event) {
            is AttachmentEvent.UpdateAttachments -> updateAttachments(event.attachments)
        }
    }

    private fun updateAttachments(list: List<Attachment>) {
        // The new list is merged into replyContent through the mapper. addReply later sends these
        // attachments, and the thanks-dialog check runs against this state.
        updateState(
            state.value.copy(
                replyContent = PostContentV2Mapper.mapAttachments(
                    from = list,
                    input = state.value.replyContent
                )
            )
        )
    }

    private fun updateActionButtonState(isEnabled: Boolean) {
        updateState(state.value.copy(enabledButton = isEnabled))
    }

    fun clearErrorMessage() {
        updateState(
            state.value.copy(
                errorMessage = null
            )
        )
    }

    private fun clearAlertState() {
        updateState(
            state.value.copy(
                alertDialogState = null
            )
        )
    }

    /**
     * Sends every back request through the close-alert logic. Inside this class, super.goBack is
     * the call that actually leaves the screen.
     */
    override fun goBack() {
        openCloseAlert()
    }

    /**
     * Until this runs, setChanged has no effect.
     */
    fun setEditorReady() {
        updateState(
            state.value.copy(
                editorReady = true
            )
        )
    }

    /**
     * Reuses the errorMessage channel, so clearErrorMessage dismisses this error as well.
     */
    fun showLinkError() {
        updateState(
            state.value.copy(
                errorMessage = R.string.invalid_url_error
            )
        )
    }
}
