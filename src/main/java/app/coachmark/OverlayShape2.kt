package app.coachmark

/**
 * Different Shapes of the overlays
 */
enum class OverlayShape2 {
    CIRCLE, RECTANGLE, ROUNDED_RECTANGLE
}
