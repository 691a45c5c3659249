package app.fonts

/**
 * Represents the style of a font option.
 */
data class FontStyle(
    val text: String = "",
    val caption: String = "",
    var isSelected: Boolean = false,
    val fontName: Int = 0,
)
