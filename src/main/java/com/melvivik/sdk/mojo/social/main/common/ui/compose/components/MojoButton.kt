/*
 * Wraps GradientButton with a fixed height from resources, medium horizontal and small vertical
 * text padding, and a three-color gradient built from resource colors.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.components

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource

import com.melvivik.sdk.mojo.social.main.R
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.Padding

/**
 * A null label shows as empty text through orEmpty, and onClick defaults to a no-op.
 */
@Composable
fun MojoButton(
    modifier: Modifier = Modifier,
    label: String? = "Button",
    enabled: Boolean = true,
    onClick: () -> Unit = { Unit }
) {
    // Opacity is 1 when enabled and 0.5 when disabled; it is applied after the height and still
    // passes enabled through to the button.
    val buttonState = if (enabled) 1f else 0.5f
    GradientButton(
        modifier = modifier
            .height(dimensionResource(id = R.dimen.outline_button_height))
            .alpha(buttonState),
        textModifier = Modifier.padding(
            start = Padding.medium,
            top = Padding.small,
            end = Padding.medium,
            bottom = Padding.small
        ),
        label = label.orEmpty(),
        enabled = enabled,
        action = { onClick() },
        colorList = listOf(
            colorResource(id = R.color.btnStartColor),
            colorResource(id = R.color.btnMiddleColor),
            colorResource(id = R.color.btnEndColor),
        )
    )
}
