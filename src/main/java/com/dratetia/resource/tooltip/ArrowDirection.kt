/*
 * Lists arrow placements: DEFAULT or one of four sides.
 */
package com.dratetia.resource.tooltip

enum class ArrowDirection {
    DEFAULT,
    LEFT,
    TOP,
    RIGHT,
    BOTTOM
}
