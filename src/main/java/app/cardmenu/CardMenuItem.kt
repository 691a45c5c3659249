package app.cardmenu

/**
 * One entry of a title card's menu: its id (what the click handler branches on), icon, label and
 * the colour of both.
 */
data class CardMenuItem(val id: Long, val iconRes: Int, val title: String, val colorRes: Int)
