/*
 * Holds the editing state of an existing post and turns editor input into a saved update. The
 * starting state is built from the given post info, with its HTML body parsed into styled text. On
 * creation the view model loads the user in the background, publishes the post's attachments on
 * the event bus and then listens for attachment changes. Editor callbacks keep the title, body and
 * changed flag in state. updatePost checks the input, sends the edit through the interactor,
 * broadcasts the result and leaves the screen, sometimes after a thanks dialog.
 */
package com.melvivik.sdk.mojo.social.main.features.post.edit.internal

import android.text.Spannable

import androidx.lifecycle.viewModelScope

import com.melvivik.sdk.mojo.social.base.addons.Resources
import com.melvivik.sdk.mojo.social.base.event.BaseEvent
import com.melvivik.sdk.mojo.social.base.event.EventBus
import com.melvivik.sdk.mojo.social.base.models.AnnotationLink
import com.melvivik.sdk.mojo.social.base.models.EditPostInfo
import com.melvivik.sdk.mojo.social.base.models.PostSelectionData
import com.melvivik.sdk.mojo.social.base.network.models.Attachment
import com.melvivik.sdk.mojo.social.base.network.models.ReviewStatus
import com.melvivik.sdk.mojo.social.base.state.GlobalViewState
import com.melvivik.sdk.mojo.social.main.R
import com.melvivik.sdk.mojo.social.main.analytics.RichTextAnalyticsManager
import com.melvivik.sdk.mojo.social.main.common.ui.extensions.HtmlParser
import com.melvivik.sdk.mojo.social.main.common.ui.model.FileType
import com.melvivik.sdk.mojo.social.main.common.ui.state.ActionAlertDialogState
import com.melvivik.sdk.mojo.social.main.common.viewmodels.BaseNavigationViewModel
import com.melvivik.sdk.mojo.social.main.event.MojoSdkEvent
import com.melvivik.sdk.mojo.social.main.event.MojoSdkEventDispatcher
import com.melvivik.sdk.mojo.social.main.event.helper.quoteClickedSendEvent
import com.melvivik.sdk.mojo.social.main.features.comments.mappers.user.UserMapper
import com.melvivik.sdk.mojo.social.main.features.comments.ui.event.AttachmentEvent
import com.melvivik.sdk.mojo.social.main.features.comments.ui.event.PostsFilterEvent
import com.melvivik.sdk.mojo.social.main.features.comments.ui.event.SinglePostEvent
import com.melvivik.sdk.mojo.social.main.features.post.create.internal.PostCreationViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class EditPostViewModel(
    private val editPostInteractor: EditPostInteractor,
    private val resources: Resources,
    override val router: EditPostRouter,
    val eventBus: EventBus,
    private val mojoSdkEventDispatcher: MojoSdkEventDispatcher,
    val richTextAnalyticsManager: RichTextAnalyticsManager,
    coroutineScope: CoroutineScope? = null,
    postSelectionData: PostSelectionData,
    private val editPostInfo: EditPostInfo
) : BaseNavigationViewModel<EditPostState>(coroutineScope) {

    /**
     * The initial state already holds the post's title, parsed body and attachments, so the editor
     * can render them before the background load in init finishes.
     */
    override val _state: MutableStateFlow<EditPostState> =
        MutableStateFlow(
            EditPostState(
                postId = editPostInfo.postId,
                title = editPostInfo.title,
                text = HtmlParser.fromHtml(
                    tHTML = editPostInfo.text,
                ),
                postSelectionData = postSelectionData,
                attachments = editPostInfo.attachments
            )
        )

    /**
     * Every back request goes through openAlert, so unsaved edits prompt before the screen closes.
     */
    override fun goBack() = openAlert()

    private fun clearAlertDialogState() {
        updateState(
            currentState.copy(
                alertDialogState = null,
            )
        )
    }

    /**
     * The dialog's action clears the dialog state before it runs the given callback, so the dialog
     * is gone before the follow-up work starts.
     */
    private fun openThanksAlert(onAction: () -> Unit) {
        updateState(
            currentState.copy(
                alertDialogState = ActionAlertDialogState(
                    label = resources.getString(R.string.post_creation_thanks_text),
                    message = resources.getString(R.string.post_creation_thanks_secondary_text),
                    okButtonText = R.string.button_continue,
                    onAction = {
                        clearAlertDialogState()
                        onAction.invoke()
                    }
                )
            )
        )
    }

    /**
     * The first state write sets loading. The second adds the mapped user and file types and
     * resets loading, and attachments are published only after the user loads. On failure the
     * error is mapped into state and loading is turned off.
     */
    init {
        doBackground(
            block = {
                _state.value = _state.value.copy(
                    loading = true
                )
                _state.value = _state.value.copy(
                    user = UserMapper.userV2ToUser(editPostInteractor.getUser()),
                    loading = false,
                    fileTypes = listOf(FileType.PHOTO, FileType.FILE),
                )
                eventBus.send(
                    AttachmentEvent.ReceiveAttachments(editPostInfo.attachments)
                )
            },
            onError = {
                _state.value = _state.value.copy(
                    errorMessage = mapError(it),
                    loading = false
                )
            },
            isGlobal = true
        )
        // Runs right after the background load is launched, so collecting starts without waiting
        // for that load to finish.
        observeEvents()
    }

    private fun observeEvents() {
        // Collection is bound to viewModelScope, so it stops when the view model is cleared.
        viewModelScope.launch {
            eventBus.events.collect { baseEvent -> watchForEvents(baseEvent) }
        }
    }

    /**
     * Only UpdateAttachments changes state; any other event on the bus is ignored here.
     */
    private fun watchForEvents(baseEvent: BaseEvent) {
        when (baseEvent) {
            is AttachmentEvent.UpdateAttachments -> updateAttachments(baseEvent.attachments)
        }
    }

    fun clearErrorMessage() = updateState(
        currentState.copy(
            errorMessage = null,
        )
    )

    fun clearActionMessage() = updateState(
        currentState.copy(
            actionMessage = null,
        )
    )

    /**
     * Until this is called, setChanged has no effect.
     */
    fun setEditorReady() =
        updateState(
            currentState.copy(
                editorReady = true,
            )
        )

    /**
     * Leaves at once when the global state is an error or nothing has changed. Otherwise it shows
     * a confirm dialog, where confirming navigates back and cancelling or dismissing only clears
     * the dialog.
     */
    fun openAlert() {
        if (globalViewState.value is GlobalViewState.Error || !currentState.changed) super.goBack()
        else updateState(
            currentState.copy(
                alertDialogState = ActionAlertDialogState(
                    message = resources.getString(R.string.post_edit_alert_message),
                    onAction = {
                        super.goBack()
                    },
                    onCancel = {
                        clearAlertDialogState()
                    }
                ) {
                    // The trailing lambda also clears the dialog, just like the cancel callback.
                    clearAlertDialogState()
                }
            )
        )
    }

    /**
     * Passes the current selection ranges along with the tapped link to the shared quote-click
     * helper.
     */
    fun quoteClicked(link: AnnotationLink) {
        quoteClickedSendEvent(eventBus, link, currentState.postSelectionData.ranges)
    }

    fun showLinkError() = updateState(
        currentState.copy(
            errorMessage = R.string.invalid_url_error
        )
    )

    /**
     * Replaces the whole attachment list with the list from the event; it does not merge the two.
     */
    private fun updateAttachments(list: List<Attachment>) {
        updateState(
            currentState.copy(
                attachments = list,
            )
        )
    }

    /**
     * Changes reported before the editor is ready are dropped, so the back alert only appears for
     * later edits.
     */
    fun setChanged() {
        if (currentState.editorReady) {
            updateState(
                currentState.copy(
                    changed = true,
                )
            )
        }
    }

    /**
     * Stores the styled body as given; nothing is checked until updatePost.
     */
    fun bodyUpdated(text: Spannable) {
        updateState(
            currentState.copy(
                text = text
            )
        )
    }

    /**
     * The stored title is cut to 100 characters, so a 130-character entry keeps its first 100.
     * titleError can only go from true to false here: it stays true only while the full typed
     * title is still invalid, and typing never sets it.
     */
    fun titleUpdated(title: String) {
        updateState(
            currentState.copy(
                title = title.take(POST_TITLE_MAX_LENGTH),
                titleError = currentState.titleError && !PostCreationViewModel.isTitleValid(title)
            )
        )
    }

    /**
     * Checks run in order, so a short title is reported first and the body is not checked in that
     * call.
     */
    fun updatePost(title: String, text: String?) {
        when {
            // A short title sets the title error and an action message, then returns without
            // calling the interactor.
            PostCreationViewModel.isTitleShort(title) -> {
                updateState(
                    currentState.copy(
                        titleError = true,
                        actionMessage = R.string.post_creation_post_title_length_error_message,
                        loading = false
                    )
                )
            }
            // A missing body sets the description error and its message, again without a network
            // call.
            PostCreationViewModel.isPostNotPresent(text) -> {
                updateState(
                    currentState.copy(
                        postDescriptionError = true,
                        actionMessage = R.string.post_creation_post_description_error_message,
                        loading = false
                    )
                )
            }
            else -> doBackground(
                block = {
                    updateState(
                        currentState.copy(
                            loading = true
                        )
                    )
                    val result = editPostInteractor.updatePost(
                        postId = editPostInfo.postId,
                        title = title,
                        text = text,
                        attachments = currentState.attachments,
                        highlights = currentState.postSelectionData.selectedText,
                        links = currentState.postSelectionData.ranges as List<Map<String, Any>>,
                    )

                    eventBus.send(
                        SinglePostEvent.ReInitPost
                    )

                    eventBus.send(
                        PostsFilterEvent.UpdateEditedPost(
                            EditPostInfo(
                                postId = result.id,
                                title = result.title,
                                text = result.content.html,
                                attachments = result.content.attachments
                            )
                        )
                    )

                    updateState(
                        currentState.copy(
                            loading = false
                        )
                    )

                    // Posts held for review show a thanks alert first; the screen closes once it is confirmed
                    if (result.reviewStatus == ReviewStatus.NEEDS_REVIEW &&
                        (currentState.hasAttachments() || currentState.hasLinks())
                    ) {
                        // The callback runs when the user confirms the thanks dialog. It starts a
                        // new coroutine in viewModelScope because the doBackground block has
                        // already finished by then.
                        openThanksAlert {
                            viewModelScope.launch {
                                mojoSdkEventDispatcher.emit(
                                    MojoSdkEvent.PostUpdated(editPostInfo.postId)
                                )
                                // Navigation runs on the main dispatcher, whatever thread the emit
                                // finished on.
                                withContext(Dispatchers.Main) {
                                    super.goBack()
                                }
                            }
                        }
                    } else {
                        // If the post is not held for review, or has no attachments or links, the
                        // update event is emitted and the screen closes with no dialog.
                        mojoSdkEventDispatcher.emit(MojoSdkEvent.PostUpdated(editPostInfo.postId))
                        withContext(Dispatchers.Main) {
                            super.goBack()
                        }
                    }
                },
                onError = {
                    _state.value = _state.value.copy(
                        errorMessage = mapError(it),
                        loading = false
                    )
                }
            )
        }
    }

    /**
     * The maximum title length is used by titleUpdated to cut the title. The index constants are
     * public and not read in this class.
     */
    companion object {
        private const val POST_TITLE_MAX_LENGTH = 100
        private const val POST_TITLE_MIN_LENGTH = 5
        const val TITLE_INDEX = 2
        const val BODY_INDEX = 3
    }


}
