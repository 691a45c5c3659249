package drag

/**
 * How a dragged view ends its drag: NONE leaves it where it was dropped, SNAP_TO_EDGE moves it to
 * the nearer edge of its parent along the drag direction.
 */
enum class DragMode { NONE, SNAP_TO_EDGE }
