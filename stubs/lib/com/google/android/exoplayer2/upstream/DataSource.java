// Stand-in for ExoPlayer 2.x (see SimpleExoPlayer): the player reads no media, so data sources are only
// described, never opened.
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
    }
}
