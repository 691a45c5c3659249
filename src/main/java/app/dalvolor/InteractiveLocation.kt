package app.dalvolor

/**
 * Where an interactive was opened, for the analytics events: the book, the page and the
 * interactive's own URL (null where the opener has none).
 */
class InteractiveLocation(
    val bookId: String?,
    val bookTitle: String?,
    val pageUrn: String?,
    val pageTitle: String?,
    val interactiveUrl: String?
)
