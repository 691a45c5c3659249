/*
 * Draws a short text label as a small badge: the text sits in a box with rounded corners, a thin
 * brand-colored outline and a tinted fill, all taken from the shared theme colors and dimension
 * tokens. Callers size and place the badge through the optional modifier and supply only the label
 * text.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.Border
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.Radius
import com.melvivik.sdk.mojo.social.main.common.ui.compose.theme.pearsonMojoColors
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text

@Composable
fun StatusView(
    modifier: Modifier = Modifier,
    label: String,
) {
    // One shape object is shared by the clip, the border and the background, so the fill, the
    // outline and the clipped edges all follow the same rounded corners.
    val shape = RoundedCornerShape(Radius.small)
    // The caller's modifier comes first in the chain, so any size or padding it sets lies outside
    // the clipped, outlined area.
    Box(
        contentAlignment = Alignment.TopStart,
        modifier = modifier
            .clip(shape = shape)
            .border(width = Border.tiny, color = pearsonMojoColors.brandBorderColor, shape = shape)
            .background(color = pearsonMojoColors.brandSecondSelectionColor)
    ) {
        // The padding sits on the text inside the box, so the tinted fill and the outline extend
        // past the label on every side.
        Text(
            text = label,
            modifier = Modifier.padding(
                start = Padding.smallLess,
                end = Padding.smallLess,
                top = Padding.tinyLess,
                bottom = Padding.tinyLess
            ),
            color = pearsonMojoColors.quoteTextColor,
            style = MaterialTheme.typography.body2
        )
    }
}
