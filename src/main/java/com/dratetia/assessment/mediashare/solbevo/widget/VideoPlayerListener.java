/*
 * Turns ExoPlayer events into calls on a VideoPlayerView, and does nothing when that view is null.
 */
package com.dratetia.assessment.mediashare.solbevo.widget;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;



class VideoPlayerListener extends Player.DefaultEventListener {

    private VideoPlayerView playerView;

    VideoPlayerListener(VideoPlayerView player) {
        this.playerView = player;
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        if (playerView != null) {
            playerView.handleError(error);
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (playerView == null) {
            return;
        }
        // Buffering shows the buffering state, ready shows playing or paused according to
        // playWhenReady, and ended reports completion; idle and any other state are ignored.
        switch (playbackState) {
            case Player.STATE_BUFFERING:
                playerView.showBuffering();
                break;
            case Player.STATE_READY:
                if (playWhenReady) {
                    playerView.showPlaying();
                } else {
                    playerView.showPaused();
                }
                break;
            case Player.STATE_ENDED:
                playerView.handleCompletion();
                break;
        }
    }
}
