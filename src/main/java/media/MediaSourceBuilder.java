/*
 * Builds an ExoPlayer media source that reads the URI through the given DataSource factory,
 * detects the container format with the default extractors and delivers load-error events on the
 * main thread.
 */
package media;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import timber.log.Timber;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;

public final class MediaSourceBuilder {

	public static MediaSource create(
			DataSource.Factory options,
			Uri uri) {
		return new ExtractorMediaSource(
				uri,
				options,
				new DefaultExtractorsFactory(),
				new Handler(Looper.getMainLooper()),
				new ExtractorMediaSource.EventListener() {
					@Override
					public void onLoadError(IOException e) {
						// Load errors are only logged; a null exception gives an empty message
						// suffix.
						Timber.tag(
								"MediaSourceBuilder").e(
								e,
								"buildAudioSource.onLoadError: " + (e != null ? e.getMessage() : "")
						);
					}
				}
		);
	}

}
