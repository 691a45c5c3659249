/*
 * Draws a chapter header row with an expand arrow and the chapter title, and paints the row in the
 * theme's background colour. Whether the chapter is active sets the shared tint and whether the
 * row reacts to taps. Tapping an active row only calls onExpand. The caller owns the expanded flag
 * and passes it back in, so the arrow turns only after the caller updates that flag.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow

import com.melvivik.sdk.mojo.social.main.R
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.mojo.social.main.common.ui.compose.theme.pearsonMojoColors

@Composable
fun PostStickyHeader(
    modifier: Modifier = Modifier,
    chapter: String,
    isActive: Boolean,
    expanded: Boolean,
    onExpand: () -> Unit,
) {
    // The icon and the title share this colour, so an inactive chapter looks muted in both.
    val color = if (isActive) {
        pearsonMojoColors.brandMainText
    } else {
        pearsonMojoColors.brandTertiaryText
    }

    Box(
        modifier = modifier,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(MaterialTheme.colors.background)
                .padding(horizontal = Padding.medium, vertical = Padding.small)
                .then(if (isActive) Modifier.clickable { onExpand() } else Modifier),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The arrow points down only for the active, expanded chapter
            Icon(
                painter = painterResource(R.drawable.ic_expand_more),
                contentDescription = null,
                modifier = Modifier.then(if (isActive && expanded) Modifier else Modifier.rotate(270f)),
                tint = color,
            )

            // SpaceBetween keeps the icon at the start and puts the title at the far end of the
            // row.
            Text(
                text = chapter,
                modifier = Modifier,
                color = color,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.h5,
            )
        }
    }
}
