package toc

/**
 * Implementers must also provide every PlayerEventListener callback.
 */
interface AudioFragmentListener : player2.PlayerEventListener {

    fun onPlaybackComplete()
    /**
     * Every parameter is nullable, so callers may report partial playback data.
     */
    fun reportPlayback(url: String?, position: Long?, duration: Long?, playerState: String?)
    fun onPlayFinished()
    fun setPlaying(playing: Boolean)
    fun onStop()
    fun seekToPage(page: Int)
    fun goToPage(page: Int)


}
