package app.content

/** Where an icon stands on the page (its left and top, in px) and its size. */
data class IconPosition(val x: Float, val y: Float, val size: Float)
