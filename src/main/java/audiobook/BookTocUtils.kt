package audiobook

import android.content.Context
import android.graphics.Bitmap
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import app.playback2.PlaybackSpeed
import com.melvivik.audiobook.R
import com.melvivik.audiobook.data.audio.DLEAudioTrack
import textdata.TextFields

/**
 * Publishes the current track on the audio service's media session: the ids and keys that the
 * remote playback and the notification read back (media id, source, playlist id, speed), the
 * texts, the duration and the artwork.
 */
object BookTocUtils {

    /**
     * Does nothing without a context, a track or a session. The artist is always the default
     * string; the album doubles as the subtitle and both art keys get the same bitmap.
     */
    @JvmStatic
    fun updateSession(
        context: Context?,
        artwork: Bitmap?,
        track: DLEAudioTrack?,
        playlist: TextFields?,
        duration: Long,
        speed: PlaybackSpeed,
        session: MediaSessionCompat?,
    ) {
        if (context == null || track == null || session == null) return
        val metadata = MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, track.id())
            .putString("dle.audio.SOURCE", track.uriString)
            .putString("dle.audio.PLAYLIST_ID", playlist?.label)
            .putLong("dle.audio.SPEED", speed.id.toLong())
            .putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, track.order.toLong())
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, track.album)
            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, context.getString(R.string.audiobook_default_artist))
            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, track.title())
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, track.title())
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, track.album)
            .putBitmap(MediaMetadataCompat.METADATA_KEY_ART, artwork)
            .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, artwork)
            .build()
        session.setMetadata(metadata)
    }
}
