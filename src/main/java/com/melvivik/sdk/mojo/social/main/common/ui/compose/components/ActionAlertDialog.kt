/*
 * Renders a rounded, bordered Material alert dialog from an ActionAlertDialogState, with an
 * optional title, a centred message and, when isProgress is set, a progress indicator below the
 * message. The button row adds a cancel button only when onCancel is non-null and a
 * gradient-filled action button only when onAction is non-null, so a state with neither gives a
 * dialog with no buttons. A dismiss request from outside the buttons calls onDismiss if it is
 * present. The cancel label is a fixed string resource, while the action label comes from
 * okButtonText when it is set.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign

import com.melvivik.sdk.mojo.social.main.R
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.Border
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.ElementSize
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.Radius
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.dpToSp
import com.melvivik.sdk.mojo.social.main.common.ui.compose.theme.pearsonMojoColors
import com.melvivik.sdk.mojo.social.main.common.ui.state.ActionAlertDialogState

@Composable
internal fun ActionAlertDialog(
    state: ActionAlertDialogState,
) {
    // One radius feeds both the clip and the border shape, so the border traces exactly the
    // clipped corners.
    val dialogRadius = Radius.medium
    AlertDialog(
        modifier = Modifier
            .clip(RoundedCornerShape(dialogRadius))
            .border(
                Border.tiny,
                pearsonMojoColors.brandBorderColor,
                RoundedCornerShape(dialogRadius)
            ),
        onDismissRequest = { state.onDismiss?.invoke() },
        buttons = {
            Row(
                modifier = Modifier.fillMaxWidth().padding(Padding.medium),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The Row lays out children in call order, so when both callbacks exist the cancel
                // button sits left of the action button.
                state.onCancel?.let {
                    // Modifier order matters here: the first padding makes the gap between buttons
                    // outside the border, then clip and border draw the outline, and the second
                    // padding keeps the label inset from that outline.
                    TextButton(
                        onClick = { it() },
                        modifier = Modifier
                            .padding(horizontal = ElementSize.dialogButtonsGap)
                            .clip(RoundedCornerShape(Radius.button))
                            .border(
                                Border.button,
                                pearsonMojoColors.buttonBorderGrey,
                                RoundedCornerShape(Radius.button)
                            )
                            .padding(horizontal = ElementSize.dialogButtonsPadding)
                            .height(ElementSize.dialogButtonsHeight),
                    ) {
                        TextButtonContent()
                    }
                }
                // The lambda runs only on click, and the button is left out when onAction is null.
                state.onAction?.let {
                    // The background comes after clip, so the gradient is cut to the rounded
                    // button shape. It also comes before the inner padding, so the gradient fills
                    // the padded area as well.
                    TextButton(
                        onClick = { it() },
                        modifier = Modifier
                            .padding(horizontal = ElementSize.dialogButtonsGap)
                            .clip(RoundedCornerShape(Radius.button))
                            .border(
                                Border.button,
                                pearsonMojoColors.buttonBorderGrey,
                                RoundedCornerShape(Radius.button)
                            )
                            .background(
                                Brush.horizontalGradient(
                                    listOf(
                                        pearsonMojoColors.btnStartColor,
                                        pearsonMojoColors.btnMiddleColor,
                                        pearsonMojoColors.btnEndColor
                                    )
                                )
                            )
                            .padding(horizontal = ElementSize.dialogButtonsPadding)
                            .height(ElementSize.dialogButtonsHeight),
                    ) {
                        // okButtonText holds a string resource id, and null falls back to the
                        // default OK label.
                        Text(
                            text = stringResource(state.okButtonText ?: R.string.dialog_ok_button_label),
                            color = pearsonMojoColors.defaultButtonText,
                            fontSize = ElementSize.dialogButtonsTextSize.dpToSp()
                        )
                    }
                }
            }
        },
        text = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The title uses the h6 style and is skipped entirely when label is null, leaving
                // the message at the top.
                state.label?.let {
                    Text(
                        text = it,
                        color = pearsonMojoColors.brandMainText,
                        style = MaterialTheme.typography.h6
                    )
                }
                // The message is always shown and is centred to match the column's horizontal
                // alignment.
                Text(
                    text = state.message,
                    modifier = Modifier.wrapContentHeight(),
                    color = pearsonMojoColors.brandMainText,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.body1,
                )
                // The indicator is appended under the message and does not replace any buttons.
                if (state.isProgress) {
                    MojoProgress()
                }
            }
        },
        backgroundColor = pearsonMojoColors.brandCommonBackground,
    )
}

/**
 * Shows the fixed cancel label with the same colour and text size as the action button text, so
 * the two buttons look consistent.
 */
@Composable
private fun TextButtonContent() {
    Text(
        text = stringResource(R.string.dialog_cancel_button_label),
        color = pearsonMojoColors.defaultButtonText,
        fontSize = ElementSize.dialogButtonsTextSize.dpToSp(),
    )
}
