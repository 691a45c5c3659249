/*
 * Builds the screen for composing a new post. A scrollable upper area shows either the quoted
 * selection or a chapter menu, then the title field, the rich-text body editor and the attachment
 * list. Below it sit a divider, a row with the author's info and the post button, and a version
 * caption. Screen data comes in through two Compose State holders that are read during
 * composition, and every user edit goes out through the callbacks. The body text is held locally,
 * and when the button is pressed it is converted to HTML and passed with the current title to
 * onSaveClick.
 */
package com.melvivik.sdk.mojo.social.main.features.post.create.compose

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
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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
import com.melvivik.sdk.mojo.social.main.common.ui.compose.theme.pearsonMojoColors
import com.melvivik.sdk.mojo.social.main.common.ui.extensions.HtmlEncoder
import com.melvivik.sdk.mojo.social.main.features.comments.ui.state.AttachmentState
import com.melvivik.sdk.mojo.social.main.features.post.create.internal.PostCreationState
import com.melvivik.sdk.mojo.social.main.helpers.annotationlink.AnnotationLinkHelper
import com.melvivik.sdk.mojo.social.main.providers.config.MojoSdkBuildConfigProviderImpl
import com.melvivik.sdk.mojo.social.main.providers.toc.TocProvider

/**
 * Every read of viewState.value and attachmentViewState.value below happens during composition, so
 * any new state value recomposes the affected parts. The only state this function keeps itself is
 * the body text and the scroll position.
 */
@Composable
internal fun PostCreationContent(
    richTextAnalyticsManager: RichTextAnalyticsManager,
    modifier: Modifier = Modifier,
    focusRequester: FocusRequester,
    viewState: State<PostCreationState>,
    attachmentViewState: State<AttachmentState>,
    onSaveClick: (String, String) -> Unit,
    onTitleChange: (String) -> Unit,
    onMenuExpanded: () -> Unit = {},
    onQuoteClick: (AnnotationLink, List<Map<String, Any>>?) -> Unit,
    onPostBodyChange: (Spannable) -> Unit,
    onAttachmentClick: () -> Unit,
    onAttachmentOpenClick: (Attachment) -> Unit,
    onCancelAttachment: (Attachment) -> Unit = {},
    onBack: () -> Unit = {},
    onShowError: () -> Unit = {},
    clipboard: ClipboardManager,
    onEditorReady: () -> Unit
) {
    // The body starts empty and is not taken from viewState. This local copy is what the save
    // button encodes, so each edit must update it as well as call onPostBodyChange. It survives
    // recomposition because it is remembered.
    var postText by remember {
        mutableStateOf<Spannable>(SpannableString.valueOf(""))
    }

    // This scroll position belongs to the inner column only, so the divider, button row and
    // version caption stay outside the scrolling area.
    val scrollState = rememberScrollState()

    // Captured once, on first composition, because remember has no keys. Every later unit-name
    // lookup on this screen uses this same table, even if TocProvider.toc changes afterwards.
    val table = remember { TocProvider.toc }

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // In the outer Column, the weighted child gets the space left after the divider, button
        // row and caption are measured. With fill = false it can be shorter than that space, so
        // short content keeps the button row right under it. Long content is capped at that space
        // and scrolls instead.
        Column(
            modifier = Modifier
                .weight(5f, fill = false)
                .verticalScroll(scrollState)
        ) {
            // Show either quote or chapter title
            viewState.value.postSelectionData.selectedText?.let {
                // This branch runs only when selectedText is non-null. The let block returns the
                // last composable's Unit, which is never null, so the run branch below cannot also
                // run.
                Title(R.string.post_selection_label)
                // The unit name comes from the cached table of contents combined with the
                // selection's annotation link. Tapping the quote hands that link and the ranges to
                // onQuoteClick.
                PostSelection(
                    modifier = Modifier.padding(bottom = Padding.huge),
                    selectedText = viewState.value.postSelectionData.selectedText,
                    unitName = AnnotationLinkHelper.getUnitName(
                        table,
                        viewState.value.postSelectionData.annotationLink
                    ),
                    link = viewState.value.postSelectionData.annotationLink,
                    ranges = viewState.value.postSelectionData.ranges as List<Map<String, Any>>,
                    onClick = onQuoteClick
                )
            } ?: run {
                // With no quoted text, the user chooses a chapter instead. The menu always starts
                // collapsed here, and onExpand only tells the caller it was opened.
                Title(R.string.chapter)
                PostSelectionMenu(
                    modifier = Modifier.padding(bottom = Padding.large),
                    viewState = viewState,
                    isExpanded = false,
                    onExpand = onMenuExpanded
                )
            }
            // Title
            PostTitle(
                modifier = Modifier.padding(bottom = Padding.tiny),
                title = viewState.value.title,
                error = viewState.value.titleError,
                onTitleChange = onTitleChange,
                onBack = onBack
            )
            // Text
            PostText(
                richTextAnalyticsManager = richTextAnalyticsManager,
                modifier = Modifier.padding(vertical = Padding.large),
                focusRequester = focusRequester,
                labelRes = R.string.post_body_label,
                hintText = stringResource(R.string.post_body_hint),
                text = postText,
                onTextChanged = {
                    postText = it
                    onPostBodyChange(it)
                },
                onAttachmentClick = onAttachmentClick,
                onShowError = onShowError,
                clipboard = clipboard,
                onEditorReady = onEditorReady
            )
            // Show attachments
            PostAttachments(
                attachments = attachmentViewState.value.attachments,
                onAttachmentClick = onAttachmentOpenClick,
                onCancelAttachmentClick = onCancelAttachment,
                isEnabled = !viewState.value.loading
            )
        }
        // Divider
        MojoDivider()
        // When there is no user, only the button is in the row, so End pushes it to the right.
        // When a user exists, SpaceBetween puts the avatar at the left edge and the button at the
        // right.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = Padding.medium),
            horizontalArrangement = if (viewState.value.user == null) Arrangement.End else Arrangement.SpaceBetween
        ) {
            // Post avatar
            viewState.value.user?.let {
                // The post does not exist yet, so no creation time is shown and it is never marked
                // as edited.
                PostInfo(
                    username = it.userName,
                    initials = it.avatar.initials,
                    iconStartColor = it.avatar.startColor,
                    iconEndColor = it.avatar.endColor,
                    imageUrl = it.avatar.imageUrl,
                    creationTime = null,
                    isEdited = false
                )
            }
            // Post button
            MojoButton(
                label = stringResource(R.string.post_creation_button_label),
                enabled = viewState.value.postButtonEnabled,
                onClick = {
                    focusRequester.requestFocus()
                    onSaveClick(
                        viewState.value.title, HtmlEncoder.toHtml(postText)
                    )
                }
            )
        }

        // This is drawn last, below the button row and outside the scrolling area. In most builds
        // it adds nothing.
        ShowSdkSnapshotVersion()
    }
}

/**
 * Shows the SDK version name as a caption only for snapshot builds. For example, "2.1.0-snapshot"
 * matches because the check ignores case and is shown, while "2.1.0" matches nothing and the
 * function draws no content.
 */
@Composable
private fun ShowSdkSnapshotVersion() {
    val sdkVersionName = MojoSdkBuildConfigProviderImpl.sdkVersionName
    val isSnapshotVersion = sdkVersionName.contains(other = "SNAPSHOT", ignoreCase = true)
    // This when has one branch and no else, so a version name without "SNAPSHOT" takes up no space
    // in the layout.
    when {
        isSnapshotVersion ->
            Text(
                text = sdkVersionName,
                color = pearsonMojoColors.brandBoldMainText,
                style = MaterialTheme.typography.caption
            )
    }
}
