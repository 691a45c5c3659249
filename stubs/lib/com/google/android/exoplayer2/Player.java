// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer:exoplayer-core/-ui/-hls at the 2.6/2.7 API that the
// code calls; the registry serves only 2.14.2 and 2.19.1, whose API differs). A video player gets a plain
// stand-in here: it goes through its states without loading or decoding anything (see SimpleExoPlayer).
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public interface Player {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;
    int REPEAT_MODE_OFF = 0;
    int REPEAT_MODE_ONE = 1;
    int REPEAT_MODE_ALL = 2;

    /**
     * Every callback has an empty default body here, so a listener may override any subset; in
     * ExoPlayer 2.6 and 2.7 these methods are abstract, and DefaultEventListener supplies the
     * empty bodies.
     */
    interface EventListener {
        default void onTimelineChanged(Timeline timeline, Object manifest) {
        }

        default void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        default void onLoadingChanged(boolean isLoading) {
        }

        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        default void onRepeatModeChanged(int repeatMode) {
        }

        default void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        }

        default void onPlayerError(ExoPlaybackException error) {
        }

        default void onPositionDiscontinuity() {
        }

        default void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }
    }

    abstract class DefaultEventListener implements EventListener {
    }

    void addListener(EventListener listener);

    void removeListener(EventListener listener);

    int getPlaybackState();

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    void setRepeatMode(int repeatMode);

    void setShuffleModeEnabled(boolean shuffleModeEnabled);

    void seekTo(long positionMs);

    void seekTo(int windowIndex, long positionMs);

    void setPlaybackParameters(PlaybackParameters playbackParameters);

    PlaybackParameters getPlaybackParameters();

    void stop();

    void release();

    int getCurrentWindowIndex();

    long getDuration();

    long getCurrentPosition();

    int getBufferedPercentage();

    boolean isCurrentWindowSeekable();
}
