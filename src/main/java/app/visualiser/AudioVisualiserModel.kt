package app.visualiser

/**
 * Timeline for Visualiser
 *
 */
data class AudioVisualiserModel(
    val amplitude: Int,
    val timeLine: String
)
