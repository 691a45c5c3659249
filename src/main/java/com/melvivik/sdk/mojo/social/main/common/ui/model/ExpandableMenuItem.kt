/*
 * Tree node pairing a leveled menu item with a mutable child list and expansion state.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.model

import java.util.ArrayList

data class ExpandableMenuItem(
    val item: MenuItemLeveled,
    val childItems: ArrayList<ExpandableMenuItem>,
    var expandChilds: Boolean = true,
    var status: ExpandableItemStatus
)
