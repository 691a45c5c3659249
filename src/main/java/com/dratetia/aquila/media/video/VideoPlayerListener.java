/*
 * Callbacks a hosting activity implements to follow video playback; YouTubeVideoFragment uses them
 * only when its activity implements this, sending toolbar visibility requests and pause state
 * changes.
 */
package com.dratetia.aquila.media.video;

import android.os.Bundle;

import com.dratetia.aquila.common.UserAction;

interface VideoPlayerListener {

    void onPlayerStateChange(UserAction userAction, Bundle state);

    void onPlayerError(String videoId, boolean playWhenReady);

    void sendVideoProgress(String videoId, long currentPosition, long totalDuration);

    void onCaptionChange(String url, boolean showCaption);

    void onFullScreenModeTapped();

    void onCloseFullScreenModeTapped();

    void requestToolbarVisibilityChange(boolean visible);

    void onSpeedChanged(float speed);
}
