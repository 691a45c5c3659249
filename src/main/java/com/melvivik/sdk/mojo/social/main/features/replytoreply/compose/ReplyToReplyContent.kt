/*
 * Builds the Compose screen for writing a new reply to a reply, or for editing an existing one. In
 * create mode it shows the reply being answered as read-only text above an empty editor. In update
 * mode the editor starts with the existing reply body, converted from HTML. The editor's text is
 * kept in a remembered state that is updated on every edit and passed to the caller, and the
 * action button sends that same text along with the screen type. The attachment list comes from a
 * state the caller owns and is disabled while loading is true.
 */
package com.melvivik.sdk.mojo.social.main.features.replytoreply.compose

import android.content.ClipboardManager
import android.graphics.Typeface
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.util.TypedValue
import android.widget.TextView

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView

import com.melvivik.sdk.mojo.social.base.models.reply.ReplyScreenType
import com.melvivik.sdk.mojo.social.base.models.reply.ReplyToReplyInfo
import com.melvivik.sdk.mojo.social.base.models.user.User
import com.melvivik.sdk.mojo.social.base.network.models.Attachment
import com.melvivik.sdk.mojo.social.base.network.models.Mention
import com.melvivik.sdk.mojo.social.main.R
import com.melvivik.sdk.mojo.social.main.analytics.RichTextAnalyticsManager
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.CustomEditText
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.MojoButton
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.MojoDivider
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.PostAttachments
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.PostInfo
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.Border
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.Radius
import com.melvivik.sdk.mojo.social.main.common.ui.compose.theme.pearsonMojoColors
import com.melvivik.sdk.mojo.social.main.common.ui.extensions.HtmlParser
import com.melvivik.sdk.mojo.social.main.extensions.replaceUserTag
import com.melvivik.sdk.mojo.social.main.features.comments.ui.state.AttachmentState

@Composable
internal fun ReplyToReplyContent(
    richTextAnalyticsManager: RichTextAnalyticsManager,
    replyToReplyInfo: ReplyToReplyInfo,
    buttonEnable: Boolean,
    loading: Boolean,
    user: User?,
    mentions: List<Mention>,
    isMentioned: Boolean,
    screenType: ReplyScreenType,
    attachmentViewState: State<AttachmentState>,
    onMentionedChanged: () -> Unit,
    onReplyBodyChanged: (Spannable) -> Unit,
    onReplyButtonClicked: (ReplyScreenType, Spannable) -> Unit,
    onAttachmentClick: () -> Unit,
    onAttachmentOpenClick: (attachment: Attachment) -> Unit,
    onCancelAttachment: (attachmentPath: Attachment) -> Unit,
    onShowError: () -> Unit = {},
    clipboard: ClipboardManager,
    onEditorReady: () -> Unit
) {
    // This is recomputed on every recomposition but is only read as the initial value at the next
    // remember, so later changes to replyToReplyInfo or screenType do not reset the editor. Update
    // mode runs replaceUserTag before parsing the HTML.
    val body = when (screenType) {
        ReplyScreenType.CREATE -> ""
        ReplyScreenType.UPDATE -> HtmlParser.fromHtml(replyToReplyInfo.replyBody.replaceUserTag())
    }
    // The same requester is passed to the editor and to the button, which requests focus before it
    // calls onReplyButtonClicked.
    val focusRequester = remember { FocusRequester() }
    // This is remembered without keys, so the editor keeps the user's typed text across
    // recompositions and does not fall back to body.
    val replyText = remember { mutableStateOf<Spannable>(SpannableString.valueOf(body)) }
    Column(
        modifier = Modifier.fillMaxWidth()
    ) {
        // This is the only weighted child of the outer Column. With fill = false it takes at most
        // the space left after the button Row, and it shrinks to its content when that is smaller,
        // so the Row stays at the bottom while this part scrolls.
        Column(
            modifier = Modifier
                .padding(horizontal = Padding.medium)
                .weight(5f, fill = false)
                .verticalScroll(rememberScrollState())
        ) {
            // The reply being answered is quoted only when creating. An update shows just the
            // editor.
            if (screenType == ReplyScreenType.CREATE) {
                Box(
                    modifier = Modifier
                        .padding(top = Padding.medium)
                        .clip(RoundedCornerShape(Radius.medium))
                        .background(pearsonMojoColors.brandCommonBackground)
                        .border(
                            Border.tiny,
                            pearsonMojoColors.brandBorderColor,
                            RoundedCornerShape(Radius.medium)
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(Padding.medium)
                    ) {
                        PostInfo(
                            replyToReplyInfo.replyUser.username,
                            replyToReplyInfo.replyUser.avatar.initials,
                            replyToReplyInfo.replyUser.avatar.startColor,
                            replyToReplyInfo.replyUser.avatar.endColor,
                            replyToReplyInfo.replyUser.avatar.imageUrl,
                            replyToReplyInfo.createdTime,
                            null,
                            replyToReplyInfo.reviewStatus
                        )
                        // Only the first mention is added, in bold and followed by a space. For
                        // example, mentions [alice, bob] with body "hi" gives "<b>@alice</b> hi".
                        // The !! relies on the isNullOrEmpty check just above it.
                        val replyBodyMention = if (replyToReplyInfo.mentions.isNullOrEmpty()) {
                            ""
                        } else "<b>@${replyToReplyInfo.mentions!!.first().userName}</b> "

                        HtmlParser.fromHtml(replyBodyMention + replyToReplyInfo.replyBody)
                            .let {
                                // The text is set only in factory, which runs when the view is
                                // created. There is no update block, so this view keeps the spans
                                // it was first given.
                                AndroidView(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .background(pearsonMojoColors.brandCommonBackground),
                                    factory = { context ->
                                        CustomEditText(context).apply {
                                            setText(it, TextView.BufferType.SPANNABLE)
                                            typeface = Typeface.SANS_SERIF
                                            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
                                            // With TYPE_NULL the view accepts no typed input, so
                                            // the quoted reply is shown but cannot be edited.
                                            inputType = InputType.TYPE_NULL
                                            // A transparent background lets the Compose
                                            // brandCommonBackground set on the AndroidView show
                                            // through.
                                            setBackgroundResource(android.R.color.transparent)
                                        }
                                    }
                                )
                            }
                    }
                }
            }

            // The joined names look like "@alice, @bob". The mention UI is offered only in create
            // mode.
            ReplyToReplyText(
                richTextAnalyticsManager = richTextAnalyticsManager,
                modifier = Modifier.padding(top = Padding.large, bottom = Padding.small),
                focusRequester = focusRequester,
                text = replyText.value,
                userNames = mentions.joinToString(", ") { "@${it.userName}"},
                isMentioned = isMentioned,
                isShowMention = screenType == ReplyScreenType.CREATE,
                onMentionedChanged = onMentionedChanged,
                onTextChanged = remember(replyText, onReplyBodyChanged) {
                    {
                        // The local state is written before the caller is notified, so a later
                        // button click sends the latest text even if the caller ignores the
                        // callback.
                        replyText.value = it
                        onReplyBodyChanged(it)
                    }
                },
                onAttachmentClick = onAttachmentClick,
                onShowError = onShowError,
                clipboard = clipboard,
                onEditorReady = onEditorReady
            )
            // While loading is true, attachments cannot be opened or cancelled.
            PostAttachments(
                attachments = attachmentViewState.value.attachments,
                onAttachmentClick = onAttachmentOpenClick,
                onCancelAttachmentClick = onCancelAttachment,
                isEnabled = !loading
            )
            // The divider stays inside the scrolling Column, below the attachments.
            MojoDivider()
        }

        // With no user, End pushes the button to the right. With a user, SpaceBetween puts the
        // user's info at the left and the button at the right.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(Padding.medium),
            horizontalArrangement = if (user == null) Arrangement.End else Arrangement.SpaceBetween,
        ) {
            // The current user is shown with fewer arguments than the quoted reply above, so
            // PostInfo's remaining parameters take their defaults.
            user?.let {
                PostInfo(
                    it.userName,
                    it.avatar.initials,
                    it.avatar.startColor,
                    it.avatar.endColor,
                    it.avatar.imageUrl,
                    null,
                )
            }

            // The button label follows the same screen type that is passed to
            // onReplyButtonClicked.
            val buttonLabel = when (screenType) {
                ReplyScreenType.CREATE -> R.string.reply_button_label
                ReplyScreenType.UPDATE -> R.string.reply_update_button_label
            }

            // Whether the button is enabled depends only on buttonEnable. onClick reads
            // replyText.value when the click happens, not when the lambda was created.
            MojoButton(
                label = stringResource(buttonLabel),
                enabled = buttonEnable,
                onClick = {
                    focusRequester.requestFocus()
                    onReplyButtonClicked(screenType, replyText.value)
                },
            )
        }
    }
}
