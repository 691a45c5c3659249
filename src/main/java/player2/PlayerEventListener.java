/*
 * Adds readiness and loading-state callbacks to the playback listener.
 */
package player2;

public interface PlayerEventListener extends PlayerControl.PlaybackListener {

    void onReady();

    void onLoadingChanged(boolean isLoading);
}
