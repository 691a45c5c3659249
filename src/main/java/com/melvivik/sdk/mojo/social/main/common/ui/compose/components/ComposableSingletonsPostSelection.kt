/*
 * Provides one sample PostSelection with fixed selected text, unit name and link, plus an empty
 * range list.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.components

import androidx.compose.runtime.Composable
import com.melvivik.sdk.mojo.social.base.models.AnnotationLink

/**
 * Shared composable lambda instances.
 */
@Suppress("ktlint:standard:class-naming", "ClassName")
object ComposableSingletonsPostSelection {
    /**
     * onClick discards both of its arguments, so clicks have no effect beyond what PostSelection
     * does itself.
     */
    @JvmField
    internal var lambda1: @Composable () -> Unit = {
        PostSelection(
            selectedText = "Selected text",
            unitName = "Chapter 1",
            link = AnnotationLink("qwerty1"),
            ranges = emptyList(),
            onClick = { _, _ -> },
        )
    }
}
