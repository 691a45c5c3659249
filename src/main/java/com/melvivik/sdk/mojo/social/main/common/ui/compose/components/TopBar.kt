/*
 * Draws a centered header: a padded column holds one row with an optional title and an optional
 * tinted icon button, then an optional divider below it. Both row children are packed together at
 * the row's center, so the icon sits right beside the title rather than at the far edge. Tapping
 * the icon calls actionHandler, which does nothing by default.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.tooling.preview.Preview
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.mojo.social.main.common.ui.compose.theme.PearsonMojoTheme
import com.melvivik.sdk.mojo.social.main.common.ui.compose.theme.pearsonMojoColors

@Composable
fun TopBar(
    modifier: Modifier = Modifier,
    title: String?,
    actionIcon: Painter? = null,
    showDivider: Boolean = false,
    actionHandler: () -> Unit = {}
) {
    // The caller's modifier comes first, so the horizontal padding is applied inside whatever size
    // or placement the caller sets.
    Column(
        modifier = modifier
            .padding(horizontal = Padding.medium),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = Padding.medium),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null title emits no Text, so the row holds only the icon; with both title and icon
            // null the row is empty but keeps its vertical padding as height.
            title?.let {
                Text(
                    text = it,
                    color = pearsonMojoColors.brandBoldMainText,
                    style = MaterialTheme.typography.h6
                )
            }
            // Without an icon no button is emitted, so actionHandler cannot be triggered.
            actionIcon?.let {
                IconButton(
                    onClick = actionHandler
                ) {
                    Icon(
                        painter = it,
                        contentDescription = null,
                        tint = pearsonMojoColors.brandMainText
                    )
                }
            }
        }
        // The divider sits under the row, inside the column's horizontal padding.
        if (showDivider) {
            MojoDivider()
        }
    }
}

@Preview
@Composable
private fun PreviewTopBar() {
    PearsonMojoTheme {
        // Only a title is passed, so the preview shows no icon and no divider.
        TopBar(title = "Title")
    }
}
