/*
 * Builds round gradient buttons: GradientButton clips the caller's modifier to a circle, paints a
 * horizontal gradient from the given colors, makes the area clickable and centers a themed label
 * on it. TopBarButton feeds it a fixed size, three colors read from color resources and a label
 * from a string resource. The enabled flag is checked only inside the click lambda, so a disabled
 * button still receives clicks and shows the click response but skips the action.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import com.melvivik.sdk.mojo.social.main.R
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.ElementSize
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.mojo.social.main.common.ui.compose.theme.pearsonMojoColors

@Composable
fun GradientButton(
    modifier: Modifier = Modifier,
    textModifier: Modifier = Modifier,
    textStyle: TextStyle = MaterialTheme.typography.button,
    label: String,
    colorList: List<Color>,
    enabled: Boolean = true,
    action: () -> Unit
) {
    // Clip comes before background so the gradient is cut to the circle; the caller's size
    // modifiers come first and set the area the gradient fills.
    val backgroundModifier =
        modifier
            .clip(CircleShape)
            .background(
                brush =
                    Brush.horizontalGradient(
                        colorList
                    )
            )

    // The handler is remembered on enabled and action, so a new lambda is built only when either
    // changes.
    val clickableModifier = backgroundModifier.clickable(
        onClick = remember(enabled, action) {
            {
                // With enabled false a tap runs this lambda and returns without calling action.
                if (enabled) {
                    action()
                }
            }
        }
    )

    Box(
        modifier = clickableModifier,
        contentAlignment = Alignment.Center
    ) {
        // textModifier and textStyle shape only the label, leaving the clipped gradient area
        // untouched.
        Text(
            text = label,
            modifier = textModifier,
            color = pearsonMojoColors.brandCommonTintedBackground,
            style = textStyle,
            textAlign = TextAlign.Center
        )
    }
}

@Composable
fun TopBarButton(
    title: Int,
    modifier: Modifier = Modifier,
    action: () -> Unit
) {
    // Order matters: the first color is drawn at the left edge, the second in the middle and the
    // third at the right edge.
    val buttonGradientColors = listOf(
        colorResource(id = R.color.btnStartColor),
        colorResource(id = R.color.btnMiddleColor),
        colorResource(id = R.color.btnEndColor)
    )

    // The caller's modifier goes to the label, not the button: the button size is fixed to the top
    // bar action size, and the label gets the caller's modifier followed by a small top padding;
    // enabled keeps its default of true.
    GradientButton(
        modifier =
        Modifier.size(ElementSize.topBarActionButtonSize),
        textModifier = modifier.then(
            Modifier.padding(top = Padding.tinyLess)
        ),
        textStyle = MaterialTheme.typography.body1,
        label = stringResource(id = title),
        action = remember(action) { { action() } },
        colorList = buttonGradientColors
    )
}
