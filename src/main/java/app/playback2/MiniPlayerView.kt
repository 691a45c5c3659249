package app.playback2

import analytics2.InteractionType
import android.view.View

/**
 *  Common interface for mini player functions.
 */
interface MiniPlayerView : Playback.PlaybackCallback {

    enum class ViewMode {
        MINIMIZED,
        EXPANDED,
    }

    fun setPlayerMode(viewMode: ViewMode)

    fun setTrackInfo(trackInfo: PlaybackSpeed)

    fun startTrack()

    fun onMiniPlayerClicked()

    fun onExpandMinimiseIconClicked()

    fun onCloseIconTapped()

    fun onPlayerRootClicked(view: View): Boolean

    fun dismissInfoPopover()

    fun displayInfoPopover()

    /** Called on a seek action.
     * @param trackId the unique ID for the media.
     * @param startPositionMs the seek start position
     * @param seekLength number of milli seconds seeked in/out
     */
    fun onSeekAction(
        startPositionMs: Long,
        seekLength: Long,
        interactionType: InteractionType,
        trackId: String? = ""
    )

    /**
     * trackId defaults to an empty string when the caller doesn't pass one.
     */
    fun onPlayAction(trackId: String? = "")

    fun onPauseAction(trackId: String? = "")

    /**
     * rewindSpeed is nullable and defaults to 0L.
     */
    fun onRewindAction(trackId: String? = "", rewindSpeed: Long? = 0L)

    /**
     * fastForwardSpeed is nullable and defaults to 0L.
     */
    fun onFastForwardAction(trackId: String? = "", fastForwardSpeed: Long? = 0L)

    /**
     * source defaults to "Playlist" when the caller doesn't pass one.
     */
    fun onTrackSelected(trackId: String, position: Long, source: String? = "Playlist")

    fun onProgressChanged(trackId: String, progress: Long, duration: Long)

    fun onBetaLabelTapped()

    fun onCollapsedMinimiseIconClicked()

    /**
     * Called with whether the tablet view is collapsed.
     */
    fun isTabletViewCollapsed(isCollapsed: Boolean)
}
