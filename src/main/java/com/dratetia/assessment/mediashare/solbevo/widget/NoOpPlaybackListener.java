package com.dratetia.assessment.mediashare.solbevo.widget;

import player2.PlayerEventListener;

/**
 * Ignores loading changes. Every other callback keeps the interface default.
 */
public class NoOpPlaybackListener implements PlayerEventListener {

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }
}
