/*
 * Renders the post edit screen without holding any state of its own. Every value it shows comes
 * from two State holders, EditPostState and AttachmentState, and each user action goes back
 * through a callback passed in, so the caller owns every change. A weighted, scrollable column
 * stacks an optional quoted selection, the title field, the rich-text body editor, the attachments
 * and a divider. Below it, a fixed row shows the author and the update button. Reading
 * viewState.value during composition means each new state from the caller recomposes the screen.
 * On update, the body is turned into HTML and sent with the title to onUpdateClick.
 */
package com.melvivik.sdk.mojo.social.main.features.post.edit.compose

import android.content.ClipboardManager
import android.text.Spannable
import android.text.SpannableString

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.stringResource

import com.melvivik.sdk.mojo.social.base.models.AnnotationLink
import com.melvivik.sdk.mojo.social.base.network.models.Attachment
import com.melvivik.sdk.mojo.social.main.R
import com.melvivik.sdk.mojo.social.main.analytics.RichTextAnalyticsManager
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.MojoButton
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.MojoDivider
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.PostAttachments
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.PostInfo
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.PostSelection
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.PostText
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.PostTitle
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.Title
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.mojo.social.main.common.ui.extensions.HtmlEncoder
import com.melvivik.sdk.mojo.social.main.features.comments.ui.state.AttachmentState
import com.melvivik.sdk.mojo.social.main.features.post.edit.internal.EditPostState
import com.melvivik.sdk.mojo.social.main.helpers.annotationlink.AnnotationLinkHelper
import com.melvivik.sdk.mojo.social.main.providers.toc.TocProvider

import androidx.compose.runtime.State

/**
 * Only parameters with defaults can be left out. The clipboard, focusRequester and onEditorReady
 * are passed straight to PostText, and focusRequester is also used by the update button.
 */
@Composable
internal fun EditPostContent(richTextAnalyticsManager: RichTextAnalyticsManager,
                    modifier: Modifier = Modifier,
                    focusRequester: FocusRequester,
                    viewState: State<EditPostState>,
                    attachmentViewState: State<AttachmentState>,
                    onUpdateClick: (String, String) -> Unit,
                    onTitleChange: (String) -> Unit,
                    onQuoteClick: (AnnotationLink, List<Map<String, Any?>>) -> Unit,
                    onBodyChange: (Spannable) -> Unit = {},
                    onAttachmentClick: () -> Unit,
                    onAttachmentOpenClick: (Attachment) -> Unit,
                    onCancelAttachment: (Attachment) -> Unit,
                    onBack: () -> Unit = {},
                    onShowError: () -> Unit = {},
                    clipboard: ClipboardManager,
                    onEditorReady: () -> Unit,) {
    // All fields are read from one snapshot of viewState at the start of composition. The click
    // lambdas below capture these locals, so an update sends the title and body from the latest
    // composition.
    val postSelectionData = viewState.value.postSelectionData
    val updateButtonEnabled = viewState.value.updateButtonEnabled
    val title = viewState.value.title
    // A null text becomes an empty SpannableString, so PostText and HtmlEncoder.toHtml never get
    // null.
    val body = viewState.value.text ?: SpannableString("")
    val user = viewState.value.user
    val titleError = viewState.value.titleError
    // remember keeps the first TocProvider.toc read for as long as this call stays in the
    // composition, so a later change to TocProvider.toc is not seen here.
    val toc = remember { TocProvider.toc }

    Column(modifier = modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally) {
        // Scrollable editor area above the action row
        Column(modifier = Modifier.weight(5f, false).verticalScroll(rememberScrollState())) {
            // The quoted selection block is shown only when AnnotationLinkHelper.isRoot reports
            // that the link is not the root of the table of contents.
            val isRoot = AnnotationLinkHelper.isRoot(toc, postSelectionData.annotationLink)
            if (!isRoot) {
                Title(textId = R.string.post_selection_label)

                PostSelection(modifier = Modifier.padding(bottom = Padding.huge),
                        selectedText = postSelectionData.selectedText,
                        unitName = AnnotationLinkHelper.getUnitName(toc, postSelectionData.annotationLink),
                        link = postSelectionData.annotationLink,
                        ranges = postSelectionData.ranges as List<Map<String, Any>>,
                        onClick = onQuoteClick ,
                )
            }

            // Back navigation is wired through the title field through onBack, which defaults to
            // doing nothing.
            PostTitle(modifier = Modifier.padding(bottom = Padding.tiny),
                    title = title,
                    error = titleError,
                    onTitleChange = onTitleChange,
                    onBack = onBack
            )

            // Each edit of the body is forwarded as a Spannable to onBodyChange. The caller is
            // expected to write it back into viewState.text so the next composition shows it.
            PostText(modifier = Modifier.padding(vertical = Padding.large),
                richTextAnalyticsManager = richTextAnalyticsManager,
                focusRequester = focusRequester,
                labelRes = R.string.post_body_label,
                text = body,
                hintText = stringResource(R.string.post_body_hint),
                onTextChanged = { onBodyChange(it) },
                onAttachmentClick = onAttachmentClick,
                onShowError = onShowError,
                clipboard = clipboard,
                onEditorReady = onEditorReady,
            )

            // isEnabled is false while viewState reports loading, so the attachment controls
            // follow the update progress.
            PostAttachments(attachments = attachmentViewState.value.attachments,
                    onAttachmentClick =  onAttachmentOpenClick ,
                    onCancelAttachmentClick = onCancelAttachment,
                    isEnabled = !viewState.value.loading
            )

            MojoDivider()
        }

        Row(modifier = Modifier.fillMaxWidth().padding(top = Padding.medium),
                horizontalArrangement = if (user == null) Arrangement.End else Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically) {
            if (user != null) {
                PostInfo(username = user.userName,
                        initials = user.avatar.initials,
                        iconStartColor = user.avatar.startColor,
                        iconEndColor = user.avatar.endColor,
                        imageUrl = user.avatar.imageUrl,
                        null
                )
            }

            MojoButton(label = stringResource(R.string.post_edit_button_label),
                    enabled = updateButtonEnabled,
                    onClick = {
                        focusRequester.requestFocus()

                        onUpdateClick(title, HtmlEncoder.toHtml(body))
                    }
            )
        }
    }
}
