package app.markup.parse

import com.dratetia.aquila.media.audio.AudioPlayer

/**
 * Helpers of the embedded audio player: the screen name in a media id of the form
 * screenName<separator>chapterId, and putting a player back to its start.
 */
object MediaPlayerController {

    /** The part before the separator, or null when the media id has none. */
    fun extractScreenName(mediaId: String?, separator: String): String? {
        if (mediaId == null || !mediaId.contains(separator)) {
            return null
        }
        return mediaId.substringBefore(separator)
    }

    /** Stops the player and rewinds it, so the next play starts the track from the beginning. */
    fun resetPlayer(audioPlayer: AudioPlayer?) {
        audioPlayer?.stop()
        audioPlayer?.seekTo(0)
    }
}
