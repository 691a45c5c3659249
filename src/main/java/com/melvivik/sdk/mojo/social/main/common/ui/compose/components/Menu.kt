/*
 * Builds Compose dropdown menus in two forms. Menu shows an icon button with a Material
 * DropdownMenu of flat MenuItem rows. MultiMenu shows a bordered Selector row above a Popup list
 * of indented MenuItemLeveled rows. None of these composables keeps its own expansion state: the
 * caller passes `expanded` in and receives every open or close request through onExpand. Picking
 * an item reports the choice through onItemSelected and then calls onExpand(false), so the caller
 * decides what is selected and whether the menu stays visible.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import com.melvivik.sdk.mojo.social.main.R
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.Border
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.Radius
import com.melvivik.sdk.mojo.social.main.common.ui.compose.theme.PearsonMojoTheme
import com.melvivik.sdk.mojo.social.main.common.ui.compose.theme.pearsonMojoColors
import com.melvivik.sdk.mojo.social.main.common.ui.model.MenuItem
import com.melvivik.sdk.mojo.social.main.common.ui.model.MenuItemLeveled

/**
 * Only ever asks to open the menu. Closing happens through the menu's dismiss request or an item
 * click, never through this button.
 */
@Composable
fun DropDownButton(
    @DrawableRes mainButton: Int,
    onExpand: (Boolean) -> Unit,
) {
    Image(
        modifier = Modifier
            .clickable { onExpand(true) }
            .padding(end = Padding.small),
        painter = painterResource(mainButton),
        contentDescription = null,
    )
}

/**
 * Shows the leveled items as a scrolling list inside a Popup anchored to the top center of the
 * parent layout. Each row is drawn by TOCMenuItem, which handles the click and the close request
 * itself.
 */
@Composable
fun ListMenu(
    menuItems: List<MenuItemLeveled>,
    selectedItem: MenuItemLeveled,
    expanded: Boolean,
    onItemSelected: (MenuItemLeveled) -> Unit,
    onExpand: (Boolean) -> Unit
) {
    // The Popup stays in composition whenever ListMenu is called, even when collapsed. Only its
    // content depends on `expanded`, and a dismiss request is reported as onExpand(false).
    Popup(
        alignment = Alignment.TopCenter,
        onDismissRequest = { onExpand(false) }
    ) {
        if (expanded) {
            // The top padding of Padding.popupOffset moves the bordered list down from the popup's
            // top edge. The border is applied after the padding, so it surrounds the inset area
            // rather than the full popup width.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(
                        start = Padding.medium,
                        end = Padding.medium,
                        top = Padding.popupOffset,
                        bottom = Padding.large
                    )
                    .border(
                        Border.tiny,
                        pearsonMojoColors.brandBorderColor,
                        RoundedCornerShape(Radius.small)
                    ),
            ) {
                // Every row gets the same selectedItem, so each row decides for itself whether to
                // show the check mark.
                items(menuItems) { item -> TOCMenuItem(item, selectedItem, onItemSelected, onExpand) }
            }
        }
    }
}

/**
 * Flat menu whose rows run a per-item action. It marks the selected item with a check and places
 * dividers between rows.
 */
@Composable
fun Menu(
    modifier: Modifier = Modifier,
    @DrawableRes mainButton: Int,
    backgroundTint: Color = pearsonMojoColors.brandCommonTintedBackground,
    menuItems: List<MenuItem>,
    selectedItem: MenuItem?,
    expanded: Boolean,
    onItemSelected: (MenuItem) -> Unit,
    onExpand: (Boolean) -> Unit
) {
    // The check painter is resolved once per composition and shared by every row, rather than
    // loaded inside the loop.
    val checkDrawable = painterResource(R.drawable.ic_check)
    Column(
        modifier = modifier
            .wrapContentWidth()
            .background(backgroundTint),
        horizontalAlignment = Alignment.Start,
    ) {

        DropDownButton(mainButton, onExpand)
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { onExpand(false) },
            modifier = Modifier
                .wrapContentWidth()
                .widthIn(min = with(LocalDensity.current) { 160.sp.toDp() })
                .background(pearsonMojoColors.brandCommonBackground)
        ) {
            // The index is used only to leave out the divider after the last row.
            menuItems.forEachIndexed { index, item ->
                DropdownMenuItem(
                    {
                        // The item's own action runs first, then the caller is told about the
                        // selection, and only then is the menu closed.
                        item.onClick()
                        onItemSelected(item)
                        onExpand(false)
                    },
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues()
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(horizontal = Padding.medium),
                        horizontalArrangement = Arrangement.Start
                    ) {
                        Text(
                            text = item.label,
                            modifier = Modifier
                                .padding(vertical = Padding.small, horizontal = Padding.tiny)
                                .weight(2f),
                            color = pearsonMojoColors.brandMainText,
                            maxLines = 1,
                            style = MaterialTheme.typography.body1
                        )
                        // Matching uses MenuItem equality. When selectedItem is null, no row ever
                        // matches, so no check is drawn.
                        if (selectedItem == item) {
                            Icon(
                                checkDrawable,
                                null,
                                modifier = Modifier
                                    .size(Padding.large)
                                    .padding(end = Padding.tiny),
                                tint = pearsonMojoColors.brandMainText
                            )
                        }
                    }
                }

                // Dividers go only between rows. With 3 items, a divider follows index 0 and index
                // 1, but not index 2.
                if (index != menuItems.lastIndex) {
                    MojoDivider()
                }
            }
        }
    }
}

/**
 * Composes the leveled menu. Tapping the Selector requests opening, and ListMenu renders the items
 * while `expanded` is true.
 */
@Composable
fun MultiMenu(
    modifier: Modifier = Modifier,
    menuItems: List<MenuItemLeveled>,
    selectedItem: MenuItemLeveled,
    expanded: Boolean,
    onItemSelected: (MenuItemLeveled) -> Unit,
    onExpand: (Boolean) -> Unit

) {
    // The Box stacks the selector and the popup list in the same parent, and ListMenu's Popup
    // aligns itself to that parent.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(MaterialTheme.colors.surface)
    ) {
        // The displayed label always reflects the caller's selectedItem. It changes only when the
        // caller passes a new selection after onItemSelected.
        Selector(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onExpand(true) },
            label = selectedItem.label,
            menuExpanded = expanded
        )
        ListMenu(
            menuItems = menuItems,
            selectedItem = selectedItem,
            expanded = expanded,
            onItemSelected = onItemSelected,
            onExpand = onExpand
        )
    }
}

/**
 * Previews only the collapsed Selector, not an open menu.
 */
@Preview
@Composable
private fun PreviewMenu() {
    PearsonMojoTheme {
        Selector(
            modifier = Modifier.fillMaxWidth(),
            label = "Menu",
            menuExpanded = false
        )
    }
}

/**
 * Bordered, rounded row showing a label and an arrow that reflects the open state. It draws only
 * and handles no clicks; callers add clickable through the modifier.
 */
@Composable
fun Selector(modifier: Modifier, label: String, menuExpanded: Boolean) {
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(Radius.small))
            .border(Border.tiny, pearsonMojoColors.brandBorderColor, RoundedCornerShape(Radius.small))
            .background(pearsonMojoColors.brandCommonBackground)
            .padding(vertical = Padding.small)
        ,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // The weights 5 and 1 split the row's width about five to one between the label and the
        // arrow. Long labels are cut to one line with an ellipsis.
        Text(
            label,
            modifier = Modifier
                .padding(horizontal = Padding.medium)
                .weight(5f),
            color = pearsonMojoColors.brandMainText,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.body1
        )
        // The arrow points up while the menu is expanded and down while it is collapsed.
        Icon(
            modifier = Modifier
                .padding(start = Padding.medium, end = Padding.small)
                .weight(1f),
            painter = painterResource(
                if (menuExpanded) R.drawable.ic_drop_arrow_up
                else R.drawable.ic_drop_arrow_down
            ),
            contentDescription = null,
            tint = pearsonMojoColors.brandMainText
        )
    }
}

/**
 * One row of the leveled list. A click anywhere in the row selects the item and then requests
 * closing.
 */
@Composable
fun TOCMenuItem(
    item: MenuItemLeveled,
    selectedItem: MenuItemLeveled,
    onItemSelected: (MenuItemLeveled) -> Unit,
    onExpand: (Boolean) -> Unit
) {
    val checkDrawable = painterResource(R.drawable.ic_check)
    Column(
        verticalArrangement = Arrangement.Top,
        modifier = Modifier
            .fillMaxWidth()
            .background(pearsonMojoColors.brandCommonBackground)
            .clickable {
                onItemSelected(item)
                onExpand(false)
            }) {
        Row(
            horizontalArrangement = Arrangement.Start,
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = Padding.medium,
                    end = Padding.small,
                    top = Padding.small,
                    bottom = Padding.small
                ),
        ) {
            // The start padding is Padding.medium multiplied by level, so level 0 gets no indent
            // and level 2 gets twice Padding.medium.
            Text(
                text = item.label,
                // Indent the label according to the item's nesting level
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = Padding.medium * item.level)
                    .weight(6f),
                color = pearsonMojoColors.brandMainText,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.body1
            )
            // Selection is matched by path, not by object equality, so a different instance with
            // the same path still shows the check. Items at level 0 never show the check, even
            // when selected. The Unspecified tint keeps the drawable's own colors.
            if (item.path == selectedItem.path && item.level != 0)
                Icon(checkDrawable, null, Modifier.weight(1f), tint = Color.Unspecified)
        }
    }
}
