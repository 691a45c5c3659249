/*
 * A leveled menu item counts as root when its path equals the table id.
 */
package com.melvivik.sdk.mojo.social.main.extensions

import com.melvivik.sdk.mojo.social.base.models.LinksTable
import com.melvivik.sdk.mojo.social.main.common.ui.model.MenuItemLeveled

internal fun MenuItemLeveled.isRoot(toc: LinksTable) = path == toc.id
