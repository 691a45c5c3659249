/*
 * Wraps a URI and a data-source factory in an ExoPlayer extractor-based media source that finds
 * the container format with the default extractors. Load errors are delivered through a handler on
 * the main looper and are only logged; nothing else is told about them.
 */
package app.player;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;


import java.io.IOException;

public final class MediaSourceBuilder {

    public static MediaSource build(DataSource.Factory options, Uri uri) {
        return new ExtractorMediaSource(
                uri,
                options,
                new DefaultExtractorsFactory(),
                new Handler(Looper.getMainLooper()),
                new ExtractorMediaSource.EventListener() {
                    @Override
                    public void onLoadError(IOException error) {
                        // Guards against a null error by logging an empty message text in that
                        // case.
                        Log.e("MediaSourceBuilder", "buildAudioSource.onLoadError: " + ((error != null) ? error.getMessage() : ""), error);
                    }
                }
        );
    }

}
