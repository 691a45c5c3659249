/*
 * Holds a sample text slot and a sample Quote that wraps it.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.components

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Shared composable lambda instances.
 */
@Suppress("ktlint:standard:class-naming", "ClassName")
object ComposableSingletonsQuote {
    @JvmField
    internal var lambda1: @Composable (Modifier) -> Unit = { modifierIt: Modifier ->
        Text(text = "Test text", modifier = modifierIt)
    }

    /**
     * Reads lambda1 each time this lambda runs, so reassigning lambda1 also changes what this
     * Quote shows.
     */
    @JvmField
    internal var lambda2: @Composable () -> Unit = {
        Quote(content = lambda1)
    }
}
