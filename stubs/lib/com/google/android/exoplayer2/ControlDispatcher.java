// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer:exoplayer-core/-ui/-hls at the 2.6/2.7 API that the
// code calls; the registry serves only 2.14.2 and 2.19.1, whose API differs). A video player gets a plain
// stand-in here: it goes through its states without loading or decoding anything (see SimpleExoPlayer).
package com.google.android.exoplayer2;

public interface ControlDispatcher {
    boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady);

    boolean dispatchSeekTo(Player player, int windowIndex, long positionMs);

    boolean dispatchSetRepeatMode(Player player, int repeatMode);

    boolean dispatchSetShuffleModeEnabled(Player player, boolean shuffleModeEnabled);
}
