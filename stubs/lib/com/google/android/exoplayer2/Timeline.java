// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer:exoplayer-core/-ui/-hls at the 2.6/2.7 API that the
// code calls; the registry serves only 2.14.2 and 2.19.1, whose API differs). A video player gets a plain
// stand-in here: it goes through its states without loading or decoding anything (see SimpleExoPlayer).
// No media is read, so the timeline is always empty.
package com.google.android.exoplayer2;

public abstract class Timeline {
    public static final Timeline EMPTY = new Timeline() {
        @Override
        public int getWindowCount() {
            return 0;
        }
    };

    public abstract int getWindowCount();

    public final boolean isEmpty() {
        return getWindowCount() == 0;
    }
}
