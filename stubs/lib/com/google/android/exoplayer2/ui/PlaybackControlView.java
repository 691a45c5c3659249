// Stand-in for ExoPlayer 2.x's playback controls (see SimpleExoPlayer and SimpleExoPlayerView).
package com.google.android.exoplayer2.ui;

public final class PlaybackControlView {
    private PlaybackControlView() {
    }

    public interface VisibilityListener {
        void onVisibilityChange(int visibility);
    }
}
