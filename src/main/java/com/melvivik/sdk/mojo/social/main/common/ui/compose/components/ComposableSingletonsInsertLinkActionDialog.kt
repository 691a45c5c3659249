/*
 * Holds four shared composable lambdas for the insert-link dialog: two button labels and two field
 * captions. Each is built once when the object is first used, and its text is resolved through
 * stringResource only when it is composed.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.components

import androidx.compose.foundation.layout.RowScope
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
object ComposableSingletonsInsertLinkActionDialog {
    /**
     * Row-scoped for button content; unlike the alert dialog's cancel label it sets no font size,
     * so the size comes from the surrounding text style.
     */
    @JvmField
    internal var lambda1: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.dialog_cancel_button_label),
            color = pearsonMojoColors.brandMainText,
        )
    }

    @JvmField
    internal var lambda2: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.dialog_save_button_label),
            color = pearsonMojoColors.brandMainText,
        )
    }

    /**
     * Not row-scoped, so it suits a plain content slot; it uses the tertiary color with the body1
     * style.
     */
    @JvmField
    internal var lambda3: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.dialog_link_title_label),
            color = pearsonMojoColors.brandTertiaryText,
            style = MaterialTheme.typography.body1,
        )
    }

    @JvmField
    internal var lambda4: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.dialog_url_label),
            color = pearsonMojoColors.brandTertiaryText,
            style = MaterialTheme.typography.body1,
        )
    }
}
