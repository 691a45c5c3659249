package app.markup.parse

/**
 * Maps ranges of positions to values.
 * [valueFor] returns the mapped value when the index falls in [rangeStart, rangeEnd).
 */
class RangeMapper {

    private val entries: MutableList<RangeEntry> = mutableListOf()

    /** Returns the mapped value for the given index, or null if none. */
    fun valueFor(index: Int): Any? {
        // Ranges may overlap, and the earliest added range containing the index wins. No match
        // returns null.
        return entries.firstOrNull { it.containsIndex(index) }?.value
    }

    fun addRange(rangeStart: Int, rangeEnd: Int, mappedValue: Any) {
        entries.add(RangeEntry(rangeStart, rangeEnd, mappedValue))
    }

    /** Single range: [rangeStart] until [rangeEnd] (exclusive) mapped to [value]. */
    class RangeEntry(
        private val rangeStart: Int,
        private val rangeEnd: Int,
        val value: Any
    ) {
        /**
         * Half-open: with start 3 and end 6, indexes 3, 4 and 5 match and 6 does not. A range with
         * start >= end matches nothing.
         */
        fun containsIndex(index: Int): Boolean = index >= rangeStart && index < rangeEnd
    }
}
