package drag

/**
 * The axes along which a view may be dragged.
 */
enum class Direction2 { HORIZONTAL, VERTICAL, BOTH }
