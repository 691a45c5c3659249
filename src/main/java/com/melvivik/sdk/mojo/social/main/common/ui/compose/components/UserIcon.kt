/*
 * Draws a round user avatar. UserIcon loads a remote picture through CoilImage. While that picture
 * is loading, or if it fails, it falls back to InitialsUserIcon, which shows the initials in white
 * over a left-to-right gradient made from two color strings. Both use the same size and circle
 * clip, so the fallback takes up exactly the picture's space.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.IconSize
import com.melvivik.sdk.mojo.social.main.common.ui.extensions.toColor
import com.skydoves.landscapist.coil.CoilImage

/**
 * Loads imageUrl into a circle of IconSize.user. A null URL is passed on as orEmpty's result, not
 * by skipping the image loader.
 */
@Composable
fun UserIcon(initials: String, startColor: String, endColor: String, imageUrl: String? = null) {
    // The initials placeholder is shown while the image loads and when it fails to load
    CoilImage(
        imageModel = imageUrl.orEmpty(), modifier = Modifier.size(IconSize.user).clip(CircleShape),
        loading = { InitialsUserIcon(initials, startColor, endColor) },
        failure = { InitialsUserIcon(initials, startColor, endColor) }
    )
}

/**
 * Draws the fallback avatar by itself, with no image loading, so it can also be used on its own
 * where only initials exist.
 */
@Composable
fun InitialsUserIcon(
    initials: String, startColor: String, endColor: String
) {
    // Size, clip and background are applied in that order, so the gradient is painted only inside
    // the circle; each color string goes through toColor.
    Box(
        modifier = Modifier.size(IconSize.user).clip(CircleShape)
            .background(
                brush = Brush.horizontalGradient(
                    listOf(
                        startColor.toColor(),
                        endColor.toColor()
                    )
                )
            ), contentAlignment = Alignment.Center
    ) {
        // Initials are upper-cased here, so callers may pass any case; for example "jd" shows as
        // "JD".
        Text(
            text = initials.uppercase(),
            style = MaterialTheme.typography.body1,
            color = Color.White
        )
    }
}
