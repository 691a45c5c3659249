/*
 * Renders one reply in a comment thread with Jetpack Compose. PostReply builds, in order, a
 * headline from the reply's user, the reply text, any attachments, a row with a reply button and
 * vote panel, and a divider, passing the caller's callbacks through unchanged. ReplyText hosts an
 * Android text view through AndroidView and keeps the line limit, toggle label and ellipsis flag
 * in remembered Compose state. The view's ellipsis listener writes that state, and the state
 * decides whether the show more or show less toggle appears.
 */
package com.melvivik.sdk.mojo.social.main.features.comments.ui.compose

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.melvivik.sdk.mojo.social.base.models.UserInfo
import com.melvivik.sdk.mojo.social.base.models.VoteStatus
import com.melvivik.sdk.mojo.social.base.models.VoteType
import com.melvivik.sdk.mojo.social.base.models.v2.reply.ReplyV2
import com.melvivik.sdk.mojo.social.base.network.models.Attachment
import com.melvivik.sdk.mojo.social.base.network.models.v2.user.UserAvatar
import com.melvivik.sdk.mojo.social.main.R
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.EllipsizedTextView
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.MojoDivider
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.PostAttachments
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.PostCardHeadline
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.VotePanel
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.mojo.social.main.common.ui.compose.theme.pearsonMojoColors
import com.melvivik.sdk.mojo.social.main.common.ui.extensions.HtmlParser
import com.melvivik.sdk.mojo.social.main.common.ui.model.MenuItem
import com.melvivik.sdk.mojo.social.main.extensions.getContentWithUserMention
import com.melvivik.sdk.mojo.social.main.extensions.voteValue
import com.melvivik.sdk.mojo.social.main.features.comments.ui.model.getActionMenuForReply

/**
 * Collapsed line limit that PostReply passes to ReplyText; longer text is cut there until the
 * toggle expands it.
 */
private const val MAX_LINE = 5

@Composable
fun PostReply(
    reply: ReplyV2,
    author: Boolean,
    onReply: () -> Unit,
    onVote: (VoteStatus, VoteType) -> Unit,
    onMenuItemSelected: (MenuItem) -> Unit,
    onAttachmentClick: (Attachment) -> Unit
) {

    Box(
        modifier = Modifier
            .wrapContentSize()
            .padding(start = Padding.medium, end = Padding.medium)
            .background(
                pearsonMojoColors.brandCommonBackground
            )
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = Padding.huge,
                    top = Padding.medium,
                    end = Padding.medium
                ),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            PostCardHeadline(
                modifier = Modifier.padding(bottom = Padding.medium),
                userInfo = reply.user.let {
                    // A null user still yields a UserInfo, with a null id and empty strings for
                    // the name and every avatar field, so the headline always receives a complete
                    // object.
                    UserInfo(
                        id = it?.id,
                        username = it?.userName ?: "",
                        avatar = UserAvatar(
                            startColor = it?.avatar?.startColor ?: "",
                            endColor = it?.avatar?.endColor ?: "",
                            initials = it?.avatar?.initials ?: "",
                            imageUrl = it?.avatar?.imageUrl ?: ""
                        )
                    )
                },
                favorite = false,
                creationTime = reply.createdAt,
                updatedTime = reply.updatedAt,
                reviewStatus = reply.reviewStatus,
                menuItems = getActionMenuForReply(author),
                onMenuItemSelected = onMenuItemSelected
            )
            // The collapsed state shows at most MAX_LINE lines, and the toggle below the text
            // expands it.
            ReplyText(reply.getContentWithUserMention(), MAX_LINE)

            // The attachments block is composed only for a non-empty list, so a reply without
            // attachments adds no space here.
            reply.content.attachments
                .takeIf {
                    it.isNotEmpty()
                }?.let {
                    PostAttachments(
                        attachments = it,
                        onAttachmentClick = onAttachmentClick,
                        isEnabled = true
                    )
                }
            // The vote state comes from the reply's vote value and the count from its score, which
            // may be null.
            ReplyActions(
                modifier = Modifier.fillMaxWidth(),
                votesCount = reply.score,
                onReply = onReply,
                voteStatus = VoteStatus(reply.voteValue.value),
                onVote = onVote
            )
            MojoDivider()
        }
    }
}

@Composable
fun ReplyActions(
    modifier: Modifier = Modifier,
    votesCount: Int?,
    onReply: () -> Unit,
    voteStatus: VoteStatus,
    onVote: (VoteStatus, VoteType) -> Unit
) {
    Row(
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier
    ) {
        // The clickable Box wraps the padded label, so the whole padded area triggers onReply.
        Box(
            modifier = Modifier
                .clickable { onReply() }
        ) {
            Text(
                text = stringResource(id = R.string.post_reply_button_label),
                modifier = Modifier.padding(Padding.tiny),
                color = pearsonMojoColors.brandMainText,
                style = MaterialTheme.typography.caption,
            )
        }
        // Null, zero and negative scores all show as "0": a score of -3 gives "0", a null score
        // gives "0" and 7 gives "7".
        val votes = "${votesCount?.let { if (it > 0) it else 0 } ?: "0"}"
        VotePanel(votes, voteStatus, onVote)
    }
}

@Composable
fun ReplyText(
    content: Spannable,
    maxLine: Int?
    ) {

    val color = pearsonMojoColors.brandMainText
    val linksColor = pearsonMojoColors.postLinksColor
    // Starts at maxLine, meaning collapsed, and flips between maxLine and Int.MAX_VALUE on each
    // toggle click. A null maxLine keeps it null, so no line limit is ever set and no toggle
    // appears.
    var linesCount by remember { mutableStateOf(maxLine) }
    // Holds the string resource id for the toggle label, not the text itself.
    var text by remember { mutableStateOf(R.string.show_more_label) }
    // Written only by the view's ellipsize listener. It must be true before the toggle row is
    // shown.
    var isEllipsized by remember { mutableStateOf(false) }

    // Incremented up to three times after layout when the content has formulas, re-creating the text view
    val refresh = remember { mutableStateOf(0) }
    // This is a plain local, not state, so each composition resets it to false. Only a composition
    // in which the factory creates a new view can set it to true.
    var hasFormulas = false
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .onGloballyPositioned {
                // The three-refresh cap stops re-creation: refresh goes 0 to 1 to 2 to 3, and
                // after that layout changes no longer trigger it.
                if (hasFormulas && refresh.value < 3) {
                    refresh.value++
                }
            }
    ) {
        // A new refresh value changes the key, which discards the hosted view and runs the factory
        // again on a fresh view.
        key(refresh.value) {
            AndroidView(
                factory = { context ->
                    EllipsizedTextView(context).apply {
                        // Feeds the view's ellipsis result back into Compose state, and that state
                        // recomposes the toggle row.
                        setEllipsizeListener {
                            isEllipsized = it
                        }
                        setText(content, TextView.BufferType.SPANNABLE)
                        // Read right after the text is set, this flag is what lets
                        // onGloballyPositioned schedule a re-creation.
                        hasFormulas = HtmlParser.hasFormulas()
                        setTextColor(color.toArgb())
                        // The limit is applied when linesCount equals maxLine or Int.MAX_VALUE. A
                        // null linesCount also passes the check, since null != false, but the
                        // inner let then sets nothing.
                        if (linesCount?.let { lines ->
                                (maxLine != null && lines == maxLine) || lines == Int.MAX_VALUE
                            } != false) {
                            linesCount?.let { setMaxLines(it) }
                        }
                        setEnableEllipsize(true)
                        // LinkMovementMethod makes the link spans in the content respond to taps,
                        // and the next line colors them.
                        movementMethod = LinkMovementMethod.getInstance()
                        setLinkTextColor(linksColor.toArgb())
                    }
                },
                modifier = Modifier
                    .wrapContentHeight()
                    .padding(top = 0.dp, bottom = Padding.small),
                update = {
                    it.apply {
                        setEllipsizeListener {
                            isEllipsized = it
                        }
                        // The content is set again on every update, so a recomposition with new
                        // content refreshes the existing view.
                        setText(content, TextView.BufferType.SPANNABLE)
                        // Unlike the factory, update reapplies the limit only once the view has
                        // reported itself ellipsized. For example, linesCount 5 with maxLine 5 and
                        // isEllipsized false leaves the current limit untouched.
                        if (linesCount?.let { lines ->
                                (maxLine != null && lines == maxLine && isEllipsized) || (lines == Int.MAX_VALUE && isEllipsized)
                            } != false) {
                            linesCount?.let { setMaxLines(it) }
                        }

                    }
                }
            )
        }
        linesCount?.let {
            // The toggle appears only when the view reported ellipsis at the collapsed or the
            // expanded limit. With maxLine null, the outer let skips it entirely.
            if ((linesCount == maxLine && isEllipsized) || (linesCount == Int.MAX_VALUE && isEllipsized)) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.End
                ) {
                    // A click from collapsed (5) sets Int.MAX_VALUE and the show less label. A
                    // click from expanded restores maxLine and the show more label. The label and
                    // limit change together in one assignment.
                    Text(
                        text = stringResource(id = text),
                        color = pearsonMojoColors.postLinksColor,
                        modifier = Modifier.clickable(
                            onClick = {
                                linesCount =
                                    if (linesCount == null || linesCount != Int.MAX_VALUE) {
                                        text = R.string.show_less_label
                                        Int.MAX_VALUE
                                    } else {
                                        text = R.string.show_more_label
                                        maxLine
                                    }
                            }
                        ),
                        style = MaterialTheme.typography.caption
                    )
                }
            }
        }
    }

}
