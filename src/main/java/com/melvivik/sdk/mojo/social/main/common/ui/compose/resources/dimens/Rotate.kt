/*
 * Rotation amount for buttons, read with dimensionResource, so it arrives as a Dp whose value
 * carries the number.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.dimensionResource
import com.melvivik.sdk.mojo.social.main.R

object Rotate {

    val half
        @Composable get() = dimensionResource(R.dimen.button_half_turn_rotate)

}
