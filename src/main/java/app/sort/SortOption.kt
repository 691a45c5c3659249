package app.sort

/** One row of the bookshelf's sort sheet: the stored sort type, its label and whether it is the current one. */
data class SortOption(val sortType: Int, val title: String, val isSelected: Boolean)
