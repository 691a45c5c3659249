package com.melvivik.sdk.mojo.social.main.features.menu.internal

import com.melvivik.sdk.mojo.social.base.state.BaseState
import com.melvivik.sdk.mojo.social.main.common.ui.model.ExpandableMenuItem
import com.melvivik.sdk.mojo.social.main.common.ui.model.MenuItemLeveled

/**
 * ------------------------------------------------------------------------------------------------
 * TOC Menu Screen.
 *
 * [menuItems] - List of initial social center menu
 * [selectedItem] - selected menu item with all navigation details
 * ------------------------------------------------------------------------------------------------
 */
internal data class TocMenuState(
    val menuItems: List<ExpandableMenuItem>,
    val selectedItem: MenuItemLeveled,
    /* State of switch component */
    val statusChange: Boolean = false
) : BaseState
