/*
 * Shows an indeterminate dark grey circular spinner that is centered horizontally: fillMaxWidth
 * spans the parent, then wrapContentWidth shrinks the indicator back to its own size and centers
 * it within that width.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.melvivik.sdk.mojo.social.main.common.ui.compose.theme.PrimaryDarkGrey

@Composable
fun MojoProgress(
    modifier: Modifier = Modifier
) {
    CircularProgressIndicator(
        modifier = modifier.fillMaxWidth().wrapContentWidth(Alignment.CenterHorizontally),
        color = PrimaryDarkGrey,
    )
}
