/*
 * Translates ExoPlayer player events into calls on a VideoPlayerView: errors go to onError, and
 * state changes become play, pause, complete or buffering calls.
 */
package com.dratetia.aquila.media.video.widget;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;

class VideoPlayerEventAdapter implements Player.EventListener {
    private VideoPlayerView playerView;

    VideoPlayerEventAdapter(VideoPlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // With a null view every event is dropped.
        if (playerView != null) {
            playerView.onError(error);
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int state) {
        if (playerView != null) {
            // READY with playWhenReady true means playing and false means paused; ENDED is
            // reported only when playWhenReady is true, and IDLE is ignored.
            switch (state) {
                case Player.STATE_READY:
                    if (playWhenReady) {
                        playerView.onPlay();
                    } else {
                        playerView.onPause();
                    }

                    break;
                case Player.STATE_ENDED:
                    if (playWhenReady) {
                        playerView.onComplete();
                    }

                    break;
                case Player.STATE_BUFFERING:
                    playerView.onBuffering();

                    break;
            }
        }
    }
}
