/*
 * Converts a Dp to sp with the current density, dividing by its fontScale: at fontScale 2, 16.dp
 * gives 8.sp.
 */
@file:JvmName("ElementSizeKt")

package com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

@Composable fun dpToSp(dp: Dp): TextUnit = LocalDensity.current.run { dp.toSp() }
