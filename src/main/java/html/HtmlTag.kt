package html

/**
 * Stores the position of the start tag, the text index and the tag name.
 */
data class HtmlTag(val position: Int, var startIndex: Int, val name: String)
