/*
 * A TOC menu item is root when its path equals the table id.
 */
package com.melvivik.sdk.mojo.social.main.extensions

import com.melvivik.sdk.mojo.social.base.models.LinksTable
import com.melvivik.sdk.mojo.social.base.models.TOCMenuItem

internal fun TOCMenuItem.isRoot(toc: LinksTable): Boolean = path == toc.id
