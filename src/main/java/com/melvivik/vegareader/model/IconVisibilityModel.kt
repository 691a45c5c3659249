/*
 * Bundles UI visibility and navigation flags, all false by default; the var flags can change in
 * place, while the others need copy.
 */
package com.melvivik.vegareader.model

data class IconVisibilityModel(
    val isSidebarVisible: Boolean = false,
    val isToolbarVisible: Boolean = false,
    var isToolLayoutVisible: Boolean = false,
    val isScrubberContainerVisible: Boolean = false,
    val isGoToMenuVisible: Boolean = false,
    val isNavLockEnabled: Boolean = false,
    var enableLeftNav: Boolean = false,
    var enableRightNav: Boolean = false
)
