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
	 * Does nothing when context or track is null. meta, speed and session are dereferenced and
	 * must be non-null. The artist is always the default string resource, not the track's artist.
	 * Album doubles as the subtitle, and both art keys get the same bitmap.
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

		MediaMetadataCompat.b_2 builder = new MediaMetadataCompat.b_2();

		builder.d(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, track.id());
		builder.d("aquila.audio.SOURCE", track.getSource());
		builder.d("aquila.audio.PLAYLIST_ID", meta.first);
		builder.c("aquila.audio.SPEED", speed.getId());
		builder.c(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, track.getTrackNumber());

		builder.d(MediaMetadataCompat.METADATA_KEY_ALBUM, track.getAlbum());
		builder.d(MediaMetadataCompat.METADATA_KEY_ARTIST, context.getString(R.string.audio_default_artist));
		builder.c(MediaMetadataCompat.METADATA_KEY_DURATION, duration);
		builder.d(MediaMetadataCompat.METADATA_KEY_TITLE, track.title());
		builder.d(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, track.title());
		builder.d(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, track.getAlbum());
		builder.b(MediaMetadataCompat.METADATA_KEY_ART, artwork);
		builder.b(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, artwork);
		session.j(builder.a());
	}

}
