/*
 * Screen content insets: horizontal and vertical reuse Padding tokens, so editing those resources
 * changes them, while the less* values read their own dimension resources.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.dimensionResource
import com.melvivik.sdk.mojo.social.main.R

object ContentPadding {

    val horizontal
        @Composable get() = Padding.medium

    val vertical
        @Composable get() = Padding.large

    val lessHorizontal
        @Composable get() = dimensionResource(R.dimen.horizontal_circle_padding)

    val lessVertical
        @Composable get() = dimensionResource(R.dimen.vertical_circle_padding)

}
