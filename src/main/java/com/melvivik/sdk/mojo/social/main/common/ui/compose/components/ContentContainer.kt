/*
 * Wraps composable content in a full-width Box that starts from the shared default container
 * modifier and centers the content; a preview shows it with sample text.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.tooling.preview.Preview
import com.melvivik.sdk.mojo.social.main.common.ui.compose.modifiers.Modifiers

@Composable
fun ContentContainer(content: @Composable () -> Unit) {
    Box(
        modifier = Modifiers.defaultContainerModifier.fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        content()
    }
}

/**
 * Preview only, and private, so other files cannot call it.
 */
@Preview(showBackground = true)
@Composable
private fun PreviewContentContainer() {
    ContentContainer {
        // Provide some example content for preview purposes
        Text(text = "Example Content")
    }
}
