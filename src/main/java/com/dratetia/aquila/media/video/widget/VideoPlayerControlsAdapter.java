/*
 * Gives empty bodies to every VideoPlayerControls method, including the onStateChanged,
 * onPlaybackCompleted and onPlaybackError callbacks it inherits, so a subclass overrides only the
 * calls it cares about.
 */
package com.dratetia.aquila.media.video.widget;

import com.dratetia.aquila.media.video.VideoPlayerControls;

public class VideoPlayerControlsAdapter implements VideoPlayerControls {

    @Override
    public void setDuration(long duration) {

    }

    @Override
    public void showControls(long position) {

    }

    @Override
    public void hideControls() {

    }

    @Override
    public void setControlsVisible(boolean isVisible) {

    }

    @Override
    public void seekTo(long timeMs) {

    }

    @Override
    public void release() {

    }

    @Override
    public void onVideoReady() {

    }

    @Override
    public void setPlaybackSpeed(int speed) {

    }

    @Override
    public void onQuestionClick() {

    }

    @Override
    public void onOrientationToggle(int orientation) {

    }

    @Override
    public void onPictureInPicture() {

    }

    /**
     * YouTubeVideoFragment sends 4 here while playing and 5 when paused.
     */
    @Override
    public void onStateChanged(int state) {

    }

    @Override
    public void onPlaybackCompleted() {

    }

    /**
     * The fragment passes player errors here wrapped in a RuntimeException.
     */
    @Override
    public void onPlaybackError(Throwable error) {

    }
}
