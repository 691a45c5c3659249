/*
 * Holds an estimated velocity in pixels per second, the only public value, next to private
 * confidence, duration and offset.
 */
package app.motion

import androidx.compose.ui.geometry.Offset

internal data class VelocityEstimate internal constructor(
    val pixelsPerSecond: Offset,
    private val confidence: Float,
    private val durationMillis: Long,
    private val offset: Offset,
) {
    companion object {
        /**
         * Default means zero velocity with confidence 1 and zero duration and offset.
         */
        val Default = VelocityEstimate(Offset.Zero, 1f, 0, Offset.Zero)
    }
}
