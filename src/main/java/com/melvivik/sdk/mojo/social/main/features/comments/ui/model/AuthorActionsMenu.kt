/*
 * Builds the overflow menu items for a post as one mutable list, filled in a fixed order: an
 * optional view entry, then a save or unsave entry, then author entries or a report entry. The
 * public entry point creates the list, and each private helper appends to that same list and
 * returns it, so the helpers must run in this order. Every builder is composable because labels
 * come from stringResource, so they can only be called during composition.
 */
package com.melvivik.sdk.mojo.social.main.features.comments.ui.model

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melvivik.sdk.mojo.social.main.R
import com.melvivik.sdk.mojo.social.main.common.ui.model.MenuAction
import com.melvivik.sdk.mojo.social.main.common.ui.model.MenuItem

/**
 * Example: isAuthor = true, isSaved = false, hideView = false gives View, Save, Edit, Delete,
 * while a non-author with a saved post and hideView = true gives Unsave, Report.
 */
@Composable
fun getActionMenuForPost(
    isAuthor: Boolean,
    isSaved: Boolean,
    hideView: Boolean
): List<MenuItem> {
    val menu = viewPostAction(hideView)
    // The returned list is ignored because the helper adds to menu in place.
    addPostSaveAction(menu, isSaved)
    return addPostActions(menu, isAuthor)
}

@Composable
private fun addPostSaveAction(
    list: MutableList<MenuItem>,
    isSaved: Boolean
): MutableList<MenuItem> {
    // Exactly one of the two bookmark entries is added, so the menu always offers the opposite of
    // the current saved state.
    if (isSaved) {
        list.add(
            MenuItem(
                stringResource(R.string.menu_action_unsave),
                iconRes = R.drawable.ic_bookmark_filled,
                action = MenuAction.Unsave
            )
        )
    } else {
        list.add(
            MenuItem(
                stringResource(R.string.menu_action_save),
                iconRes = R.drawable.ic_bookmark,
                action = MenuAction.Save
            )
        )
    }
    return list
}

@Composable
private fun addPostActions(
    list: MutableList<MenuItem>,
    isAuthor: Boolean
): MutableList<MenuItem> {
    // Authors get Edit and Delete, in that order, and never Report; everyone else gets only
    // Report.
    if (isAuthor) {
        list.addAll(
            listOf(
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
        )
    } else {
        list.add(
            MenuItem(
                stringResource(R.string.menu_action_report),
                iconRes = R.drawable.ic_report,
                action = MenuAction.Report
            )
        )
    }
    return list
}

@Composable
private fun viewPostAction(hideView: Boolean): MutableList<MenuItem> {
    // When hideView is true the list starts empty, so the menu has two or three items instead of
    // three or four.
    return if (!hideView) {
        arrayListOf(
            MenuItem(
                stringResource(R.string.menu_action_view),
                iconRes = R.drawable.ic_book,
                action = MenuAction.ViewInContext
            )
        )
    } else {
        arrayListOf()
    }
}
