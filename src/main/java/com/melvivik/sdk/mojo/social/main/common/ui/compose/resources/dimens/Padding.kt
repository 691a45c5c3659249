/*
 * Spacing scale from huge down to tinyLess, read from dimension resources, plus a popup offset;
 * ContentPadding builds on medium and large, and Modifiers uses tiny, so resource changes carry
 * over to them.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import com.melvivik.sdk.mojo.social.main.R

object Padding {

    val huge
        @Composable get() = dimensionResource(R.dimen.space_huge)

    val large
        @Composable get() = dimensionResource(R.dimen.space_large)

    val medium
        @Composable get() = dimensionResource(R.dimen.space_medium)

    val small
        @Composable get() = dimensionResource(R.dimen.space_small)

    val smallLess
        @Composable get() = dimensionResource(R.dimen.space_small_less)

    val tiny
        @Composable get() = dimensionResource(R.dimen.space_tiny)

    val tinyLess
        @Composable get() = dimensionResource(R.dimen.space_tiny_less)

    val popupOffset
        @Composable get() = dimensionResource(R.dimen.popup_offset)

    /**
     * These two values are fixed and not tied to resources, so they stay the same in every
     * configuration.
     */
    val empty
        @Composable get() = 0.dp

    val quote
        @Composable get() = 20.dp

}
