/*
 * Drives a PlaybackController from audio focus changes: on gain it resumes or restores full
 * volume, on permanent loss it stops, on transient loss it pauses, and when ducking is allowed it
 * lowers the volume. Resuming after a transient pause happens only when canResume was passed as
 * true.
 */
package playback;

import android.media.AudioManager;

/**
 * Handles the events for audio focus change
 * belonging to the external sources.
 */

public class AudioFocusHandler implements AudioManager.OnAudioFocusChangeListener {

    private PlaybackController player;
    /**
     * Set only when a transient loss paused playback; every other focus event clears it.
     */
    private boolean pausedByFocusLoss = false;
    private final boolean canResume;

    public AudioFocusHandler(PlaybackController controller) {
        // Resuming after a transient loss is off by default.
        this(controller, false);
    }

    public AudioFocusHandler(PlaybackController controller, boolean canResume) {
        this.player = controller;
        this.canResume = canResume;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {

        // Without a controller every focus event is ignored.
        if (player == null)
            return;

        int playerState = player.getPlayerState();

        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // From state 1 the controller is moved to state 2 and played, whether or not
                // canResume is set.
                if (playerState == 1) {
                    player.setPlayerState(2);
                    player.play();
                } else if (canResume && pausedByFocusLoss) {
                    player.play();
                }
                pausedByFocusLoss = false;
                player.setVolumeLevel(1.0f);
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                pausedByFocusLoss = false;
                player.stop();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // The state is read again here instead of using playerState; playback is paused
                // and the pause recorded only in state 4.
                if (player.getPlayerState() == 4) {
                    pausedByFocusLoss = true;
                    player.pause();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                pausedByFocusLoss = false;
                if (playerState == 4) {
                    // Volume drops to 0.2 only in state 4; the next focus gain sets it back to
                    // 1.0.
                    player.setVolumeLevel(0.2f);
                }
                break;
        }
    }
}
