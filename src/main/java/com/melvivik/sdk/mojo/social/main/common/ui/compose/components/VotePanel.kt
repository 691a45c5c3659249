/*
 * Shows a row with an up-vote button, a centered label and a down-vote button. The current
 * VoteStatus value decides which icon is highlighted: 1 lights the up button, -1 the down button,
 * and any other value lights neither. Each button sends the unchanged status together with its own
 * VoteType to onVote, so the caller works out the new status.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.melvivik.sdk.mojo.social.base.models.VoteStatus
import com.melvivik.sdk.mojo.social.base.models.VoteType
import com.melvivik.sdk.mojo.social.main.R
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.Rotate
import com.melvivik.sdk.mojo.social.main.common.ui.compose.theme.pearsonMojoColors

@Composable
fun VotePanel(label: String, voteStatus: VoteStatus, onVote: (VoteStatus, VoteType) -> Unit) {
    // This is an exact match on 1L; a value of 2L, for example, leaves both icons inactive.
    val voteUpIcon =
        if (voteStatus.value == 1L) R.drawable.ic_vote_active else R.drawable.ic_vote

    // This is an exact match on -1L, mirroring the up-vote check, so at most one icon is ever
    // active.
    val voteDownIcon =
        if (voteStatus.value == -1L) R.drawable.ic_vote_active else R.drawable.ic_vote

    // SpaceBetween spreads the children only when the row has spare width; with a bare Modifier
    // the row wraps its content.
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        InfoButton(
            modifier = Modifier.padding(end = Padding.tiny),
            paintResource = voteUpIcon
        ) {
            // Sends the status from before the tap, so the handler must work out from it what this
            // tap changes.
            onVote(voteStatus, VoteType.VOTE)
        }
        // The minimum width from R.dimen.space_large keeps the down button in place when a short
        // label changes, for example from "9" to "10".
        Text(
            text = label, modifier =
                Modifier.padding(end = Padding.tiny, top = 2.dp).widthIn(
                    min = dimensionResource(R.dimen.space_large)
                ), color = pearsonMojoColors.brandTertiaryText,
            textAlign = TextAlign.Center, style = MaterialTheme.typography.body2
        )
        // The down-vote button reuses the up-vote icon turned upside down
        InfoButton(
            modifier = Modifier.padding(top = 4.dp, end = Padding.empty).rotate(Rotate.half.value),
            paintResource = voteDownIcon
        ) {
            // Gets the same pre-tap status as the up-vote handler and differs only in passing
            // VoteType.DOWNVOTE.
            onVote(voteStatus, VoteType.DOWNVOTE)
        }
    }
}
