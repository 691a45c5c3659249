package player

/**
 * A listener to notify about the player events
 */
interface PlaybackListener {
    /**
     * Reports playback progress as an integer value.
     */
    fun onProgress(progress: Int)

    /**
     * Called when playback has finished.
     */
    fun onFinished()
}
