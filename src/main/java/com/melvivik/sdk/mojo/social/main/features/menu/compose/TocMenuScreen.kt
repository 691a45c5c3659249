/*
 * Draws a table-of-contents menu as an expandable tree whose look comes entirely from a
 * TocMenuState held by TocMenuViewModel. TocMenuScreen collects that state and passes it down, and
 * each user action goes back to the view model as a callback, which then emits a new state that
 * triggers recomposition. TocMenuContent shows a selector header above a scrollable, bordered box,
 * and NewMenuItem draws one row and then calls itself for the children of any expanded item. No
 * expansion or selection is stored in these composables, so they stay stateless and only reflect
 * what the view model publishes.
 */
package com.melvivik.sdk.mojo.social.main.features.menu.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow

import com.melvivik.sdk.mojo.social.main.R
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.MojoDivider
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.Selector
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.Border
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.Radius
import com.melvivik.sdk.mojo.social.main.common.ui.compose.theme.pearsonMojoColors
import com.melvivik.sdk.mojo.social.main.common.ui.model.ExpandableItemStatus
import com.melvivik.sdk.mojo.social.main.common.ui.model.ExpandableMenuItem
import com.melvivik.sdk.mojo.social.main.common.ui.model.MenuItemLeveled
import com.melvivik.sdk.mojo.social.main.features.menu.internal.TocMenuState
import com.melvivik.sdk.mojo.social.main.features.menu.internal.TocMenuViewModel

/**
 * Draws one tree row plus a divider, then recurses into the children. The row's width is split
 * into 10 weight units: 1 goes to the expand arrow cell and 9 go to the label and check mark.
 */
@Composable
@Suppress("LongMethod")
internal fun NewMenuItem(
    item: ExpandableMenuItem,
    selectedItem: MenuItemLeveled,
    onItemSelected: (MenuItemLeveled) -> Unit,
    onExpand: (ExpandableMenuItem) -> Unit,
) {
    // Loaded once per call and reused by the check mark below.
    val checkIcon = painterResource(R.drawable.ic_check)
    Column {
        Row(
            modifier = Modifier.fillMaxWidth().padding(vertical = Padding.small),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Clicking this cell always calls onExpand, whatever the status, so the view model
            // decides what a click means. The cell keeps its weight even when empty, which keeps
            // labels aligned across rows.
            Row(
                modifier = Modifier.fillMaxWidth().clickable { onExpand(item) }.weight(1f),
                horizontalArrangement = Arrangement.Center,
            ) {
                // RESTRICTED shows the same drawable as EXPANDED, rotated a quarter turn
                // counter-clockwise. Any other status draws no arrow.
                when (item.status) {
                    ExpandableItemStatus.RESTRICTED -> {
                        Icon(
                            painter = painterResource(R.drawable.ic_drop_arrow_down),
                            contentDescription = null,
                            modifier = Modifier.rotate(-90f),
                            tint = pearsonMojoColors.brandMainText,
                        )
                    }
                    ExpandableItemStatus.EXPANDED -> {
                        Icon(
                            painter = painterResource(R.drawable.ic_drop_arrow_down),
                            contentDescription = null,
                            tint = pearsonMojoColors.brandMainText,
                        )
                    }
                    else -> {}
                }
            }
            Row(modifier = Modifier.weight(9f)) {
                // The start padding grows with depth: a level-2 item is indented by twice
                // Padding.medium, and a level-0 item gets none.
                Text(
                    item.item.label,
                    modifier = Modifier.fillMaxWidth()
                        .weight(6f)
                        .padding(start = Padding.medium * item.item.level)
                        .clickable { onItemSelected(item.item) },
                    color = pearsonMojoColors.brandMainText,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.body1,
                )
                // Rows are matched by path rather than by object identity. The level-0 root never
                // shows a check, even when it is the selected item. When the check is shown, the
                // text and icon split the row 6 to 1. Otherwise the text takes the whole row.
                if (item.item.path == selectedItem.path && item.item.level != 0) {
                    // Unspecified tint keeps the drawable's own colours
                    Icon(
                        painter = checkIcon,
                        contentDescription = null,
                        modifier = Modifier.weight(1f),
                        tint = Color.Unspecified,
                    )
                }
            }
        }
        MojoDivider()
        // Only expanded items render their children. The recursion depth therefore follows how
        // many levels are open, and every descendant receives the same selection and callbacks.
        if (item.status == ExpandableItemStatus.EXPANDED) {
            item.childItems.forEach { child ->
                NewMenuItem(child, selectedItem, onItemSelected, onExpand)
            }
        }
    }
}

/**
 * Lays out the selector header above the menu tree. It holds no state of its own and only forwards
 * events from its children.
 */
@Composable
internal fun TocMenuContent(
    viewState: TocMenuState,
    onItemSelected: (MenuItemLeveled) -> Unit,
    onExpand: (ExpandableMenuItem) -> Unit,
    onSelectorClick: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxSize()
            .padding(start = Padding.medium, end = Padding.medium, top = Padding.small),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
        ) {
            // menuExpanded is fixed to true, and the selector shows the label of the currently
            // selected item.
            Selector(
                modifier = Modifier.fillMaxWidth().clickable {
                    // TocMenuScreen wires this callback to viewModel.goBack().
                    onSelectorClick()
                },
                label = viewState.selectedItem.label,
                menuExpanded = true,
            )
        }
        // The modifiers after verticalScroll (clip, border and background) apply to the scrolled
        // content. The rounded border therefore wraps the whole tree and moves along with it when
        // scrolling.
        Column(
            modifier = Modifier.fillMaxWidth()
                .wrapContentHeight()
                .padding(top = Padding.tiny)
                .verticalScroll(rememberScrollState())
                .clip(RoundedCornerShape(Radius.small))
                .border(
                    width = Border.tiny,
                    color = pearsonMojoColors.brandBorderColor,
                    shape = RoundedCornerShape(Radius.small),
                )
                .background(pearsonMojoColors.brandCommonBackground),
        ) {
            // Only the first entry of menuItems is drawn, and everything else appears as its
            // descendants. An empty list makes first() throw NoSuchElementException, so menuItems
            // must never be empty.
            viewState.menuItems.first().let { firstItem ->
                NewMenuItem(
                    item = firstItem,
                    selectedItem = viewState.selectedItem,
                    onItemSelected = { onItemSelected(it) },
                    onExpand = { onExpand(it) },
                )
            }
        }
    }
}

@Composable
internal fun TocMenuScreen(
    viewModel: TocMenuViewModel,
) {
    // remember keeps the same state flow across recompositions. collectAsState turns each emitted
    // TocMenuState into Compose state, so each new emission redraws TocMenuContent.
    val viewState by remember { viewModel.state }.collectAsState()
    // Each callback here does nothing but delegate to the view model, which owns the selection,
    // expansion and back-navigation logic.
    TocMenuContent(
        viewState = viewState,
        onItemSelected = { item ->
            viewModel.selectedItem(item)
        },
        onExpand = { expandedItem ->
            viewModel.expand(expandedItem)
        },
        onSelectorClick = {
            viewModel.goBack()
        },
    )
}
