/*
 * Drives the post creation screen. It loads the current user on start, listens on the event bus
 * for table-of-contents selections and attachment updates, validates the title and body, and
 * submits the post through the interactor. Every change is written as a copy of PostCreationState
 * into the state flow. After a successful submit it emits a PostCreated event and closes the
 * screen, first showing a thanks dialog when the post needs review and carries attachments or
 * links. Back navigation goes through openAlert, which asks for confirmation only for an edited,
 * non-empty draft when there is no global error.
 */
package com.melvivik.sdk.mojo.social.main.features.post.create.internal

import android.text.Spannable
import androidx.lifecycle.viewModelScope
import com.melvivik.sdk.mojo.social.main.R
import com.melvivik.sdk.mojo.social.base.addons.Resources
import com.melvivik.sdk.mojo.social.base.event.BaseEvent
import com.melvivik.sdk.mojo.social.base.event.EventBus
import com.melvivik.sdk.mojo.social.base.models.Annotation
import com.melvivik.sdk.mojo.social.base.models.AnnotationLink
import com.melvivik.sdk.mojo.social.base.models.AnnotationType
import com.melvivik.sdk.mojo.social.base.models.PostSelectionData
import com.melvivik.sdk.mojo.social.base.models.TOCMenuFromType
import com.melvivik.sdk.mojo.social.base.models.TOCMenuItem
import com.melvivik.sdk.mojo.social.base.models.TOCMenuSelectionData
import com.melvivik.sdk.mojo.social.base.models.v2.post.PostV2
import com.melvivik.sdk.mojo.social.base.network.models.Attachment
import com.melvivik.sdk.mojo.social.base.network.models.ReviewStatus
import com.melvivik.sdk.mojo.social.base.state.GlobalViewState
import com.melvivik.sdk.mojo.social.main.analytics.PostsAnalyticsManager
import com.melvivik.sdk.mojo.social.main.analytics.RichTextAnalyticsManager
import com.melvivik.sdk.mojo.social.main.common.ui.extensions.HtmlEncoder
import com.melvivik.sdk.mojo.social.main.common.ui.model.FileType
import com.melvivik.sdk.mojo.social.main.common.ui.model.MenuItemLeveled
import com.melvivik.sdk.mojo.social.main.common.ui.state.ActionAlertDialogState
import com.melvivik.sdk.mojo.social.main.common.viewmodels.BaseNavigationViewModel
import com.melvivik.sdk.mojo.social.main.event.MojoSdkEvent
import com.melvivik.sdk.mojo.social.main.event.MojoSdkEventDispatcher
import com.melvivik.sdk.mojo.social.main.event.helper.quoteClickedSendEvent
import com.melvivik.sdk.mojo.social.main.features.comments.mappers.menu.MenuItemToLinkMapper
import com.melvivik.sdk.mojo.social.main.features.comments.mappers.menu.TOCMenuStateMapper
import com.melvivik.sdk.mojo.social.main.features.comments.mappers.user.UserMapper
import com.melvivik.sdk.mojo.social.main.features.comments.ui.event.AttachmentEvent
import com.melvivik.sdk.mojo.social.main.features.comments.ui.event.PostsFilterEvent
import com.melvivik.sdk.mojo.social.main.providers.toc.TocProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect

/**
 * isMainScreen and whether the close was a cancel together decide which event, if any, closeScreen
 * sends before navigating back.
 */
internal class PostCreationViewModel(
    private val postCreationInteractor: PostCreationInteractor,
    override val router: PostCreationRouter,
    private val resources: Resources,
    private val mojoSdkEventDispatcher: MojoSdkEventDispatcher,
    val eventBus: EventBus,
    val richTextAnalyticsManager: RichTextAnalyticsManager,
    private val postsAnalyticsManager: PostsAnalyticsManager,
    private val tocProvider: TocProvider,
    scope: CoroutineScope? = null,
    private val isMainScreen: Boolean,
    postSelectionData: PostSelectionData,
) :
    BaseNavigationViewModel<PostCreationState>(scope) {

    /**
     * The initial menu state maps the provider's table of contents together with the selection's
     * annotation link; the toc is read once here.
     */
    override val _state = MutableStateFlow(
        PostCreationState(
            postSelectionData = postSelectionData,
            TOCMenuState = TOCMenuStateMapper.map(
                Pair(
                    tocProvider.toc,
                    postSelectionData.annotationLink
                )
            ),
        )
    )

    init {
        // Loading is set and then cleared within the same block. On failure loading is cleared and
        // the error is mapped to a message resource. The file types are always photo and file.
        doBackground(
            block = {
                _state.value = state.value.copy(loading = true)
                _state.value = _state.value.copy(
                    user = UserMapper.userV2ToUser(postCreationInteractor.getUser()),
                    loading = false,
                    fileTypes = listOf(FileType.PHOTO, FileType.FILE)
                )
            },
            onError = { _state.value = state.value.copy(loading = false, errorMessage = it.mapError()) },
            isGlobal = true,
        )
        // Starts listening in init, so menu selections and attachment updates are applied whenever
        // they arrive while the screen lives.
        observeEvents()
    }

    private fun clearAlertState() {
        updateState(currentState.copy(alertDialogState = null))
    }

    /**
     * There are four cases. A submit from a non-main screen re-initialises the posts filter. A
     * cancel on the main screen emits Close. The other two cases send nothing. Every case then
     * navigates back.
     */
    private fun closeScreen(isCanceled: Boolean) {
        if (!isMainScreen && !isCanceled) {
            viewModelScope.launch {
                eventBus.send(PostsFilterEvent.ReInitialize)
            }
        } else if (isMainScreen && isCanceled) {
            viewModelScope.launch {
                mojoSdkEventDispatcher.emit(MojoSdkEvent.Close)
            }
        }
        // goBack() is overridden to show the discard alert, so navigate with the base implementation
        super.goBack()
    }

    /**
     * The dialog action clears the alert before running onAction, so the dialog is gone before the
     * screen closes.
     */
    private fun openThanksAlert(onAction: () -> Unit) {
        updateState(
            currentState.copy(
                alertDialogState= ActionAlertDialogState(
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
     * The new post's id becomes a QUESTION annotation link, sent together with isMainScreen.
     */
    private suspend fun sendPostCreatedEvent(post: PostV2) {
        mojoSdkEventDispatcher.emit(
            MojoSdkEvent.PostCreated(
                Annotation(
                    type = AnnotationType.QUESTION,
                    annotationId = AnnotationLink(post.id.toString())
                ),
                isMainScreen
            )
        )
    }

    /**
     * Sets isTOCMenuSelected, after which createPost sends the chosen menu item's link instead of
     * the selection's original annotation link.
     */
    private fun updateSelectedMenuItem(selectedMenuItem: MenuItemLeveled) {
        updateState(
            state.value.copy(
                TOCMenuState = state.value.TOCMenuState.copy(
                    selectedItem = selectedMenuItem
                ),
                isTOCMenuSelected = true
            )
        )
    }

    /**
     * Any other event type on the bus is ignored.
     */
    private fun watchForEvents(event: BaseEvent) {
        if (event is PostCreationEvent.SelectMenuItem) {
            updateSelectedMenuItem(selectedMenuItem = event.item)
        }
        else if (event is AttachmentEvent.UpdateAttachments)
            updateAttachments(event.attachments)
    }

    /**
     * Resets the validation message that createPost sets when a check fails.
     */
    fun clearActionMessage() {
        updateState(
            currentState.copy(
                actionMessage = null
            )
        )
    }

    /**
     * The title is checked before the body, so at most one error is raised per call. isTitleShort
     * is false for a blank title: "abc" fails with length 3 < 5, while "" passes on to the body
     * check.
     */
    fun createPost(title: String, htmlText: String) {
        when {
            isTitleShort(title) -> {
                updateState(
                    currentState.copy(
                        titleError = true,
                        loading = false,
                        actionMessage = R.string.post_creation_post_title_length_error_message
                    )
                )
            }

            // The HTML is stripped of tags first, so "<p>&nbsp;</p>" becomes " ", trims to empty
            // and counts as no body.
            isPostNotPresent(htmlText) -> {
                updateState(
                    currentState.copy(
                        postDescriptionError = true,
                        loading = false,
                        actionMessage = R.string.post_creation_post_description_error_message
                    )
                )
            }

            else -> {
                // Contents come from the chosen menu item when one was picked, otherwise from the
                // selection's annotation link. The title is trimmed and the selection ranges go as
                // tags.
                doBackground(
                    block = {
                        updateState(
                            currentState.copy(
                                loading = true
                            )
                        )
                        val post = postCreationInteractor.createPost(
                            rawText = currentState.postSelectionData.selectedText,
                            contentsTables = tocProvider.toc,
                            contents = if (currentState.isTOCMenuSelected)
                                MenuItemToLinkMapper.map(currentState.TOCMenuState.selectedItem)
                            else
                                currentState.postSelectionData.annotationLink,
                            title = title.trim(),
                            html = htmlText,
                            attachments = currentState.attachments,
                            tags = currentState.postSelectionData.ranges
                        )
                        if (currentState.postSelectionData.selectedText == null) {
                            // Which analytics event fires depends only on whether the selection
                            // carried text.
                            postsAnalyticsManager.trackCreateNewPost()
                        } else {
                            postsAnalyticsManager.trackCreateNewPostWithSelectedText()
                        }
                        updateState(currentState.copy(loading = false))
                        if (
                            post.reviewStatus == ReviewStatus.NEEDS_REVIEW &&
                            (state.value.hasAttachments() || state.value.hasLinks())
                        ) {
                            // Only a NEEDS_REVIEW post with attachments or links waits for the
                            // user. The event and close run when Continue is tapped, launched in
                            // viewModelScope because the callback is not suspending.
                            openThanksAlert {
                                viewModelScope.launch {
                                    sendPostCreatedEvent(post = post)
                                    // Navigation in closeScreen is done on the main dispatcher.
                                    withContext(Dispatchers.Main) {
                                        closeScreen(isCanceled = false)
                                    }
                                }
                            }
                        } else {
                            // Without the thanks dialog, the event is emitted and the screen
                            // closes at once.
                            sendPostCreatedEvent(post = post)
                            withContext(Dispatchers.Main) {
                                closeScreen(isCanceled = false)
                            }
                        }
                    },
                    onError = {
                        _state.value = state.value.copy(loading = false, errorMessage = it.mapError())
                    }
                )
            }
        }
    }

    /**
     * Closes directly as a cancel when there is a global error, nothing was marked changed, or the
     * body is empty. Otherwise it shows the discard dialog, whose action also closes as a cancel.
     */
    fun openAlert() {
        if (globalViewState.value is GlobalViewState.Error || !currentState.changed || currentState.postBody.isEmpty()) {
            closeScreen(true)
        } else {
            updateState(
                currentState.copy(
                    alertDialogState = ActionAlertDialogState(
                        message = resources.getString(R.string.post_creation_close_dialog_text_after_change),
                        onAction = { closeScreen(true) },
                        onDismiss = { clearAlertState() }
                    )
                )
            )
        }
    }

    /**
     * This can only clear the description error, never raise it. The flag stays set only while the
     * new body is still empty after HTML stripping.
     */
    fun postBodyUpdate(postBody: Spannable) {
        val hasDescriptionError = state.value.postDescriptionError && isPostNotPresent(HtmlEncoder.toHtml(postBody))
        updateState(
            currentState.copy(
                postBody = postBody,
                postDescriptionError = hasDescriptionError
            )
        )
    }

    /**
     * Forwards the tapped link along with the selection ranges of the post.
     */
    fun quoteClicked(link: AnnotationLink) {
        quoteClickedSendEvent(eventBus, link, currentState.postSelectionData.ranges)
    }

    /**
     * Changes reported before setEditorReady are ignored, so they do not count as edits for the
     * discard dialog.
     */
    fun setChanged() {
        if (state.value.editorReady)
            updateState(state.value.copy(changed = true))
    }

    /**
     * Like the body, this only clears an existing error once the title becomes valid. The stored
     * title is cut to 100 characters.
     */
    fun titleUpdated(title: String) {
        val titleError = if (state.value.titleError) !isTitleValid(title) else false
        updateState(
            currentState.copy(
                title = title.take(POST_TITLE_MAX_LENGTH),
                titleError = titleError
            )
        )
    }

    /**
     * Passes a copy of the currently selected item. A new choice takes effect only when a
     * SelectMenuItem event arrives on the bus.
     */
    fun toTOCMenu() {
        router.toTOCMenu(
            TOCMenuSelectionData(
                annotationLink = state.value.postSelectionData.annotationLink,
                linksTable = tocProvider.toc,
                selectedItemTOC = TOCMenuItem(
                    unit = state.value.TOCMenuState.selectedItem.unit,
                    label = state.value.TOCMenuState.selectedItem.label,
                    level = state.value.TOCMenuState.selectedItem.level,
                    path = state.value.TOCMenuState.selectedItem.path
                )
            ),
            tocMenuFromType = TOCMenuFromType.POST_CREATION
        )
    }

    /**
     * Collection runs until viewModelScope is cancelled.
     */
    private fun observeEvents() {
        viewModelScope.launch {
            eventBus.events.collect {
                watchForEvents(it)
            }
        }
    }

    /**
     * Replaces the whole list rather than appending to it.
     */
    private fun updateAttachments(attachments: List<Attachment>) {
        updateState(state.value.copy(attachments = attachments))
    }

    fun clearErrorMessage() {
        updateState(
            state.value.copy(
                errorMessage = null
            )
        )
    }

    /**
     * Back presses go to the discard check. closeScreen calls the base goBack so this override is
     * not re-entered.
     */
    override fun goBack() {
        openAlert()
    }

    fun setEditorReady() {
        updateState(state.value.copy(editorReady = true))
    }

    fun showLinkError() {
        updateState(
            state.value.copy(
                errorMessage = R.string.invalid_url_error
            )
        )
    }

    internal companion object {
        const val POST_TITLE_MIN_LENGTH = 5
        const val POST_TITLE_MAX_LENGTH = 100

        /**
         * Compares trimmed lengths: "  ab  " trims to 2 and is short, while a blank title is never
         * short.
         */
        fun isTitleShort(title: String) =
            title.trim().isNotBlank() && title.trim().length < POST_TITLE_MIN_LENGTH

        /**
         * Valid means a trimmed length from 5 to 99, or a blank title.
         */
        fun isTitleValid(title: String) =
            !isTitleShort(title) && title.trim().length < POST_TITLE_MAX_LENGTH

        /**
         * A null input, or HTML holding only tags, line breaks and whitespace, counts as no post.
         */
        fun isPostNotPresent(htmlText: String?) = htmlText.trimHtml()?.trim().isNullOrEmpty()
    }
}

// Strips HTML tags, turns &nbsp; into spaces and drops line breaks
internal fun String?.trimHtml() = this?.replace("<.*?>".toRegex(), "")
        ?.replace("&nbsp;", " ")
        ?.replace("\r", "")
        ?.replace("\n", "")
