/*
 * Bridges audio player callbacks to an event logger and drives the shared AudioPlayer on track
 * selection and on close. Most playback events are passed on only when the logger object is also a
 * DelegatingPlaybackCallback, and are dropped otherwise; logging calls such as logEvent and
 * setScreenName go to any logger. Track selection compares the player's current playlist and track
 * ids before it switches tracks, resets the player or starts playback. Closing stops the player
 * and drops the reference, after which every player call here is a null-safe no-op.
 */
package app.markup.parse

import android.content.Context
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import app.dalvolor.InteractiveLocation
import app.puf.link.AbstractEventLogger
import com.dratetia.aquila.media.audio.AudioPlayer
import com.dratetia.aquila.media.audio.AudioService
import listener2.DelegatingPlaybackCallback
import playback.PlaybackSpeed
import app.audio.player.AudioPlayerListener.UiState

class MediaPlaybackListener(
    private val context: Context,
    config: InteractiveLocation?,
    private var audioPlayer: AudioPlayer?,
    private val callback: AbstractEventLogger?
) : DelegatingPlaybackCallback() {

    private var skipNextRequested: Boolean = false
    private var skipPreviousRequested: Boolean = false
    /**
     * Holds the metadata passed to onMediaSessionConnected; onMetadataChanged does not update it.
     */
    private var metadata: MediaMetadataCompat? = null

    override fun onPlaybackError(e: Throwable?) {
        (callback as? DelegatingPlaybackCallback)?.onPlaybackError(e)
    }

    override fun onPlaybackCompleted() {
        (callback as? DelegatingPlaybackCallback)?.onPlaybackCompleted()
    }

    override fun onSkipToNextAction() {
        skipNextRequested = true
    }

    override fun onSkipToPreviousAction() {
        skipPreviousRequested = true
    }

    override fun onUiStateChange(newState: UiState) {
        (callback as? DelegatingPlaybackCallback)?.onUiStateChange(newState)
    }

    override fun onTrackSelected(mediaId: String, parentId: Long) {
        handleTrackSelection(mediaId, parentId)
        // Forward the screen name parsed from the media id.
        MediaPlayerController.extractScreenName(mediaId, "::")?.let { screenName ->
            callback?.setScreenName(screenName)
        }
    }

    private fun handleTrackSelection(mediaId: String?, parentId: Long) {

        // Without player metadata there is nothing to compare against, so playback is started from
        // scratch.
        if (audioPlayer?.getMetadata() != null) {
            val newPlaylistId = audioPlayer?.getMetadata()?.getString("aquila.audio.PLAYLIST_ID")

            // The playlist id is stored as a string while parentId is a Long, so the Long is
            // converted before comparing; for example, parentId 42 matches only the string "42".
            if (newPlaylistId != null && newPlaylistId.equals(parentId.toString())) {
                var currentMediaId =
                    audioPlayer?.getMetadata()?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                // Within the same playlist, a different track, or any track while the player is in
                // STATE_ERROR, is played through playFromMediaId. A null mediaId, the same track
                // with no error, or a missing current media id with no error leads to resetPlayer
                // instead.
                if (mediaId != null && ((currentMediaId != null && !currentMediaId.equals(mediaId)) || (audioPlayer?.getPlaybackState() == PlaybackStateCompat.STATE_ERROR))) {
                    // another track was selected, or the player is in an error state
                    audioPlayer?.playFromMediaId(mediaId)
                } else {
                    MediaPlayerController.resetPlayer(audioPlayer)
                }
            } else {
                startPlayback(mediaId, parentId)
            }
        } else {
            startPlayback(mediaId, parentId)
        }
    }

    private fun startPlayback(mediaId: String?, parentId: Long) {}

    /**
     * The player is stopped before its reference is cleared, then the audio service is shut down
     * and the close is forwarded. Later selections find no metadata and take the startPlayback
     * path.
     */
    override fun onCloseIconTapped() {
        audioPlayer?.stop()
        audioPlayer = null
        AudioService.shutdown(context)
        (callback as? DelegatingPlaybackCallback)?.onCloseIconTapped()
    }

    override fun isTabletViewCollapsed(bool: Boolean) {
        (callback as? DelegatingPlaybackCallback)?.isTabletViewCollapsed(bool)
    }

    override fun onFastForwardAction() {
        (callback as? DelegatingPlaybackCallback)?.onFastForwardAction()
    }

    override fun onRewindAction() {
        (callback as? DelegatingPlaybackCallback)?.onRewindAction()
    }

    override fun onMetadataChanged(data: MediaMetadataCompat?) {
    }

    override fun onMediaSessionConnected(data: MediaMetadataCompat?, playbackState: PlaybackStateCompat?) {
        this.metadata = data
        (callback as? DelegatingPlaybackCallback)?.onMediaSessionConnected(data, playbackState)
    }

    /**
     * Extracts screen name and chapter id from the media id and forwards to [callback].
     * If mediaId contains "::", parses screenName::chapterId; otherwise uses mediaId as screen name.
     */
    override fun onProgressChanged(mediaId: String, progress: Long, position: Long) {
        var screenName: String
        var chapterId: String?
        if ("::" in mediaId) {
            // For "unit::12::b" the split gives three parts, and only the first two are used, so
            // screenName is "unit" and chapterId is "12". A mediaId without the separator logs
            // chapter "0".
            val parts = mediaId.split("::")
            screenName = parts[0]
            chapterId = if (parts.size > 1) parts[1] else "0"
        } else {
            screenName = mediaId
            chapterId = "0"
        }
        callback?.logEvent(screenName, chapterId, progress, position)
    }

    override fun startTrack() {
        (callback as? DelegatingPlaybackCallback)?.startTrack()
    }

    override fun onPlaybackStateChanged(playbackState: PlaybackStateCompat?) {
        (callback as? DelegatingPlaybackCallback)?.onPlaybackStateChanged(playbackState)
    }

    override fun onSeekAction(position: Long) {
        (callback as? DelegatingPlaybackCallback)?.onSeekAction(position)
    }

    override fun onPlayAction() {
        (callback as? DelegatingPlaybackCallback)?.onPlayAction()
    }

    override fun onPauseAction() {
        (callback as? DelegatingPlaybackCallback)?.onPauseAction()
    }

    override fun onSpeedChangeAction(newSpeed: PlaybackSpeed) {
        (callback as? DelegatingPlaybackCallback)?.onSpeedChangeAction(newSpeed)
    }

    companion object
}
