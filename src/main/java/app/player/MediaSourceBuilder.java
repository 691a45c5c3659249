package app.player;

import android.net.Uri;
import android.util.Log;

import com.google.android.exoplayer2.source.c_2;
import com.google.android.exoplayer2.source.e_2;

import extractor.ExtractorsProvider;
import upstream.ButtonColor.MediaSourceOptions;

import java.io.IOException;

public final class MediaSourceBuilder {

    /**
     * Builds a source for the given URI with a new extractors provider on each call; load errors
     * are only logged, never rethrown to the caller.
     */
    public static e_2 build(MediaSourceOptions options, Uri uri) {
        return new c_2(
                uri,
                options,
                new ExtractorsProvider(),
                null,
                new c_2.a_2() {
                    @Override
                    public void a(IOException error) {
                        // A null error logs an empty message.
                        Log.e("MediaSourceBuilder", "buildAudioSource.onLoadError: " + ((error != null) ? error.getMessage() : ""), error);
                    }
                }
        );
    }

}
