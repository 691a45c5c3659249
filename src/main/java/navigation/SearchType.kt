package navigation

/**
 * What a search result opens in the reader. Its name travels as the "SEARCH_TYPE" extra; the
 * book controllers match the result's page by it (content urn, image or video thumbnail, link).
 */
enum class SearchType { CONTENT, IMAGE, HREF, HIGHLIGHT, VIDEO }
