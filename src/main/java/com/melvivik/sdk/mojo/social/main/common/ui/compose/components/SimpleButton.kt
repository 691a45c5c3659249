/*
 * Draws a Material button that calls the caller's click callback and shows the given text,
 * coloured with the theme's brand background and light text colours.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.components

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.melvivik.sdk.mojo.social.main.common.ui.compose.theme.pearsonMojoColors

/**
 * Simple [Button] with the provided [text] as title.
 */
@Composable
fun SimpleButton(
    modifier: Modifier = Modifier,
    text: String = "",
    onClick: () -> Unit = {},
) {
    BoxWithConstraints {
        // The caller's modifier is applied to the Button rather than the surrounding box, so size
        // and padding settings shape the button itself.
        Button(
            onClick = { onClick() },
            modifier = modifier,
            colors = ButtonDefaults.buttonColors(backgroundColor = pearsonMojoColors.brandCommonBackground)
        ) {
            // With the default empty text, the button shows no label.
            Text(
                text = text,
                color = pearsonMojoColors.simpleButtonTextLight
            )
        }
    }
}
