/*
 * Groups ordered tooltip entries with shared arrow, overlay and theme settings.
 */
package com.dratetia.resource.tooltip

data class ResourceToolTip(
    val tooltipInfoList: List<ResourceToolTipInfo>,
    var arrowOrientation: ArrowDirection = ArrowDirection.DEFAULT,
    val showOverlayBackground: Boolean = true,
    val theme: Int = 1
)
