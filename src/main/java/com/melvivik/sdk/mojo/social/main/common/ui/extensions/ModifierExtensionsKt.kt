/*
 * Adds a clickable modifier with no indication, so taps run onClick without a ripple; each call
 * creates a new MutableInteractionSource.
 */
@file:JvmName("ModifierExtensionsKt")

package com.melvivik.sdk.mojo.social.main.common.ui.extensions

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.ui.Modifier

fun Modifier.noRippleClickable(onClick: () -> Unit): Modifier = clickable(
    indication = null,
    interactionSource = MutableInteractionSource(),
    onClick = onClick
)
