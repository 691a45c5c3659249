package bookmark

/**
 * Poco class to hold information needed for localization strings
 */
data class BookmarkLocalization(
    val errorHeader: String,
    val errorMessage: String,
    val bookmarkSelectMessage: String,
    val bookmarksSelectMessage: String) {
}
