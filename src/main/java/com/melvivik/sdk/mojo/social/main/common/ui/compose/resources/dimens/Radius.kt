/*
 * Corner radii: four fixed dp steps from 2 to 10, while the button radius comes from a dimension
 * resource that can vary by configuration.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import com.melvivik.sdk.mojo.social.main.R

object Radius {

    val tiny
        @Composable get() = 2.dp

    val small
        @Composable get() = 4.dp

    val medium
        @Composable get() = 8.dp

    val simpleShapedCorners
        @Composable get() = 10.dp

    val button
        @Composable get() = dimensionResource(R.dimen.button_corner_radius)

}
