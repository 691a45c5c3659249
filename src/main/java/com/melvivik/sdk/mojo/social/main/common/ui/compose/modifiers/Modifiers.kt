/*
 * Shared modifier chains built from the padding and icon-size tokens; each getter is composable,
 * so every read builds a fresh Modifier against the current resources, and callers can append more
 * modifiers to it.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.modifiers

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.ContentPadding
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.IconSize
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.Padding

object Modifiers {

    val defaultContainerModifier
        @Composable get() = Modifier
            .padding(horizontal = ContentPadding.horizontal, vertical = ContentPadding.vertical)

    /**
     * Unlike the container modifier, it fills the parent width first, so the padding insets
     * content inside the full width.
     */
    val defaultContentHorizontalModifier
        @Composable get() = Modifier.fillMaxWidth().padding(horizontal = ContentPadding.horizontal)

    /**
     * Padding comes after size, so it insets content within the fixed box: with tiny = 4.dp, the
     * 32.dp box leaves 24.dp for content.
     */
    val menuModifier
        @Composable get() = Modifier
            .wrapContentSize()
            .size(IconSize.menu)
            .padding(start = Padding.tiny, end = Padding.tiny)

}
