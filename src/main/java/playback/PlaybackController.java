package playback;

/**
 * Provides information and actions for a
 * specific playback device.
 */

public interface PlaybackController {

    void play();

    void pause();

    /**
     * Stops the playback.
     */
    long stop();

    /**
     * States are plain ints. AudioFocusHandler acts on 1, 2 and 4.
     */
    int getPlayerState();

    void setPlayerState(int state);

    void setVolumeLevel(float volume);

    interface PlaybackListener {

        void onStateChanged(int state);
        void onPlaybackCompleted();
        void onPlaybackError(Throwable error);
    }
}
