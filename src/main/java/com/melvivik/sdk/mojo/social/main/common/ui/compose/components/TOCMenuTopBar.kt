/*
 * Renders a top bar made of one clickable icon at the start of a full-width row, with a divider
 * underneath. The icon's drawable comes from the given SimpleActionTopBarIcon, and each tap calls
 * the supplied action lambda. Nothing is remembered between recompositions.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.components

import androidx.compose.material.IconButton
import androidx.compose.material.Icon
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.mojo.social.main.common.ui.compose.theme.pearsonMojoColors

@Composable
fun TOCMenuTopBar(icon: SimpleActionTopBarIcon, action: () -> Unit) {
    // The horizontal padding is on the outer column, so both the icon row and the divider below it
    // are inset by the same amount.
    Column(
        modifier = Modifier
            .padding(horizontal = Padding.medium)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = Padding.medium),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // A click on the button runs the caller's action directly.
            IconButton(
                onClick = action
            ) {
                // The content description is null, so accessibility services get no spoken label
                // for this icon.
                Icon(
                    painter = painterResource(id = icon.getDrawable()),
                    contentDescription = null,
                    tint = pearsonMojoColors.brandMainText
                )
            }
        }
        // The divider is placed after the row inside the column, so it spans the padded width
        // beneath the icon.
        MojoDivider()
    }
}
