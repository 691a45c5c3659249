/*
 * Summary used by the dashboard header; mastery -1 marks no value.
 */
package belvivio.dashboard

data class InputInfo(
    val allItemCount: Int = 0,
    val favoritesCount: Int = 0,
    val mastery: Float = -1f,
    val viewMode: Int = 0
)
