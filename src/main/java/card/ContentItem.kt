package card

/**
 * An entry of the home list: a title card, or one of the list's own rows (headers, the recent
 * card, notices), which give their position and view type.
 */
interface ContentItem {
    val position: Int
        get() = -1
    val type: Int
        get() = 2
}
