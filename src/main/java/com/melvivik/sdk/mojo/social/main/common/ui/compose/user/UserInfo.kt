/*
 * Shows a user's avatar followed by their given name in one row, both centred vertically. The
 * avatar depends on editMode: outside edit mode it loads imageUrl at medium size, and in edit mode
 * it shows only the local placeholder drawable at small size. A preview renders the edit-mode
 * variant inside the app theme.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.user

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import com.melvivik.sdk.mojo.social.main.R
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.IconSize
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.mojo.social.main.common.ui.compose.theme.PearsonMojoTheme
import com.skydoves.landscapist.coil.CoilImage

/**
 * imageUrl may be null, and the modifier applies only to the outer row, not to the avatar or the
 * text.
 */
@Composable
fun UserInfo(
    modifier: Modifier = Modifier,
    givenName: String,
    imageUrl: String? = null,
    editMode: Boolean = false,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (!editMode) {
            // A null imageUrl loads the placeholder drawable itself, and the same drawable shows
            // while loading and on error, so the avatar slot is never left empty.
            CoilImage(
                imageModel = imageUrl ?: R.drawable.ic_user_avatar_placeholder,
                modifier =
                    Modifier
                        .size(IconSize.medium)
                        .clip(CircleShape),
                placeHolder = ImageBitmap.imageResource(R.drawable.ic_user_avatar_placeholder),
                error = ImageBitmap.imageResource(R.drawable.ic_user_avatar_placeholder),
            )
        } else {
            // contentDescription is null, so accessibility services skip this image.
            Image(
                painter = painterResource(R.drawable.ic_user_avatar_placeholder),
                contentDescription = null,
                modifier =
                    Modifier
                        .size(IconSize.small)
                        .clip(CircleShape),
            )
        }
        // The name comes after the avatar, so the smaller edit-mode avatar moves it further left.
        Text(
            text = givenName,
            modifier =
                Modifier.padding(
                    horizontal = Padding.small,
                ),
            style = MaterialTheme.typography.body1,
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun PreviewUserInfo() {
    PearsonMojoTheme {
        UserInfo(
            givenName = "Test Name",
            editMode = true,
        )
    }
}
