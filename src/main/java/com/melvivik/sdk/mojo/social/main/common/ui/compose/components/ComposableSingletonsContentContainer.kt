/*
 * Keeps one shared sample content lambda that shows the fixed text "Test text" in the h6 style of
 * the current MaterialTheme.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.components

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

/**
 * Shared composable lambda instances.
 */
@Suppress("ktlint:standard:class-naming", "ClassName")
object ComposableSingletonsContentContainer {
    @JvmField
    internal var lambda1: @Composable () -> Unit = {
        Text(text = "Test text", style = MaterialTheme.typography.h6)
    }
}
