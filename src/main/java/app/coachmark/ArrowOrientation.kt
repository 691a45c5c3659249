package app.coachmark

/**
 * Orientation of the arrow which will be on tooltip.
 */
enum class ArrowOrientation {
    DEFAULT, LEFT, TOP, RIGHT, BOTTOM
}
