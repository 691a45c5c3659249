/*
 * Data class pairing a Long width and height with Float x and y.
 */
package app.content

data class SocialPostLocationData(
    val width: Long,
    val height: Long,
    val x: Float,
    val y: Float
)
