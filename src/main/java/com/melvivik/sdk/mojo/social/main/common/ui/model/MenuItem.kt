/*
 * One menu entry with a label, an optional unit id, a click callback, an action and an icon
 * resource.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.model

data class MenuItem(
    val label: String,
    val unitId: String = "",
    val onClick: () -> Unit = {},
    val action: MenuAction? = null,
    val iconRes: Int? = null,
)
