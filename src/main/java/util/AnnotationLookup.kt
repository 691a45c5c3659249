package util

object AnnotationLookup {
    /**
     * The label of the page last read, kept as the history's last-read id. An index outside the labels falls back
     * to the anchor (the page shown). In a double-page spread (cover alone, then pairs) the spread's first page is
     * kept.
     */
    fun getLastReadId(pageIndex: Int, pageLabels: List<String>?, isDoublePageSpread: Boolean, anchorIndex: Int): String? {
        val labels = pageLabels ?: return null
        var index = if (pageIndex in labels.indices) pageIndex else anchorIndex
        if (isDoublePageSpread && index > 0 && index % 2 == 0) index -= 1
        return labels.getOrNull(index)
    }
}
