/*
 * Picks the overflow menu items for a reply from the author flag: authors get Edit then Delete,
 * others get only Report. Each call builds a new list, and stringResource makes these functions
 * callable only during composition.
 */
package com.melvivik.sdk.mojo.social.main.features.comments.ui.model

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melvivik.sdk.mojo.social.main.R
import com.melvivik.sdk.mojo.social.main.common.ui.model.MenuAction
import com.melvivik.sdk.mojo.social.main.common.ui.model.MenuItem

@Composable
fun getActionMenuForReply(
    isAuthor: Boolean
): List<MenuItem> {
    // Unlike the post menu, a reply menu has no view or save entries.
    return if (isAuthor) {
        getAuthorReplyActionsMenu()
    } else {
        getReplyActionsMenu()
    }
}

@Composable
fun getAuthorReplyActionsMenu(): List<MenuItem> = arrayListOf(
    MenuItem(
        stringResource(R.string.menu_action_edit),
        iconRes = R.drawable.ic_edit,
        action = MenuAction.Edit
    ),
    MenuItem(
        stringResource(R.string.menu_action_delete),
        iconRes = R.drawable.ic_trash,
        action = MenuAction.Delete
    )
)

@Composable
fun getReplyActionsMenu(): List<MenuItem> = arrayListOf(
    MenuItem(
        stringResource(R.string.menu_action_report),
        iconRes = R.drawable.ic_report,
        action = MenuAction.Report
    )
)
