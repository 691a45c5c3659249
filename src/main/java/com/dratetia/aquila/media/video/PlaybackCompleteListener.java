/*
 * Callback a host activity implements to hear that playback ended.
 */
package com.dratetia.aquila.media.video;

interface PlaybackCompleteListener {
    void onPlaybackComplete();
}
