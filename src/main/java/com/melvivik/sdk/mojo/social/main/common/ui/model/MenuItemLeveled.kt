/*
 * Menu entry that carries a unit, a label, a nesting level and a path string.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.model

data class MenuItemLeveled(
    val unit: String,
    val label: String,
    val level: Int,
    val path: String
)
