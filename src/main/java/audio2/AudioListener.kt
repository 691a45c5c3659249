package audio2

/**
 * Listener for audio events.
 */
interface AudioListener {
    /**
     * When the audio is loaded and ready to play
     */
    fun onPrepared()

    /**
     * When the audio is resumed after a pause
     */
    fun onResumed()

    /**
     * When the audio is started
     */
    fun onStarted()

    /**
     * When the audio completes
     */
    fun onCompleted()

    /**
     * When the audio is paused
     */
    fun onPaused()
}
