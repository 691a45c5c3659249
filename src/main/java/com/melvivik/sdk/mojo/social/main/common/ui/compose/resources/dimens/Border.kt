/*
 * Fixed border widths that do not depend on resources, readable only from composable code.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

object Border {

    val tiny
        @Composable get() = 1.dp

    val button
        @Composable get() = 2.dp

}
