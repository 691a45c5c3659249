package model

/**
 * The TOC list's words: the header's footer title, the title over excluded items, and the
 * content descriptions of an open and a closed node.
 */
class TocLabels(
    private val headerLabel: String?,
    private val filterLabel: String?,
    private val expandContentDescription: String?,
    private val collapseContentDescription: String?
) {
    fun getFooterTitle(): String? = headerLabel

    fun getFilterLabel(): String? = filterLabel

    fun getExpandedLabel(): String? = expandContentDescription

    fun getCollapsedLabel(): String? = collapseContentDescription
}
