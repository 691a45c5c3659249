/*
 * Builds the reply editor body: a scrollable area holding the quoted post card and the rich-text
 * input, then the attachment strip, a divider and a bottom row with the current user's info and
 * the submit button. The editor text lives in local state seeded from the HTML in replyContent.
 * Each edit is stored there and forwarded through onReplyTextChanged, and the button hands the
 * latest Spannable to onReplyButtonClicked together with the screen type. The outer column's
 * measured height is kept in state and caps the quoted card's height. One FocusRequester is shared
 * by the column, the editor and the button.
 */
package com.melvivik.sdk.mojo.social.main.features.reply.compose

import android.content.ClipboardManager
import android.text.Spannable
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.melvivik.sdk.mojo.social.base.models.AnnotationLink
import com.melvivik.sdk.mojo.social.base.models.PostInfo
import com.melvivik.sdk.mojo.social.base.models.PostLabel
import com.melvivik.sdk.mojo.social.base.models.reply.ReplyScreenType
import com.melvivik.sdk.mojo.social.base.models.v2.user.UserV2
import com.melvivik.sdk.mojo.social.base.network.models.Attachment
import com.melvivik.sdk.mojo.social.main.R
import com.melvivik.sdk.mojo.social.main.analytics.RichTextAnalyticsManager
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.MojoButton
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.MojoDivider
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.PostAttachments
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.PostCard
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.PostInfo
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.PostText
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.ElementSize
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.mojo.social.main.common.ui.extensions.HtmlParser
import com.melvivik.sdk.mojo.social.main.features.comments.ui.state.AttachmentState
import com.melvivik.sdk.mojo.social.main.providers.toc.TocProvider

/**
 * Measured height before the first layout pass; at 0 the card's max height is 0 dp until
 * onGloballyPositioned reports a real size and recomposition follows.
 */
private const val INITIAL_HEIGHT = 0
private const val MAX_LINE = 5
@Composable
internal fun ReplyContent(
    richTextAnalyticsManager: RichTextAnalyticsManager,
    modifier: Modifier = Modifier,
    postLabel: PostLabel,
    postInfo: PostInfo,
    replyContent: String,
    user: UserV2?,
    screenType: ReplyScreenType,
    enabledButton: Boolean,
    loading: Boolean,
    attachmentViewState: State<AttachmentState>,
    onReplyButtonClicked: (ReplyScreenType, Spannable) -> Unit,
    onQuoteClick: (annotation: AnnotationLink, readersAgree: List<Map<String, Any>>) -> Unit,
    onReplyTextChanged: (Spannable) -> Unit,
    onAttachmentClick: () -> Unit,
    onAttachmentOpenClick: (Attachment) -> Unit,
    onCancelAttachment: (Attachment) -> Unit,
    onShowError: () -> Unit = { },
    clipboard: ClipboardManager,
    onEditorReady: () -> Unit,
) {
    val focus = remember { FocusRequester() }
    // remember has no key, so the text is parsed from replyContent only once; a later replyContent
    // value does not reset the editor while this stays in composition.
    var replyText by remember { mutableStateOf(HtmlParser.fromHtml(replyContent)) }

    // Read once on first composition and reused as the card's linksTable.
    val toc = remember { TocProvider.toc }
    // Outer column height in pixels, written on every global positioning; each change recomposes
    // and recomputes the card's max height.
    var height by remember { mutableStateOf(INITIAL_HEIGHT) }
    Column(
        modifier = modifier
            .fillMaxWidth()
            .onGloballyPositioned { height = it.size.height }
            .focusRequester(focus)
            .focusable()
            .clickable(
                interactionSource = MutableInteractionSource(),
                indication = null // no ripple
            ) {
                // A tap anywhere in the column, shown without ripple, requests focus on the same
                // requester that PostText receives.
                focus.requestFocus()
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // As the only weighted child it may take all the height left after the attachments,
        // divider and button row, but with fill false it shrinks to its content; anything taller
        // scrolls.
        Column(
            modifier = Modifier
                .weight(5f, false)
                .verticalScroll(rememberScrollState()),
        ) {
            // Max height turns pixels into dp as height * cardRatioSize / density; with a 2000 px
            // column, density 2.5 and a ratio of 0.5 it would be 400 dp. Menu, vote and reply
            // handlers are no-ops, so only quote taps reach the caller.
            PostCard(
                modifier = Modifier
                    .heightIn(max = (height * ElementSize.cardRatioSize / LocalDensity.current.density).dp),
                maxLine = MAX_LINE,
                menuItems = null,
                onMenuItemSelected = { },
                onVote = { _, _ -> },
                onReply = { _, _ -> },
                onQuoteClick = onQuoteClick,
                linksTable = toc,
                postLabel = postLabel,
                postInfo = postInfo,
            )
            // Local state is updated before the caller is told, so the submit button always sends
            // the latest spannable. The hint falls back to an empty name when the post has no
            // userInfo.
            PostText(
                modifier = Modifier.padding(horizontal = Padding.medium, vertical = Padding.large),
                onTextChanged = { spannable ->
                    replyText = spannable
                    onReplyTextChanged(spannable)
                },
                labelRes = R.string.reply_label,
                text = replyText,
                hintText = stringResource(
                    R.string.reply_hint,
                    postInfo.userInfo?.username ?: ""
                ),
                onAttachmentClick = onAttachmentClick,
                focusRequester = focus,
                onShowError = onShowError,
                clipboard = clipboard,
                onEditorReady = onEditorReady,
                richTextAnalyticsManager = richTextAnalyticsManager,
            )
        }

        // Reading the State's value makes this recompose when attachments change; opening and
        // cancelling are disabled while loading.
        PostAttachments(
            modifier = Modifier.padding(horizontal = Padding.medium),
            attachments = attachmentViewState.value.attachments,
            onAttachmentClick = onAttachmentOpenClick,
            onCancelAttachmentClick = onCancelAttachment,
            isEnabled = loading.not(),
        )

        MojoDivider(Modifier.padding(horizontal = Padding.medium))
        Row(
            Modifier
                .fillMaxWidth()
                .padding(Padding.medium),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The author block appears only for a non-null user; review status and edited flag
            // come from postInfo, and no creation time is shown.
            user?.let {
                PostInfo(
                    username = it.userName,
                    initials = it.avatar.initials,
                    iconStartColor = it.avatar.startColor,
                    iconEndColor = it.avatar.endColor,
                    imageUrl = it.avatar.imageUrl,
                    creationTime = null,
                    status = postInfo.reviewStatus,
                    isEdited = postInfo.isEdited,
                )
            }
            // The when is exhaustive over both screen types, so a new enum value must get a label
            // here before this compiles.
            val labelButton = when (screenType) {
                ReplyScreenType.CREATE -> R.string.reply_button_label
                ReplyScreenType.UPDATE -> R.string.reply_update_button_label
            }
            // Enablement depends only on enabledButton, not on loading; the click calls freeFocus
            // on the shared requester before passing the screen type and current text upward.
            MojoButton(
                label = stringResource(labelButton),
                enabled = enabledButton,
                onClick = {
                    focus.freeFocus()
                    onReplyButtonClicked(screenType, replyText)
                },
            )
        }
    }
}
