/*
 * Extends AudioPlayer.PlaybackListener with callbacks for transport and seek controls, playback
 * speed, transcript, caption and queue display, tablet and mini-player layout changes, module
 * navigation and track progress. None of them has a default body, so an implementer must provide
 * every one.
 */
package app.audio.player

import android.view.View
import com.dratetia.aquila.media.audio.AudioPlayer
import com.dratetia.aquila.media.audio.data.TranscriptItem
import java.util.ArrayList
import playback.PlaybackSpeed

interface AudioPlayerListener : AudioPlayer.PlaybackListener {
    fun onRewindAction()
    fun onFastForwardAction()
    fun onPauseAction()
    fun onPlayAction()
    fun onSkipToPreviousAction()
    fun onSkipToNextAction()
    fun onSeekAction(progress: Long)
    fun onSpeedChangeAction(playbackSpeed: PlaybackSpeed)
    fun onTranscriptTapped()
    fun transcriptItemScrollToPosition(targetPosition: Int)
    fun updateTranscriptList(items: ArrayList<TranscriptItem>?)
    fun isTabletViewCollapsed(isCollapsed: Boolean)
    fun onMaximizeIconTappedHorizontalTabletView()
    fun onMaximizeIconTappedVerticalTabletView()
    fun dismissInfoPopover()
    fun displayInfoPopover()
    fun onMinimiseIconTapped()
    fun onExpandMinimiseIconClicked()
    fun onCollapsedMinimiseIconClicked()
    fun onCloseIconTapped()
    fun onNavigateTapped(moduleId: String)
    fun onTrackSelected(moduleId: String, trackStartPosition: Long)
    fun onBetaLabelTapped()
    /**
     * Unlike the other callbacks here, this one returns a Boolean, so the implementer reports a
     * result for the click on the given view.
     */
    fun onPlayerRootClicked(view: View): Boolean
    fun onUiStateChange(state: UiState)
    fun onProgressChanged(trackId: String, position: Long, duration: Long)
    fun startTrack()
    fun showCC(display: Boolean)
    fun showQueue(display: Boolean)
    fun showTranscript(display: Boolean)
    fun onMiniPlayerClicked()

    /**
     * The states passed to onUiStateChange, either MINIMIZED or EXPANDED.
     */
    enum class UiState {
        MINIMIZED,
        EXPANDED,
    }
}
