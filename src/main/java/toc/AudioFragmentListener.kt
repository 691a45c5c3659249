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
    fun onPlayStarted()
    fun onPlayFinished()
    fun setPlaying(playing: Boolean)
    fun onStop()
    fun seekToPage(page: Int)
    fun goToPage(page: Int)
    /** Read-along is re-synced to the audio's place (toggled on, or the user turned the page). */
    fun refreshReadAlong()
    fun onTabletViewCollapsed(collapsed: Boolean)
    /** The player's close icon was tapped. */
    fun onRefresh()
    fun onAudioPlayerClosed()
    fun updateAudioProgress(audioUrn: String?, position: Long?, duration: Long?, title: String?)


}
