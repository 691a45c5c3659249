/*
 * Lists the eight selectable playback rates, each with a numeric id, a rate multiplier and a
 * display tag.
 */
package app.playback2

// 0.5, 0.75, 1, 1.25, 1.5, 2, 2.5, 3
enum class PlaybackSpeed(val id:Int, val fraction: Float, val tag:String) {
    HALF(0, 0.5f, "0.5x"),
    CUSTOM_0_75x(1, 0.75f, "0.75x"),
    NORMAL(2, 1f, "1x"),
    CUSTOM_1_25x(3, 1.25f, "1.25x"),
    CUSTOM_1_5x(4, 1.5f, "1.5x"),
    DOUBLE(5, 2f, "2x"),
    CUSTOM_2_5x(6, 2.5f, "2.5x"),
    TRIPLE(7, 3f, "3x"),
    ;

    companion object {
        /**
         * Any unknown id falls back to NORMAL, so byId(9) gives NORMAL.
         */
        @JvmStatic
        fun byId(id:Int) = values().find { it.id == id } ?: NORMAL
    }
}
