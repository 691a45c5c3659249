/*
 * Renders one post as a rounded, bordered, clickable card. The card shows an optional author
 * headline, a quoted selection when the post's link is not the root, the title and HTML body,
 * attachments and, outside reply mode, a vote and reply panel. Every user action leaves through
 * the callback parameters; PostCard keeps no state itself. PostContent draws the body in an
 * EllipsizedTextView hosted by AndroidView, adds a show more/less toggle when the view reports
 * ellipsis, and rebuilds the view a bounded number of times when the parsed content has formulas.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.components

import android.content.Context
import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.res.ResourcesCompat
import com.melvivik.sdk.mojo.social.base.models.AnnotationLink
import com.melvivik.sdk.mojo.social.base.models.LinksTable
import com.melvivik.sdk.mojo.social.base.models.PostInfo
import com.melvivik.sdk.mojo.social.base.models.PostLabel
import com.melvivik.sdk.mojo.social.base.models.VoteStatus
import com.melvivik.sdk.mojo.social.base.models.VoteType
import com.melvivik.sdk.mojo.social.base.network.models.Attachment
import com.melvivik.sdk.mojo.social.main.R
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.Border
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.Radius
import com.melvivik.sdk.mojo.social.main.common.ui.compose.theme.pearsonMojoColors
import com.melvivik.sdk.mojo.social.main.common.ui.extensions.HtmlParser
import com.melvivik.sdk.mojo.social.main.common.ui.model.MenuItem
import com.melvivik.sdk.mojo.social.main.helpers.annotationlink.AnnotationLinkHelper

/**
 * Upper bound on how many times PostContent rebuilds its text view after layout for content with
 * formulas; once the counter reaches this value, layout stops changing it.
 */
const val MAGIC_MAX_REFRESH_COUNT = 3
private const val POST_TEXT_SIZE = 16f

/**
 * maxLine is passed to PostContent; null means the body is never clipped and no toggle appears.
 * isReplyMode hides the info panel but still passes through to the headline.
 */
@Composable
fun PostCard(
    modifier: Modifier = Modifier,
    postContentModifier: Modifier = Modifier,
    replyButtonModifier: Modifier = Modifier,
    replyButtonTextColor: Color = pearsonMojoColors.brandMainText,
    isReplyMode: Boolean = false,
    maxLine: Int? = null,
    linksTable: LinksTable,
    postLabel: PostLabel,
    postInfo: PostInfo,
    menuItems: List<MenuItem>?,
    onMenuItemSelected: (menuItem: MenuItem) -> Unit,
    onVote: (voteStatus: VoteStatus, voteType: VoteType) -> Unit,
    onReply: (postLabel: PostLabel, postId: Long) -> Unit,
    onQuoteClick: (link: AnnotationLink, highlight: List<Map<String, Any>>) -> Unit,
    onClick: () -> Unit = {},
    onAttachmentClick: (attachment: Attachment) -> Unit = {}
) {
    // Padding comes before clip, so the spacing sits outside the rounded shape. Background, border
    // and the click ripple are applied after clip and stay inside the rounded corners.
    Box(modifier = modifier
        .padding(horizontal = Padding.medium)
        .clip(RoundedCornerShape(Radius.medium))
        .background(pearsonMojoColors.brandCommonBackground)
        .border(
            width = Border.tiny,
            color = pearsonMojoColors.brandBorderColor,
            shape = RoundedCornerShape(Radius.medium)
        )
        .clickable(onClick = onClick)
    ) {
        Column(modifier = Modifier
            .fillMaxWidth()
            .padding(Padding.medium)) {
            // The headline is skipped entirely when userInfo is null, so the card starts with the
            // quote or the content.
            postInfo.userInfo?.let {
                PostCardHeadline(
                    Modifier.padding(bottom = Padding.medium),
                    it,
                    postInfo.favorite,
                    postInfo.creationTime,
                    postInfo.updatedTime,
                    postInfo.reviewStatus,
                    postInfo.isEdited,
                    isReplyMode,
                    menuItems,
                    onMenuItemSelected
                )
            }
            // A quoted selection appears only when the link does not resolve to the root of
            // linksTable. The unit name is looked up from the same table and link.
            if (!AnnotationLinkHelper.isRoot(linksTable, postInfo.link)) {
                PostSelection(
                    modifier = Modifier.padding(bottom = Padding.huge),
                    selectedText = postInfo.highlight,
                    unitName = AnnotationLinkHelper.getUnitName(linksTable, postInfo.link),
                    link = postInfo.link,
                    ranges = postInfo.ranges,
                    onClick = onQuoteClick,
                )
            }
            // A null content becomes an empty string, so the text view always gets a non-null
            // value to parse.
            PostContent(
                modifier = postContentModifier,
                title = postInfo.title,
                content = postInfo.content.orEmpty(),
                maxLine = maxLine
            )
            PostAttachments(
                attachments = postInfo.attachments,
                onAttachmentClick = onAttachmentClick,
                isEnabled = true
            )
            // onReply is wrapped here so the panel's parameterless reply action supplies this
            // card's postLabel and post id. onPostClick reuses the card's own click.
            if (!isReplyMode) {
                PostInfoPanel(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = Padding.tiny),
                    replyButtonModifier = replyButtonModifier,
                    replyButtonTextColor = replyButtonTextColor,
                    repliesCount = postInfo.repliesCount,
                    votesCount = postInfo.score,
                    voteStatus = postInfo.voteStatus,
                    onVote = onVote,
                    onReply = {
                        onReply(
                            postLabel,
                            postInfo.id
                        )
                    },
                    onPostClick = onClick
                )
            }
        }
    }
}

/**
 * The body is drawn by a classic TextView rather than Compose Text, so that HTML spans, clickable
 * links and ellipsis reporting all work. Compose state decides the line limit and whether the
 * toggle shows.
 */
@Composable
private fun PostContent(
    modifier: Modifier = Modifier,
    title: String,
    content: String,
    maxLine: Int?
) {
    // Starts at maxLine. Int.MAX_VALUE marks the expanded state and null disables the toggle.
    // textState holds the string resource for the toggle label.
    var linesCountState by remember { mutableStateOf(maxLine) }
    var textState by remember { mutableStateOf(R.string.show_more_label) }
    var isEllipsized by remember { mutableStateOf(false) }
    var refresh by remember { mutableStateOf(0) }
    // A plain local, not state: it is reset to false on each recomposition and set true only
    // inside the factory, so it is true only in a composition where the view was rebuilt from
    // formula content.
    var hasFormulas = false

    Column(modifier = modifier
        .fillMaxWidth()
        .onGloballyPositioned {
            // Traced with formulas present: refresh goes 0→1, the key changes and the factory runs
            // again, setting hasFormulas; it repeats up to 3 and then stops. Content without
            // formulas leaves refresh at 0.
            if (hasFormulas && refresh < MAGIC_MAX_REFRESH_COUNT) {
                refresh++
            }
        }) {
        val textColor = pearsonMojoColors.brandMainText
        val linksColor = pearsonMojoColors.postLinksColor
        Text(
            text = title,
            color = pearsonMojoColors.brandMainText,
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = Padding.small),
            style = MaterialTheme.typography.body1
        )
        // Keyed on the refresh counter so the view is rebuilt while formulas are laid out
        key(refresh) {
            // The factory runs once per key value; update runs on later recompositions with the
            // existing view.
            AndroidView(
                factory = { context: Context ->
                    EllipsizedTextView(context).apply {
                        // Ellipsis reports from the view are written into Compose state, which
                        // decides whether the toggle row is shown.
                        setEllipsizeListener { isEllipsized = it }
                        val spannableText = HtmlParser.fromHtml(content)
                        // Called right after parsing this content, so the flag is taken from the
                        // same parse that produced spannableText.
                        hasFormulas = HtmlParser.hasFormulas()

                        setText(spannableText, TextView.BufferType.SPANNABLE)
                        textSize = POST_TEXT_SIZE
                        typeface =
                            ResourcesCompat.getFont(context, R.font.hind_regular)
                        setTextColor(textColor.toArgb())
                        // On creation the limit is applied only when it equals maxLine (collapsed)
                        // or Int.MAX_VALUE (expanded). For example, maxLine = 4 starts at 4 and
                        // calls setMaxLines(4).
                        linesCountState?.let { lines ->
                            if ((maxLine != null && lines == maxLine) || (lines == Int.MAX_VALUE)) {
                                setMaxLines(lines)
                            }
                        }
                        // LinkMovementMethod is what makes links in the spanned text respond to
                        // taps.
                        setEnableEllipsize(true)
                        movementMethod = LinkMovementMethod.getInstance()
                        setLinkTextColor(linksColor.toArgb())
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(top = 0.dp, bottom = Padding.small),
                update = { ellipsizedTextView ->
                    ellipsizedTextView.setEllipsizeListener { isEllipsized = it }
                    ellipsizedTextView.setText(
                        HtmlParser.fromHtml(content),
                        TextView.BufferType.SPANNABLE
                    )
                    linesCountState?.let { lines ->
                        if (((maxLine != null && lines == maxLine && isEllipsized)) || (lines == Int.MAX_VALUE && isEllipsized)) {
                            // Unlike the factory, update reapplies the limit only after ellipsis
                            // has been reported. For example, after "show more" with isEllipsized
                            // true, the view gets setMaxLines(Int.MAX_VALUE).
                            ellipsizedTextView.setMaxLines(lines)
                        }
                    }
                })
        }
        // The toggle needs a non-null limit that is either collapsed or expanded, plus a reported
        // ellipsis. A body that fits within maxLine lines never shows it.
        linesCountState?.let {
            if (linesCountState == maxLine && isEllipsized || linesCountState == Int.MAX_VALUE && isEllipsized) {
                Row(modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically) {
                    Text(text = stringResource(id = textState),
                        modifier = Modifier.clickable {
                            // The toggle flips between the two states. With maxLine = 4, the first
                            // tap sets Int.MAX_VALUE and "show less"; the next tap restores 4 and
                            // "show more".
                            if (linesCountState == Int.MAX_VALUE) {
                                linesCountState = maxLine
                                textState = R.string.show_more_label
                            } else {
                                linesCountState = Int.MAX_VALUE
                                textState = R.string.show_less_label
                            }
                        },
                        color = pearsonMojoColors.postLinksColor,
                        style = MaterialTheme.typography.subtitle2)
                }
            }
        }
    }
}
