// Stand-in for ExoPlayer 2.x (see SimpleExoPlayer): no media is read, so no tracks are ever known.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {
    interface Factory {
    }
}
