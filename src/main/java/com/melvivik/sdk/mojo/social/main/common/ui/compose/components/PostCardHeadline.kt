/*
 * Builds a post card's header row, with author and timing details on the left and, outside reply
 * mode, an action area on the right. PostCardHeadline unpacks the avatar fields from UserInfo into
 * PostInfo and passes its favorite and menu arguments to PostHeadlineActions. That function shows
 * the overflow menu only when it has both a list and a callback. Menu keeps its own expanded flag
 * across recompositions and hands ActionMenu a MenuState built from that flag.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.melvivik.sdk.mojo.social.base.models.UserInfo
import com.melvivik.sdk.mojo.social.base.network.models.ReviewStatus
import com.melvivik.sdk.mojo.social.main.R
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.mojo.social.main.common.ui.compose.theme.pearsonMojoColors
import com.melvivik.sdk.mojo.social.main.common.ui.model.MenuItem
import com.melvivik.sdk.mojo.social.main.common.ui.state.MenuState

@Composable
fun PostCardHeadline(
    modifier: Modifier = Modifier,
    userInfo: UserInfo,
    favorite: Boolean,
    creationTime: String?,
    updatedTime: String? = null,
    reviewStatus: ReviewStatus? = null,
    isEdited: Boolean = false,
    isReplyMode: Boolean = false,
    menuItems: List<MenuItem>?,
    onMenuItemSelected: ((MenuItem) -> Unit)?,
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        PostInfo(
            username = userInfo.username,
            initials = userInfo.avatar.initials,
            iconStartColor = userInfo.avatar.startColor,
            iconEndColor = userInfo.avatar.endColor,
            imageUrl = userInfo.avatar.imageUrl,
            creationTime = creationTime,
            updatedTime = updatedTime,
            status = reviewStatus,
            isEdited = isEdited,
            isReplyMode = isReplyMode,
        )
        // In reply mode the whole action area is skipped, so favorite, menuItems and
        // onMenuItemSelected have no effect.
        if (!isReplyMode)
            PostHeadlineActions(
                favorite = favorite,
                menuItems = menuItems,
                onMenuItemSelected = onMenuItemSelected
            )
    }
}

@Composable
private fun PostHeadlineActions(
    favorite: Boolean,
    menuItems: List<MenuItem>?,
    onMenuItemSelected: ((MenuItem) -> Unit)?,
) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The filled bookmark appears only for favorites; its end padding keeps it apart from the
        // menu.
        if (favorite) {
            Icon(
                painter = painterResource(id = R.drawable.ic_bookmark_filled),
                contentDescription = null,
                modifier = Modifier.padding(end = Padding.medium),
                tint = pearsonMojoColors.brandMainText,
            )
        }
        // Both values must be non-null for the menu to appear. An empty list still renders Menu.
        if (menuItems != null && onMenuItemSelected != null) {
            Menu(items = menuItems, onItemSelected = onMenuItemSelected)
        }
    }
}

@Composable
private fun Menu(
    items: List<MenuItem>,
    onItemSelected: (MenuItem) -> Unit,
) {
    // This flag is remembered, so it survives recomposition; only ActionMenu changes it, through
    // onExpand.
    var expanded by remember { mutableStateOf(false) }
    // The menu state is rebuilt whenever the expanded flag changes
    val menuState = remember(expanded) { mutableStateOf(MenuState(items = items, expanded = expanded)) }
    // onExpand writes the new flag, which recreates menuState on the next composition so
    // ActionMenu receives the updated expanded value.
    ActionMenu(
        menuState = menuState.value,
        onItemSelected = onItemSelected,
        onExpand = { expanded = it },
    )
}
