/*
 * Shows a full-width section heading whose text is loaded from a string resource id. It uses the
 * theme's bold text color and subtitle style, with space added below it.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.components

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.melvivik.sdk.mojo.social.main.R
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.mojo.social.main.common.ui.compose.theme.pearsonMojoColors

/**
 * Renders Title with the post selection label.
 */
@Composable
private fun PreviewPostSelectionTitle() {
    Title(R.string.post_selection_label)
}

/**
 * textId must refer to an existing string resource, because it is resolved with stringResource
 * when this composable runs.
 */
@Composable
fun Title(@StringRes textId: Int) {
    // fillMaxWidth lets the heading take the whole row.
    Text(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = Padding.small),
        text = stringResource(id = textId),
        color = pearsonMojoColors.brandBoldMainText,
        style = MaterialTheme.typography.subtitle1
    )
}
