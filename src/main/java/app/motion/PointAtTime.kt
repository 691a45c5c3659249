/*
 * Pairs an Offset position with a Long timestamp to form one motion sample.
 */
package app.motion

import androidx.compose.ui.geometry.Offset

internal data class PointAtTime(val point: Offset, val time: Long)
