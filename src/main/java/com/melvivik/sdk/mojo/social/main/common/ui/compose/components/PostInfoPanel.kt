/*
 * Lays out a post's action bar as one row, with a clickable reply label on the left and, on the
 * right, an optional replies-count button followed by a vote panel. It keeps no state: counts and
 * vote status come from the caller, and taps go back through the onReply, onPostClick and onVote
 * callbacks.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview

import com.melvivik.sdk.mojo.social.base.models.VoteStatus
import com.melvivik.sdk.mojo.social.base.models.VoteType
import com.melvivik.sdk.mojo.social.main.R
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.mojo.social.main.common.ui.compose.theme.PearsonMojoTheme
import com.melvivik.sdk.mojo.social.main.common.ui.compose.theme.pearsonMojoColors

/**
 * Compared against repliesCount below, so a count of exactly zero hides the replies button just as
 * null does.
 */
private const val ZERO_COUNT = 0

@Composable
fun PostInfoPanel(
    modifier: Modifier = Modifier,
    replyButtonModifier: Modifier = Modifier,
    replyButtonTextColor: Color = pearsonMojoColors.brandMainText,
    repliesCount: Int?,
    votesCount: Int?,
    voteStatus: VoteStatus,
    onVote: (VoteStatus, VoteType) -> Unit,
    onReply: () -> Unit,
    onPostClick: () -> Unit = {},
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // The caller's replyButtonModifier comes first in the chain, so any size or background it
        // sets also bounds the clickable area.
        Box(
            modifier = replyButtonModifier.clickable { onReply() },
            contentAlignment = Alignment.Center
        ) {
            Text(
                modifier = Modifier.padding(Padding.tiny),
                text = stringResource(id = R.string.post_reply_button_label),
                color = replyButtonTextColor,
                style = MaterialTheme.typography.subtitle2,
            )
        }

        Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The replies button is shown only when there is at least one reply
            repliesCount?.takeIf { it != ZERO_COUNT }?.let { count ->
                InfoButton(
                    paintResource = R.drawable.ic_replies,
                    label = count.toString()
                ) {
                    // Tapping the replies count calls onPostClick, not onReply; with the default
                    // empty lambda the tap does nothing.
                    onPostClick()
                }
            }
            // A null or non-positive votesCount shows "0". For example, -3 gives "0" and 12 gives
            // "12", so the label never shows a negative number.
            VotePanel(
                label = if ((votesCount ?: 0) <= 0) "0" else votesCount.toString(),
                voteStatus = voteStatus,
                onVote = onVote
            )
        }
    }
}

@Preview(name = "Post Info Panel")
@Composable
private fun PreviewPostInfoPanel() {
    PearsonMojoTheme {
        // With both counts null, the preview shows no replies button and a vote label of "0".
        PostInfoPanel(
            repliesCount = null,
            votesCount = null,
            voteStatus = VoteStatus(VoteStatus.NEUTRAL),
            onVote = { _, _ -> },
            onReply = { },
        )
    }
}
