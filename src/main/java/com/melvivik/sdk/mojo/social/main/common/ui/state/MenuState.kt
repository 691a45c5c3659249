/*
 * Holds a menu's items; the selection defaults to the first item, or null for an empty list, and
 * the menu starts collapsed.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.state

import com.melvivik.sdk.mojo.social.main.common.ui.model.MenuItem

internal data class MenuState(
    val items: List<MenuItem>,
    val selectedItem: MenuItem? = items.firstOrNull(),
    val expanded: Boolean = false
)
