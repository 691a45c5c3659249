/*
 * Fixed set of playback rates, each with a numeric id, the rate multiplier and its display label;
 * byId maps a stored id back to its constant.
 */
package playback

/**
 * All available Playback speed.
 *
 */
enum class PlaybackSpeed(
    val id: Int,
    val fraction: Float, val tag: String
) {
    // Enum Members
    HALF(0, 0.5f, "0.5x"),
    CUSTOM_0_75x(1, 0.75f, "0.75x"),
    NORMAL(2, 1.0f, "1x"),
    CUSTOM_1_25x(3, 1.25f, "1.25x"),
    CUSTOM_1_5x(4, 1.5f, "1.5x"),
    DOUBLE(5, 2.0f, "2x"),
    TRIPLE(6, 3.0f, "3x");

    companion object {
        /**
         * Searches linearly, and an unknown id falls back to NORMAL; for example, byId(9) gives
         * the 1x speed.
         */
        @JvmStatic
        fun byId(id: Int): PlaybackSpeed {
            for (playbackSpeed in values()) {
                if (playbackSpeed.id == id) {
                    return playbackSpeed
                }
            }
            return NORMAL
        }
    }
}
