/*
 * Runs the screen for writing a new reply to a reply or editing an existing one, keeping
 * everything the UI shows in one state flow. On start it loads the current user, sends the initial
 * attachments on the event bus, and then listens on that bus for attachment changes. A reply click
 * turns the editor text into HTML, adds a tag for the mentioned user, and sends it either as a new
 * reply or as an update. Both paths announce the change on the bus, then leave the screen,
 * sometimes after a thanks dialog. The isReplying flag is shared across these paths and keeps a
 * reply from being sent twice while one is in progress.
 */
package com.melvivik.sdk.mojo.social.main.features.replytoreply.internal

import android.text.Spannable
import androidx.lifecycle.viewModelScope
import com.melvivik.sdk.mojo.social.base.addons.Resources
import com.melvivik.sdk.mojo.social.base.event.BaseEvent
import com.melvivik.sdk.mojo.social.base.event.EventBus
import com.melvivik.sdk.mojo.social.base.models.reply.ReplyScreenType
import com.melvivik.sdk.mojo.social.base.models.reply.ReplyToReplyInfo
import com.melvivik.sdk.mojo.social.base.network.models.Attachment
import com.melvivik.sdk.mojo.social.base.network.models.Mention
import com.melvivik.sdk.mojo.social.base.network.models.ReviewStatus
import com.melvivik.sdk.mojo.social.base.network.models.post.PostContent
import com.melvivik.sdk.mojo.social.base.network.models.post.PostType
import com.melvivik.sdk.mojo.social.base.network.models.reply.ReplyInput
import com.melvivik.sdk.mojo.social.base.network.models.v2.PostContentV2
import com.melvivik.sdk.mojo.social.base.state.GlobalViewState
import com.melvivik.sdk.mojo.social.main.R
import com.melvivik.sdk.mojo.social.main.analytics.PostsAnalyticsManager
import com.melvivik.sdk.mojo.social.main.analytics.RichTextAnalyticsManager
import com.melvivik.sdk.mojo.social.main.common.ui.extensions.HtmlEncoder
import com.melvivik.sdk.mojo.social.main.common.ui.state.ActionAlertDialogState
import com.melvivik.sdk.mojo.social.main.common.viewmodels.BaseNavigationViewModel
import com.melvivik.sdk.mojo.social.main.extensions.appendUserTag
import com.melvivik.sdk.mojo.social.main.features.comments.mappers.user.UserMapper
import com.melvivik.sdk.mojo.social.main.features.comments.ui.event.AttachmentEvent
import com.melvivik.sdk.mojo.social.main.features.comments.ui.event.SinglePostEvent
import com.melvivik.sdk.mojo.social.main.features.post.create.internal.PostCreationViewModel
import com.melvivik.sdk.mojo.social.main.features.reply.internal.ReplyInteractor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect

/**
 * The router and screen type come in from outside; replyToReplyInfo supplies the ids, the first
 * mention and the attachments, and screenType later decides between create and update.
 */
internal class ReplyToReplyViewModel(
    private val replyToReplyInteractor: ReplyToReplyInteractor,
    private val replyInteractor: ReplyInteractor,
    private val resources: Resources,
    val eventBus: EventBus,
    override val router: ReplyToReplyRouter,
    val richTextAnalyticsManager: RichTextAnalyticsManager,
    private val postsAnalyticsManager: PostsAnalyticsManager,
    replyToReplyInfo: ReplyToReplyInfo,
    screenType: ReplyScreenType
) : BaseNavigationViewModel<ReplyToReplyState>() {
    /**
     * Guards against double taps. It is set on the first accepted click and cleared in
     * onReplyError or when the content is empty, so a rejected or failed reply can be retried.
     */
    private var isReplying = false

    /**
     * The only mention at first is the author of the reply being answered, and isMentioned starts
     * true, so by default that user is tagged and sent as a mention.
     */
    override val _state: MutableStateFlow<ReplyToReplyState> = MutableStateFlow(
        ReplyToReplyState(
            replyToReplyInfo = replyToReplyInfo,
            replyTextIsNotBlank = false,
            user = null,
            isMentioned = true,
            mentions = listOf(Mention(replyToReplyInfo.replyUser.id, replyToReplyInfo.replyUser.username)),
            screenType = screenType,
            attachments = replyToReplyInfo.attachments
        )
    )

    init {
        // Loading is set before the user fetch and cleared together with the mapped user, so a
        // failure leaves the spinner on until onError maps the error and turns loading off.
        doBackground(
            block = {
                _state.value = state.value.copy(loading = true)
                _state.value = _state.value.copy(user = UserMapper.userV2ToUser(replyInteractor.getUser()), loading = false)
                eventBus.send(AttachmentEvent.ReceiveAttachments(attachments = replyToReplyInfo.attachments))
            }, onError = {
                _state.value = state.value.copy(errorMessage = mapError(error = it), loading = false)
            },
            isGlobal = true
        )
        // Starts collecting bus events on viewModelScope; from then on every UpdateAttachments
        // event replaces the attachments in state.
        observeEvents()
    }

    private fun addReply(text: String) {
        // Content that counts as empty sets no request going. The guard is released here so that
        // the user can fix the text and tap again.
        if (PostCreationViewModel.isPostNotPresent(htmlText = text)) {
            isReplying = false
            updateState(
                newState = state.value.copy(
                    errorMessage = R.string.post_creation_post_description_error_message,
                    loading = false
                )
            )
        } else {
            // The postId from replyToReplyInfo is sent as parentReplyId. The attachments are
            // whatever the bus last delivered to the state.
            doBackground(
                block = {
                    updateState(newState = currentState.copy(loading = true))
                    val postOutputV2 = replyToReplyInteractor.addReply(
                        parentReplyId = state.value.replyToReplyInfo.postId,
                        replyInput = ReplyInput(
                            PostType.QUESTION,
                            PostContent(
                                text,
                                mentions = if (state.value.isMentioned) {
                                    state.value.mentions
                                } else {
                                    listOf()
                                },
                                attachments = currentState.attachments
                            )
                        )
                    )
                    eventBus.send(event = SinglePostEvent.UpdateReplies)
                    postsAnalyticsManager.trackCreateNewReplyToReply()
                    updateState(newState = currentState.copy(loading = false))
                    if (postOutputV2.reviewStatus == ReviewStatus.NEEDS_REVIEW && (state.value.hasAttachments() || state.value.hasLinks())) {
                        // The thanks dialog appears only when the server marks the reply
                        // NEEDS_REVIEW and the state has attachments or links. For example, a
                        // reply with only text leaves at once, even when it needs review.
                        openThanksAlert {
                            // The dialog's action runs outside this coroutine, so a new coroutine
                            // is started to reach goBack on the main dispatcher.
                            viewModelScope.launch {
                                withContext(Dispatchers.Main) {
                                    // super.goBack is used because the overridden goBack would
                                    // open the discard-changes dialog again.
                                    super.goBack()
                                }
                            }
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
     * Frees the double-tap guard and turns off loading, so the same text can be sent again after
     * an error is shown.
     */
    private fun onReplyError(throwable: Throwable) {
        isReplying = false
        _state.value = state.value.copy(errorMessage = mapError(throwable), loading = false)
    }

    /**
     * The action first removes the dialog from state and only then runs the caller's callback.
     */
    private fun openThanksAlert(onActionButtonClicked: () -> Unit) {
        val alert = ActionAlertDialogState(
            label = resources.getString(R.string.post_creation_thanks_text),
            message = resources.getString(R.string.post_creation_thanks_secondary_text),
            okButtonText = R.string.button_continue,
            onAction = {
                clearAlertState()
                onActionButtonClicked()
            }
        )
        updateState(newState = currentState.copy(alertDialogState = alert))
    }

    /**
     * Edits the reply whose replyId is in replyToReplyInfo, sending the HTML as PostContentV2.
     */
    private fun updateReply(text: String) {
        doBackground(
            block = {
                updateState(newState = currentState.copy(loading = true))
                val replyId = state.value.replyToReplyInfo.replyId ?: return@doBackground
                val replyV2 = replyInteractor.updateReply(
                    replyId = replyId.toLong(),
                    content = PostContentV2(
                        html = text,
                        mentions = if (state.value.isMentioned) {
                            // Unlike addReply, this path sends the mentions stored in
                            // replyToReplyInfo, not the state's mentions list.
                            state.value.replyToReplyInfo.mentions
                        } else {
                            listOf()
                        },
                        attachments = currentState.attachments
                    )
                )
                eventBus.send(event = SinglePostEvent.UpdateReplies)
                updateState(newState = currentState.copy(loading = false))
                if (replyV2.reviewStatus == ReviewStatus.NEEDS_REVIEW && (state.value.hasAttachments() || state.value.hasLinks())) {
                    openThanksAlert {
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

    /**
     * Every other event type on the bus is ignored.
     */
    private fun watchForEvents(event: BaseEvent) {
        if (event is AttachmentEvent.UpdateAttachments) {
            updateAttachments(attachments = event.attachments)
        }
    }

    /**
     * Asks for confirmation only when no global error is shown, the user changed the text after
     * the editor was ready, and the text is not blank. In every other case the screen closes at
     * once.
     */
    fun openCloseAlert() {
        // update the state to open the AlertDialog
        if (globalViewState.value !is GlobalViewState.Error && state.value.changed && state.value.replyTextIsNotBlank) {
            // Confirming closes the screen through super.goBack, and cancelling only removes the
            // dialog.
            val alert = ActionAlertDialogState(
                message = resources.getString(R.string.post_editing_alert_message),
                onAction = { super.goBack() },
                onCancel = {
                    clearAlertState()
                }
            )
            updateState(newState = state.value.copy(alertDialogState = alert))
        } else {
            super.goBack()
        }
    }

    /**
     * Clicks that arrive while isReplying is set are dropped. The flag is cleared only on empty
     * content or on error, because on success the screen closes.
     */
    fun replyButtonClicked(replyScreenType: ReplyScreenType, replySpannableText: Spannable) {
        if (!isReplying) {
            isReplying = true
            val text = HtmlEncoder.toHtml(sp = replySpannableText)
            // The same isMentioned choice controls both the tag added to the HTML and the mentions
            // list sent with the request.
            val textToUpload = text.appendUserTag(
                mentions = if (state.value.isMentioned) {
                    state.value.mentions
                } else {
                    listOf()
                }
            )
            // CREATE and UPDATE send the same tagged HTML to different endpoints.
            when (replyScreenType) {
                ReplyScreenType.CREATE -> addReply(text = textToUpload)
                ReplyScreenType.UPDATE -> updateReply(text = textToUpload)
            }
        }
    }

    /**
     * Changes reported before setEditorReady are ignored, so they never mark the reply as changed.
     */
    fun setChanged() {
        if (state.value.editorReady) {
            updateState(newState = state.value.copy(changed = true))
        }
    }

    /**
     * Whitespace is trimmed only for the blank test. For example, "  " gives replyTextIsNotBlank
     * false, while textBody keeps the Spannable unchanged.
     */
    fun updateReplyBody(text: Spannable) {
        updateState(newState = state.value.copy(replyTextIsNotBlank = text.trim().isNotEmpty(), textBody = text))
    }

    private fun clearAlertState() {
        updateState(newState = state.value.copy(alertDialogState = null))
    }

    private fun observeEvents() {
        viewModelScope.launch {
            eventBus.events
                .collect {
                    watchForEvents(it)
                }
        }
    }

    private fun updateAttachments(attachments: List<Attachment>) {
        updateState(newState = state.value.copy(attachments = attachments))
    }

    fun clearErrorMessage() {
        updateState(newState = state.value.copy(errorMessage = null))
    }

    /**
     * Every back navigation goes through the close check. Internal exits therefore call
     * super.goBack to skip this override.
     */
    override fun goBack() {
        openCloseAlert()
    }

    /**
     * Toggles whether the reply author is tagged, which affects the next send.
     */
    fun onMentionedChanged() {
        updateState(newState = state.value.copy(isMentioned = !state.value.isMentioned))
    }

    /**
     * Until this runs, setChanged does nothing.
     */
    fun setEditorReady() {
        updateState(newState = state.value.copy(editorReady = true))
    }

    /**
     * Puts the invalid URL message into errorMessage, where clearErrorMessage can remove it later.
     */
    fun showLinkError() {
        updateState(newState = state.value.copy(errorMessage = R.string.invalid_url_error))
    }

}
