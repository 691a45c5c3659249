/*
 * Lists overlay shapes; ResourceToolTipInfo defaults to RECTANGLE among these three.
 */
package com.dratetia.resource.tooltip

enum class OverlayShape {
    CIRCLE,
    RECTANGLE,
    ROUNDED_RECTANGLE
}
