// Stand-in for ExoPlayer 2.x (see SimpleExoPlayer): no media is read, so no tracks are ever known.
package com.google.android.exoplayer2.trackselection;

public final class FixedTrackSelection {
    private FixedTrackSelection() {
    }

    public static final class Factory implements TrackSelection.Factory {
    }
}
