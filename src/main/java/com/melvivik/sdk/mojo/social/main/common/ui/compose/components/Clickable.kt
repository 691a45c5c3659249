package com.melvivik.sdk.mojo.social.main.common.ui.compose.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * The whole Box takes clicks, and the Box is only as large as its children.
 */
@Composable
fun Clickable(
    onClick: () -> Unit,
    children: @Composable () -> Unit
) {
    // Use the Box composable as the base container for children
    Box(
        modifier = Modifier.clickable(onClick = onClick)
    ) {
        // Render the provided children inside the clickable container
        children()
    }
}
