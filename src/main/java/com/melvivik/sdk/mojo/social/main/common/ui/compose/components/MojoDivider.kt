/*
 * Draws a Material divider in the theme's brand border color, keeping the caller's modifier.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.components

import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.melvivik.sdk.mojo.social.main.common.ui.compose.theme.pearsonMojoColors

@Composable
fun MojoDivider(
    modifier: Modifier = Modifier
) {
    Divider(
        modifier = modifier,
        color = pearsonMojoColors.brandBorderColor
    )
}
