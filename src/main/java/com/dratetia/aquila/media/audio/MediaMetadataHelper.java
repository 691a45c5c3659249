/*
 * Builds MediaMetadataCompat for the current track and sets it on the session, so controllers and
 * notifications show the title, album, duration and artwork. It also adds custom keys for the
 * track's source URI, the playlist id from meta.first, and the playback speed id.
 */
package com.dratetia.aquila.media.audio;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import app.model.StringTriple;
import com.dratetia.aquila.media.R;
import playback.PlaybackSpeed;

@Deprecated
class MediaMetadataHelper {

	/**
	 * Returns without any update when context or track is null. meta, speed and session are
	 * dereferenced without checks, so they must not be null.
	 */
	@Deprecated
	static void updateSessionMetadata(Context context,
		Bitmap artwork,
		Track track,
		StringTriple meta,
		long duration,
		PlaybackSpeed speed,
		MediaSessionCompat session)
	{
		if (context == null || track == null) {
			return;
		}

		MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();

		builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, track.id());
		builder.putString("aquila.audio.SOURCE", track.getSource());
		builder.putString("aquila.audio.PLAYLIST_ID", meta.first);
		builder.putLong("aquila.audio.SPEED", speed.getId());
		builder.putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, track.getTrackNumber());

		builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, track.getAlbum());
		// The artist always comes from a string resource; the track's own artist field is not
		// used.
		builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, context.getString(R.string.audio_default_artist));
		builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration);
		builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, track.title());
		builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, track.title());
		builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, track.getAlbum());
		// The same bitmap is stored under both the art key and the album art key.
		builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, artwork);
		builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, artwork);
		session.setMetadata(builder.build());
	}

}
