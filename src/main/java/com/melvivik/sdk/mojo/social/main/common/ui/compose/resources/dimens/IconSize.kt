/*
 * Icon dimensions: attachment, user and menu are fixed dp, while the medium through tinier sizes
 * come from dimension resources and so may differ per configuration.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import com.melvivik.sdk.mojo.social.main.R

object IconSize {

    val attachment
        @Composable get() = 80.dp

    val user
        @Composable get() = 38.dp

    /**
     * Modifiers.menuModifier also uses this value as the fixed size of the menu box.
     */
    val menu
        @Composable get() = 32.dp

    val medium
        @Composable get() = dimensionResource(R.dimen.icon_size_medium)

    val small
        @Composable get() = dimensionResource(R.dimen.icon_size_small)

    val tiny
        @Composable get() = dimensionResource(R.dimen.icon_size_tiny)

    val tinier
        @Composable get() = dimensionResource(R.dimen.icon_size_tinier)

}
