/*
 * Implements MiniPlayerView by handing each call to an optional delegate MiniPlayerView. When the
 * delegate is null every call does nothing and onPlayerRootClicked returns false. Because the
 * class is open, a subclass can override only the callbacks it cares about and let the rest pass
 * through. Several callbacks hand on fewer arguments than they receive.
 */
package app.playback2

import analytics2.InteractionType
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View

/**
 * The delegate defaults to null, so a subclass can be built with no arguments and act as a pure
 * no-op for calls it does not override.
 */
open class ForwardingPlayerListener(
    private val delegate: MiniPlayerView? = null
) : MiniPlayerView {

    override fun onPlaybackError(error: Throwable?, errorCode: Int) {
        delegate?.onPlaybackError(error, errorCode)
    }

    override fun onFastForwardAction(mediaId: String?, playbackPosition: Long?) {
        // mediaId and playbackPosition stop here; the delegate is called without arguments, as are
        // the pause, play and rewind callbacks below.
        delegate?.onFastForwardAction()
    }

    override fun onPauseAction(mediaId: String?) {
        delegate?.onPauseAction()
    }

    override fun onPlayAction(mediaId: String?) {
        delegate?.onPlayAction()
    }

    override fun dismissInfoPopover() {
        delegate?.dismissInfoPopover()
    }

    override fun displayInfoPopover() {
        delegate?.displayInfoPopover()
    }

    override fun setPlayerMode(newState: MiniPlayerView.ViewMode) {
        delegate?.setPlayerMode(newState)
    }

    override fun onSeekAction(
        mediaId: Long,
        position: Long,
        seekState: InteractionType,
        actionSeekComplete: String?
    ) {
        // actionSeekComplete is not passed on to the delegate.
        delegate?.onSeekAction(mediaId, position, seekState)
    }

    override fun setTrackInfo(newSpeed: PlaybackSpeed) {
        delegate?.setTrackInfo(newSpeed)
    }

    override fun onTrackSelected(mediaId: String, position: Long, analyticsId: String?) {
        // analyticsId is not passed on to the delegate.
        delegate?.onTrackSelected(mediaId, position)
    }

    override fun onRewindAction(mediaId: String?, playbackPosition: Long?) {
        delegate?.onRewindAction()
    }

    override fun isTabletViewCollapsed(collapsed: Boolean) {
        delegate?.isTabletViewCollapsed(collapsed)
    }

    override fun onBetaLabelTapped() {
        delegate?.onBetaLabelTapped()
    }

    override fun onCloseIconTapped() {
        delegate?.onCloseIconTapped()
    }

    override fun onCollapsedMinimiseIconClicked() {
        delegate?.onCollapsedMinimiseIconClicked()
    }

    override fun onExpandMinimiseIconClicked() {
        delegate?.onExpandMinimiseIconClicked()
    }

    override fun onMediaSessionConnected(
        metadata: MediaMetadataCompat?,
        playbackStateCompat: PlaybackStateCompat?
    ) {
        delegate?.onMediaSessionConnected(metadata, playbackStateCompat)
    }

    override fun onMetadataChanged(mediaMetadata: MediaMetadataCompat?) {
        delegate?.onMetadataChanged(mediaMetadata)
    }

    override fun onMiniPlayerClicked() {
        delegate?.onMiniPlayerClicked()
    }

    override fun onPlaybackCompleted() {
        delegate?.onPlaybackCompleted()
    }

    override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
        delegate?.onPlaybackStateChanged(state)
    }

    override fun onPlayerRootClicked(view: View): Boolean {
        // With no delegate the click is reported as not handled.
        return delegate?.onPlayerRootClicked(view) ?: false
    }

    override fun onProgressChanged(mediaId: String, position: Long, duration: Long) {
        delegate?.onProgressChanged(mediaId, position, duration)
    }

    override fun startTrack() {
        delegate?.startTrack()
    }
}
