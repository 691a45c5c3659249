/*
 * Data class holding searchText, pageUrn, resourceId and pagenumber, all nullable.
 */
package app.content

data class SearchInfo(
    val searchText: String?,
    val pageUrn: String?,
    val resourceId: String?,
    val pagenumber: String?
)
