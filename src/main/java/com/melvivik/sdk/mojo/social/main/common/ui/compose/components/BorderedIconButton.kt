/*
 * Renders a Material IconButton whose icon sits on the theme's background color inside a thin gray
 * circular border, and passes clicks straight to the caller's onClick. The caller's modifier is
 * applied before the clip and border, so any padding it adds lies outside the circle.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.Border

/**
 * Icon button with a tiny circular border.
 *
 *  @param modifier To set [Modifier]
 *  @param painter  Painter of the icon.
 *  @param onClick  Click action for the icon button.
 */
@Composable
internal fun BorderedIconButton(
    modifier: Modifier = Modifier,
    painter: Painter,
    onClick: () -> Unit,
) {
    // Clipping to CircleShape before the border and background keeps the background fill inside
    // the circle. The icon's contentDescription is null, so the button gets no accessibility label
    // from this composable.
    IconButton(
        onClick = onClick,
        modifier =
        modifier
            .clip(CircleShape)
            .border(
                width = Border.tiny,
                color = Color.Gray,
                shape = CircleShape,
            )
            .background(
                color = MaterialTheme.colors.background,
            ),
        content = {
            Icon(
                painter = painter,
                contentDescription = null,
            )
        },
    )
}
