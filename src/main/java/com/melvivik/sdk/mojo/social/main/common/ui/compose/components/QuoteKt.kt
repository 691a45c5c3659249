/*
 * Draws a quotation-style container: a full-width rounded row with a tinted background, a thin
 * accent bar on its leading edge, and caller content beside it. The content receives a padding
 * modifier instead of being padded by the row, so the caller decides which element gets the inset.
 * The row takes its height from its content's intrinsic maximum, which lets the bar stretch to
 * match it.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.tooling.preview.Preview
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.ElementSize
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.Radius
import com.melvivik.sdk.mojo.social.main.common.ui.compose.theme.PearsonMojoTheme
import com.melvivik.sdk.mojo.social.main.common.ui.compose.theme.pearsonMojoColors

/**
 * The preview passes an empty content lambda that ignores the modifier it receives, so only the
 * row's background and bar are drawn.
 */
@Composable
@Preview
private fun PreviewQuote() {
    PearsonMojoTheme {
        Quote {
        }
    }
}

/**
 * The content lambda must apply the Modifier it is given. Otherwise the tiny vertical and quote
 * horizontal padding is lost, and the content sits flush against the indicator bar.
 */
@Composable
fun Quote(
    modifier: Modifier = Modifier,
    content: @Composable (Modifier) -> Unit,
) {
    // height(IntrinsicSize.Max) gives the row a definite height equal to its tallest child's
    // intrinsic height. The Spacer's fillMaxHeight depends on this to span exactly the content
    // height instead of the incoming maximum constraint.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Max)
            .clip(RoundedCornerShape(Radius.tiny))
            .background(pearsonMojoColors.brandSecondSelectionColor),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Vertical indicator bar on the leading edge of the quote
        Spacer(
            modifier = Modifier
                .width(ElementSize.quoteIndicatorWidth)
                .fillMaxHeight()
                .clip(RoundedCornerShape(Radius.tiny))
                .background(pearsonMojoColors.brandSelectionColor)
        )
        content(
            Modifier.padding(
                vertical = Padding.tiny,
                horizontal = Padding.quote,
            )
        )
    }
}
