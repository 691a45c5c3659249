/*
 * Gives PlaybackListener subclasses empty error, metadata and session-connected callbacks, so they
 * implement only the other callbacks.
 */
package listener2

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.dratetia.aquila.media.audio.AudioPlayer

/**
 * An [AudioPlayer.PlaybackListener] that ignores metadata, session and error events.
 */
abstract class NoOpPlaybackCallback : AudioPlayer.PlaybackListener {
  /**
   * Errors, including a null one, are dropped here unless a subclass overrides this.
   */
  override fun onPlaybackError(error: Throwable?) {
    // Do nothing.
  }

  override fun onMetadataChanged(metadata: MediaMetadataCompat?) {}

  override fun onMediaSessionConnected(
    metadata: MediaMetadataCompat?,
    playbackState: PlaybackStateCompat?
  ) {}
}
