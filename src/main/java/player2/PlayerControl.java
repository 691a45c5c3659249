/*
 * The control contract that AudioFocusHandler drives, plus a nested listener for progress,
 * completion and errors.
 */
package player2;

public interface PlayerControl {

    interface PlaybackListener {
        void onProgress(int progress);
        void onPlaybackCompleted();
        void onPlaybackError(Throwable t);
    }

    void play();

    void pause();

    long stop();

    int getPlayerState();

    void setPlayerState(int state);

    void setVolumeLevel(float volumeLevel);


}
