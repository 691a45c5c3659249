/*
 * Provides one sample TopBar with the fixed title "Video comment" and the close drawable as its
 * action icon.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.melvivik.sdk.mojo.social.main.R

/**
 * Shared composable lambda instances.
 */
@Suppress("ktlint:standard:class-naming", "ClassName")
object ComposableSingletonsTopBar {
    /**
     * The icon painter is resolved only when this lambda is composed.
     */
    @JvmField
    internal var lambda1: @Composable () -> Unit = {
        TopBar(
            title = "Video comment",
            actionIcon = painterResource(id = R.drawable.ic_close),
        )
    }
}
