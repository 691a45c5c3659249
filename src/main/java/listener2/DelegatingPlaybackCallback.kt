/*
 * Passes each AudioPlayerListener callback, with its arguments unchanged, to the optional chained
 * listener. A subclass can override only the events it handles and call super to keep forwarding.
 * Listeners can be stacked this way, each wrapping the next. With no chain, every callback does
 * nothing. Calls run on whatever thread invokes them, since the class holds no state besides the
 * chain.
 */
package listener2

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import app.audio.player.AudioPlayerListener
import com.dratetia.aquila.media.audio.data.TranscriptItem
import playback.PlaybackSpeed

/**
 * Forwards every audio player event to [chain], if one is set.
 */
open class DelegatingPlaybackCallback(private val chain: AudioPlayerListener? = null) : AudioPlayerListener {
  override fun dismissInfoPopover() {
    chain?.dismissInfoPopover()
  }

  override fun displayInfoPopover() {
    chain?.displayInfoPopover()
  }

  override fun isTabletViewCollapsed(collapsed: Boolean) {
    chain?.isTabletViewCollapsed(collapsed)
  }

  override fun onBetaLabelTapped() {
    chain?.onBetaLabelTapped()
  }

  override fun onCloseIconTapped() {
    chain?.onCloseIconTapped()
  }

  override fun onCollapsedMinimiseIconClicked() {
    chain?.onCollapsedMinimiseIconClicked()
  }

  override fun onExpandMinimiseIconClicked() {
    chain?.onExpandMinimiseIconClicked()
  }

  override fun onFastForwardAction() {
    chain?.onFastForwardAction()
  }

  override fun onMaximizeIconTappedHorizontalTabletView() {
    chain?.onMaximizeIconTappedHorizontalTabletView()
  }

  override fun onMaximizeIconTappedVerticalTabletView() {
    chain?.onMaximizeIconTappedVerticalTabletView()
  }

  /**
   * Both the metadata and the playback state may be null; they are forwarded as is, with no check
   * or default.
   */
  override fun onMediaSessionConnected(metadata: MediaMetadataCompat?, playbackState: PlaybackStateCompat?) {
    chain?.onMediaSessionConnected(metadata, playbackState)
  }

  override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
    chain?.onMetadataChanged(metadata)
  }

  override fun onMiniPlayerClicked() {
    chain?.onMiniPlayerClicked()
  }

  override fun onMinimiseIconTapped() {
    chain?.onMinimiseIconTapped()
  }

  override fun onNavigateTapped(mediaId: String) {
    chain?.onNavigateTapped(mediaId)
  }

  override fun onPauseAction() {
    chain?.onPauseAction()
  }

  override fun onPlayAction() {
    chain?.onPlayAction()
  }

  override fun onPlaybackCompleted() {
    chain?.onPlaybackCompleted()
  }

  /**
   * A null error is forwarded as is, so a chained listener must accept null here.
   */
  override fun onPlaybackError(error: Throwable?) {
    chain?.onPlaybackError(error)
  }

  override fun onPlaybackStateChanged(playbackState: PlaybackStateCompat?) {
    chain?.onPlaybackStateChanged(playbackState)
  }

  /**
   * Only this callback returns a value. With no chain it reports false; otherwise it returns
   * exactly what the chained listener returns.
   */
  override fun onPlayerRootClicked(view: View): Boolean {
    return chain?.onPlayerRootClicked(view) ?: false
  }

  /**
   * Position and duration go through untouched; no clamping or ordering check happens here.
   */
  override fun onProgressChanged(mediaId: String, position: Long, duration: Long) {
    chain?.onProgressChanged(mediaId, position, duration)
  }

  override fun onRewindAction() {
    chain?.onRewindAction()
  }

  override fun onSeekAction(position: Long) {
    chain?.onSeekAction(position)
  }

  override fun onSkipToNextAction() {
    chain?.onSkipToNextAction()
  }

  override fun onSkipToPreviousAction() {
    chain?.onSkipToPreviousAction()
  }

  override fun onSpeedChangeAction(newSpeed: PlaybackSpeed) {
    chain?.onSpeedChangeAction(newSpeed)
  }

  override fun onTrackSelected(mediaId: String, startPosition: Long) {
    chain?.onTrackSelected(mediaId, startPosition)
  }

  override fun onTranscriptTapped() {
    chain?.onTranscriptTapped()
  }

  override fun onUiStateChange(newState: AudioPlayerListener.UiState) {
    chain?.onUiStateChange(newState)
  }

  override fun showCC(displayed: Boolean) {
    chain?.showCC(displayed)
  }

  override fun showQueue(displayed: Boolean) {
    chain?.showQueue(displayed)
  }

  override fun showTranscript(displayed: Boolean) {
    chain?.showTranscript(displayed)
  }

  override fun startTrack() {
    chain?.startTrack()
  }

  override fun transcriptItemScrollToPosition(positionCurrentTranscriptHighlitedItem: Int) {
    chain?.transcriptItemScrollToPosition(positionCurrentTranscriptHighlitedItem)
  }

  /**
   * The same list reference, or null, reaches the chained listener, so changes it makes to the
   * list are visible to the caller.
   */
  override fun updateTranscriptList(transcriptItemList: ArrayList<TranscriptItem>?) {
    chain?.updateTranscriptList(transcriptItemList)
  }
}
