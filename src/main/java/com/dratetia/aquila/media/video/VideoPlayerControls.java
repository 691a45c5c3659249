package com.dratetia.aquila.media.video;

import playback.PlaybackController;

/**
 * Implementations also receive the PlaybackListener callbacks that YouTubeVideoFragment sends on
 * state changes, errors and completion.
 */
public interface VideoPlayerControls extends PlaybackController.PlaybackListener {

    /**
     * specify the duration of the video to be shown in the controls
     *
     * @param duration
     */
    void setDuration(long duration);

    /**
     * show controls
     */
    void showControls(long position);

    /**
     * hide controls
     */
    void hideControls();

    /**
     * set visibility of controls
     */
    void setControlsVisible(boolean visible);


    void seekTo(long position);

    void release();

    void onVideoReady();

    void setPlaybackSpeed(int tag);

    void onQuestionClick();

    void onOrientationToggle(int orientation);

    void onPictureInPicture();
}
