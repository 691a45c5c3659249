/*
 * Holds one shared cancel-button label, built once when the object is first used, so each read
 * returns the same lambda until the field is reassigned.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melvivik.sdk.mojo.social.main.R
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.ElementSize
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.dpToSp
import com.melvivik.sdk.mojo.social.main.common.ui.compose.theme.pearsonMojoColors

/**
 * Shared composable lambda instances.
 */
@Suppress("ktlint:standard:class-naming", "ClassName")
object ComposableSingletonsActionAlertDialog {
    /**
     * The RowScope receiver fits a row-scoped slot such as button content, and the font size is
     * ElementSize.dialogButtonsTextSize passed through dpToSp.
     */
    @JvmField
    internal var lambda1: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.dialog_cancel_button_label),
            color = pearsonMojoColors.brandMainText,
            fontSize = ElementSize.dialogButtonsTextSize.dpToSp(),
        )
    }
}
