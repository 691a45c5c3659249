package com.dratetia.assessment.mediashare.solbevo.widget;

import player2.PlayerEventListener;

/**
 * Ignores loading changes. Every other callback does nothing unless a subclass overrides it; the
 * player's state changes (sent as onProgress) arrive at onPlayerStateChanged and readiness at
 * onReady, then onVideoLoaded.
 */
public class NoOpPlaybackListener implements PlayerEventListener {

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onReady() {
        onVideoLoaded();
    }

    public void onVideoLoaded() {
    }

    @Override
    public void onProgress(int progress) {
        onPlayerStateChanged(progress);
    }

    public void onPlayerStateChanged(int playbackState) {
    }

    @Override
    public void onPlaybackCompleted() {
    }

    @Override
    public void onPlaybackError(Throwable t) {
    }
}
