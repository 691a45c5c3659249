package media;

import android.net.Uri;

import logging.Logger;

import com.google.android.exoplayer2.source.c_2;
import com.google.android.exoplayer2.source.e_2;

import datasource.ButtonColor;

import java.io.IOException;

public final class MediaSourceBuilder {

	public static e_2 create(
			ButtonColor.MediaSourceOptions options,
			Uri uri) {
		return new c_2(
				uri,
				options,
				new extractor.DefaultExtractors(),
				null,
				new c_2.a_2() {
					@Override
					public void a(IOException e) {
						// Load errors are only logged and not rethrown. A null exception logs an
						// empty message.
						Logger.logError(
								"MediaSourceBuilder",
								"buildAudioSource.onLoadError: " + (e != null ? e.getMessage() : ""),
								e
						);
					}
				}
		);
	}

}
