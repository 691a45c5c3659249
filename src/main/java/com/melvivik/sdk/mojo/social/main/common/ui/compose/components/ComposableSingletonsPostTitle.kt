/*
 * Holds two shared composable lambdas: a sample PostTitle and the hint text for the title field.
 * Both are built once when the object is first used.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.components

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melvivik.sdk.mojo.social.main.R
import com.melvivik.sdk.mojo.social.main.common.ui.compose.theme.pearsonMojoColors

/**
 * Shared composable lambda instances.
 */
@Suppress("ktlint:standard:class-naming", "ClassName")
object ComposableSingletonsPostTitle {
    /**
     * The title is fixed at "Title" and onTitleChange drops every edit, so typed text is not kept
     * here; error stays false.
     */
    @JvmField
    internal var lambda1: @Composable () -> Unit = {
        PostTitle(
            title = "Title",
            error = false,
            onTitleChange = {},
        )
    }

    @JvmField
    internal var lambda2: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.post_title_hint),
            color = pearsonMojoColors.brandTertiaryText,
            style = MaterialTheme.typography.body1,
        )
    }
}
