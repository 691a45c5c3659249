package player.model

/**
 * Playback states. NONE stands outside the lifecycle states above and has no description of its
 * own.
 */
enum class PlayerState {
    /**
     * Used to indicate that the video has not started yet.
     */
    UN_STARTED,
    /**
     * Used to indicate that the video is buffering.
     */
    BUFFERING,
    /**
     * Used to indicate that the video is playing.
     */
    PLAYING,
    /**
     * Used to indicate that the video is paused.
     */
    PAUSED,
    /**
     * Used to indicate that the video is cued.
     */
    CUED,
    /**
     * Used to indicate that the video has played through completely.
     */
    ENDED,
    NONE
}
