/*
 * Describes one tooltip entry: text, the View it targets, overlay shape.
 */
package com.dratetia.resource.tooltip

import android.view.View

data class ResourceToolTipInfo(
    val title: String,
    val description: String,
    val targetView: View,
    val overlayShape: OverlayShape = OverlayShape.RECTANGLE
)
