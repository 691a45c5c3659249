/*
 * Draws a formatting toolbar for a rich text editor as one full-width row of seven icon buttons,
 * from bold through insert link. Each button only passes its tap to the matching caller callback.
 * The panel keeps no state and applies no formatting itself, so the caller owns the text and
 * decides what each tap does. Colors, border width and corner radius come from the shared theme
 * and dimension objects.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource

import com.melvivik.sdk.mojo.social.main.R
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.Border
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.Radius
import com.melvivik.sdk.mojo.social.main.common.ui.compose.theme.pearsonMojoColors

/**
 * A bordered row of rich text formatting actions.
 */
@Composable
fun RichTextPanel(
    modifier: Modifier = Modifier,
    onBoldClick: () -> Unit = {},
    onItalicClick: () -> Unit = {},
    onUnderlineClick: () -> Unit = {},
    onStrikeThroughClick: () -> Unit = {},
    onQuoteClick: () -> Unit = {},
    onAttachmentsClick: () -> Unit = {},
    onInsertLinkClick: () -> Unit = {}
) {

    // The caller's modifier is applied first and the fixed width, background and border after it,
    // so the panel always fills the width it is given. SpaceBetween pins the first and last
    // buttons to the edges and spreads the other five evenly between them.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(pearsonMojoColors.brandCommonBackground)
            .border(
                Border.tiny,
                pearsonMojoColors.brandBorderColor,
                RoundedCornerShape(Radius.small)
            ),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Every callback defaults to an empty lambda, so a button the caller does not wire up
        // still shows and reacts to touch but does nothing. Buttons appear left to right in
        // parameter order.
        IconButton(onClick = onBoldClick) {
            Icon(painter = painterResource(id = R.drawable.ic_bold), contentDescription = null)
        }
        IconButton(onClick = onItalicClick) {
            Icon(painter = painterResource(id = R.drawable.ic_italics), contentDescription = null)
        }
        IconButton(onClick = onUnderlineClick) {
            Icon(painter = painterResource(id = R.drawable.ic_underline), contentDescription = null)
        }
        IconButton(onClick = onStrikeThroughClick) {
            Icon(painter = painterResource(id = R.drawable.ic_strikethrough), contentDescription = null)
        }
        IconButton(onClick = onQuoteClick) {
            Icon(painter = painterResource(id = R.drawable.ic_quote), contentDescription = null)
        }
        IconButton(onClick = onAttachmentsClick) {
            Icon(painter = painterResource(id = R.drawable.ic_attach_file), contentDescription = null)
        }
        IconButton(onClick = onInsertLinkClick) {
            Icon(painter = painterResource(id = R.drawable.ic_link), contentDescription = null)
        }
    }
}
