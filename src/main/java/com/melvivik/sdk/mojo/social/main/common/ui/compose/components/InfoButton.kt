/*
 * Draws a small tappable chip made of an optional text label followed by an icon, centered inside
 * a box. The outer Box takes the caller's modifier, so sizing and placement stay outside the
 * circular clip. The inner Row holds the clip, the click handling and the padding, so the touch
 * area and ripple follow the circle.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview

import com.melvivik.sdk.mojo.social.main.R
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.mojo.social.main.common.ui.compose.theme.pearsonMojoColors

@Composable
fun InfoButton(
    modifier: Modifier = Modifier,
    @DrawableRes paintResource: Int,
    label: String? = null,
    onClick: (() -> Unit)? = null
) {
    // In the Row below, clip comes before clickable so the ripple stays inside the circle, and
    // padding comes after clickable so the padded area can be touched too.
    Box(modifier = modifier,
    contentAlignment = Alignment.Center
        ) {
        // Clickable only when a click handler is given
        Row(
            modifier = Modifier
                .clip(CircleShape)
                .clickable(enabled = onClick != null, onClick = { onClick?.invoke() })
                .padding(Padding.small),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With a null label only the icon is drawn; otherwise the text comes first, with a
            // tiny end padding as the gap.
            label?.let {
                Text(
                    text = it,
                    modifier = Modifier.padding(end = Padding.tiny),
                    style = MaterialTheme.typography.body2,
                    color = pearsonMojoColors.brandTertiaryText
                )
            }
            // A null contentDescription gives the icon no accessibility text, so the label is the
            // only text a screen reader gets.
            Image(
                painter = painterResource(paintResource),
                contentDescription = null,
            )
        }
    }

}

@Preview(
    name = "label",
    showBackground = true
)
@Composable
private fun PreviewIconButtonLabel() {
    // This preview passes no onClick, so the chip renders disabled with the label 234.
    InfoButton(
        paintResource = R.drawable.ic_replies,
        label = "234"
    )
}
