package com.melvivik.sdk.mojo.social.main.common.ui.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.ElementSize
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.mojo.social.main.common.ui.compose.theme.pearsonMojoColors
import com.melvivik.sdk.mojo.social.main.common.ui.model.MenuItem
import com.melvivik.sdk.mojo.social.main.common.ui.state.MenuState

/**
 * Action menu where you can set icon and item collections.
 *
 * @param modifier A [Modifier] instance to set, like, padding or size.
 * @param menuState A [MenuState] class that stores icons and item label list.
 * @param showDivider Whether a divider is drawn between the items.
 * @param onItemSelected Called with the selected [MenuItem].
 * @param onExpand Called with the requested expanded state of [menuState].
 */
@Composable
internal fun ActionMenu(
    modifier: Modifier = Modifier,
    menuState: MenuState,
    showDivider: Boolean = true,
    onItemSelected: (MenuItem) -> Unit,
    onExpand: (Boolean) -> Unit,
) {
    // wrapContentSize keeps the box as small as the icon, so the DropdownMenu inside it opens
    // anchored to the three-dots icon.
    Box(modifier = modifier.wrapContentSize()) {
        // The clip comes before clickable so the click ripple stays circular. Padding comes after
        // clickable, so the padded area also counts as touch target.
        Icon(
            painter = painterResource(id = com.melvivik.sdk.mojo.social.main.R.drawable.ic_three_dots),
            contentDescription = null,
            modifier = Modifier
                .clip(CircleShape)
                .clickable { onExpand(true) }
                .padding(Padding.small),
            tint = pearsonMojoColors.brandMainText,
        )
        // The menu never toggles itself. It shows menuState.expanded and only reports requests
        // through onExpand, so the caller must update menuState or the menu won't open or close.
        DropdownMenu(
            expanded = menuState.expanded,
            onDismissRequest = { onExpand(false) },
            modifier = Modifier
                .background(
                    color = pearsonMojoColors.brandCommonBackground,
                )
                .defaultMinSize(minWidth = ElementSize.actionMenuMinWidth),
        ) {
            // No divider follows the last item: with three items only the first two draw one. An
            // empty list gives an open but empty menu.
            menuState.items.forEachIndexed { index, item ->
                ActionMenuItem(
                    item = item,
                    showDivider = showDivider && index != menuState.items.lastIndex,
                    onItemSelected = onItemSelected,
                    onExpand = onExpand,
                )
            }
        }
    }
}

/**
 * @param item The [MenuItem] shown by this row.
 * @param showDivider Whether a divider is drawn below the item.
 * @param onItemSelected Called with [item] when it is clicked.
 * @param onExpand Called with `false` to close the menu after a click.
 */
@Composable
private fun ActionMenuItem(
    item: MenuItem,
    showDivider: Boolean,
    onItemSelected: (MenuItem) -> Unit,
    onExpand: (Boolean) -> Unit,
) {
    // Order on click: the item's own action runs, then onItemSelected, then the menu is asked to
    // close. contentPadding is zero so the divider can reach both edges; ItemContent adds the
    // padding instead.
    DropdownMenuItem(
        onClick = {
            item.onClick()
            onItemSelected(item)
            onExpand(false)
        },
        contentPadding = PaddingValues(0.dp),
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {
            ItemContent(item)
            if (showDivider) {
                MojoDivider()
            }
        }
    }
}

@Composable
private fun ItemContent(item: MenuItem) {
    Row(
        modifier = Modifier.padding(
            horizontal = Padding.medium,
            vertical = Padding.tiny,
        ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null iconRes gives a text-only row with no space left for the icon.
        if (item.iconRes != null) {
            Icon(
                painter = painterResource(id = item.iconRes),
                contentDescription = null,
                modifier = Modifier.padding(end = Padding.small),
                tint = pearsonMojoColors.brandMainText,
            )
        }

        // This padding adds to the Row's horizontal padding, so the label sits further in than the
        // icon.
        Text(
            text = item.label,
            modifier = Modifier
                .padding(
                    horizontal = Padding.medium,
                    vertical = Padding.small,
                ),
            color = pearsonMojoColors.brandMainText,
            style = MaterialTheme.typography.body1,
        )
    }
}
