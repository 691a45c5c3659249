/*
 * Draws one full-width row that shows who the reply is addressed to and lets the user toggle that
 * mention. The row only reflects its inputs: isMentioned sets both the text decoration and the
 * icon. Tapping the icon only calls onMentionedChanged. The row changes only after the caller
 * flips the flag and recomposes. Every parameter has a default, so it can be called with no
 * arguments.
 */
package com.melvivik.sdk.mojo.social.main.features.replytoreply.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import com.melvivik.sdk.mojo.social.main.R
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.ElementSize
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.IconSize
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.Padding

@Composable
internal fun UserMentionText(
    userNames: String = "User",
    isMentioned: Boolean = false,
    onMentionedChanged: () -> Unit = {}
) {
    // The height is capped by heightIn, so long names cannot grow the row past that size.
    // SpaceBetween keeps the description at the start and the button at the end.
    Row(
        modifier = Modifier
            .padding(top = Padding.small)
            .fillMaxWidth()
            .heightIn(max = ElementSize.userMentionMaxHeight)
            .background(
                color = colorResource(id = R.color.userMentionBackgroundColor)
            ),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The user names fill a format argument of the localized string. The strike-through
        // applied below therefore covers the whole formatted sentence, not just the names.
        val description = stringResource(R.string.reply_to_reply_user_description, userNames)
        Text(
            text = buildAnnotatedString {
                // The name is struck through while it is not mentioned
                withStyle(SpanStyle(textDecoration = if (isMentioned) null else TextDecoration.LineThrough)) {
                    append(description)
                }
            },
            modifier = Modifier
                .padding(start = Padding.large),
            color = colorResource(id = R.color.userMentionTextColor),
            style = MaterialTheme.typography.body2
        )
        // The click passes no value and changes no local state. The icon and decoration only
        // change once a new isMentioned arrives from the caller.
        IconButton(
            onClick = onMentionedChanged,
            modifier = Modifier.padding(end = Padding.small)
        ) {
            // For example, isMentioned = true shows plain text with ic_close, while false shows
            // struck-through text with ic_check.
            Icon(
                modifier = Modifier.size(IconSize.tinier),
                painter = painterResource(
                    id = if (isMentioned) R.drawable.ic_close else R.drawable.ic_check
                ),
                contentDescription = null
            )
        }
    }
}
