/*
 * Draws a post header with Jetpack Compose: a user icon next to a column that holds the username
 * and a row of post details. The details row shows the relative creation time when one can be
 * derived. Outside reply mode, it then adds either the review status or an edited label, each
 * after a separator. The two labels never appear together, because the edited branch requires that
 * the status is not NEEDS_REVIEW. A preview function renders one sample header in the status
 * branch.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.melvivik.sdk.mojo.social.base.network.models.ReviewStatus
import com.melvivik.sdk.mojo.social.main.R
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.mojo.social.main.common.ui.compose.theme.pearsonMojoColors
import com.melvivik.sdk.mojo.social.main.common.ui.extensions.getRelativeTime
import com.melvivik.sdk.mojo.social.main.common.ui.extensions.isEdited

/**
 * Only username, initials, the icon colours, imageUrl and creationTime are required; the status
 * and edit arguments default so that neither label shows.
 */
@Composable
fun PostInfo(
    username: String,
    initials: String,
    iconStartColor: String,
    iconEndColor: String,
    imageUrl: String?,
    creationTime: String?,
    updatedTime: String? = null,
    status: ReviewStatus? = null,
    isEdited: Boolean = false,
    isReplyMode: Boolean = false
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        UserIcon(initials, iconStartColor, iconEndColor, imageUrl)
        // The start padding separates the text from the icon, and the end padding keeps space
        // after the text block.
        Column(
            modifier = Modifier
                .wrapContentWidth()
                .padding(
                    start = Padding.small,
                    end = Padding.medium
                )
        ) {
            Text(
                text = stringResource(R.string.post_info_username, username),
                color = pearsonMojoColors.brandMainText,
                style = MaterialTheme.typography.body1,
            )
            Row(
                horizontalArrangement = Arrangement.spacedBy(Padding.tiny),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The time text is skipped when creationTime is null or getRelativeTime returns
                // null, so the row may start with a separator.
                creationTime?.getRelativeTime()?.let {
                    Text(
                        text = it,
                        color = pearsonMojoColors.brandSecondaryText,
                        style = MaterialTheme.typography.body2,
                    )
                }
                // Reply mode hides both the status and the edited label, and leaves at most the
                // time.
                if (!isReplyMode) {
                    if (status == ReviewStatus.NEEDS_REVIEW) {
                        Text(
                            text = stringResource(R.string.status_separator_symbol),
                            color = pearsonMojoColors.brandSecondaryText,
                            style = MaterialTheme.typography.body2,
                        )
                        // The equality check above narrows status to non-null, so its raw value
                        // string is shown directly.
                        Text(
                            text = status.value,
                            color = pearsonMojoColors.brandSecondaryText,
                            style = MaterialTheme.typography.body2,
                        )
                    }
                    // The post counts as edited if both timestamps exist and isEdited reports a
                    // change, or if the flag is set. For example, updatedTime null with isEdited
                    // true and status null still shows the label.
                    if ((((updatedTime != null && creationTime != null)
                            && updatedTime.isEdited(creationTime)) || isEdited)
                        && status != ReviewStatus.NEEDS_REVIEW
                    ) {
                        Text(
                            text = stringResource(R.string.status_separator_symbol),
                            color = pearsonMojoColors.brandSecondaryText,
                            style = MaterialTheme.typography.body2,
                        )
                        Text(
                            text = stringResource(R.string.edited_label),
                            color = pearsonMojoColors.brandSecondaryText,
                            style = MaterialTheme.typography.body2,
                        )
                    }
                }
            }
        }
    }
}

@Preview
@Composable
fun PostInfoPreview() {
    // NEEDS_REVIEW with isReplyMode false makes the preview take the status branch.
    PostInfo(
        username = "Test",
        initials = "KT",
        iconStartColor = "#00fff5",
        iconEndColor = "#7f00ff",
        imageUrl = "",
        creationTime = "",
        updatedTime = "",
        status = ReviewStatus.NEEDS_REVIEW,
        isEdited = false,
        isReplyMode = false
    )
}
