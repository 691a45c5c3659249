/*
 * Holds the menu items, the selected item, and an open flag that starts false.
 */
package com.melvivik.sdk.mojo.social.main.features.comments.state

import com.melvivik.sdk.mojo.social.main.common.ui.model.MenuItemLeveled

internal data class TOCMenuState(
    val expanded: Boolean = false,
    val items: List<MenuItemLeveled>,
    val selectedItem: MenuItemLeveled,
)
