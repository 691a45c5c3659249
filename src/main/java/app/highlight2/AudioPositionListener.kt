package app.highlight2

/**
 * Interface for receiving audio position updates.
 */
interface AudioPositionListener {
    /**
     * The position arrives as a Long, and the page URL may be null.
     */
    fun onAudioPositionUpdate(pageUrl: String?, timeMS: Long)
}
