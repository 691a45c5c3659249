/*
 * Data class pairing an element position with its resource and parent resource IDs.
 */
package app.content

data class LastLocation(
    val elementPosition: Int,
    val resourceId: String?,
    val parentResId: String?
)
