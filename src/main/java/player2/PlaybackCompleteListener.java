/*
 * Declares a single no-argument callback for the end of playback.
 */
package player2;

public interface PlaybackCompleteListener {
    void onPlaybackComplete();
}
