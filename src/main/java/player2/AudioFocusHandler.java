/*
 * Turns system audio focus changes into PlayerControl calls. Full loss stops playback. A transient
 * loss pauses and remembers to resume. Ducking drops the volume to 0.2, and regaining focus
 * restores full volume.
 */
package player2;

import android.media.AudioManager;

public class AudioFocusHandler implements AudioManager.OnAudioFocusChangeListener {
    /**
     * Set only when a transient loss pauses the player in state 4; every other focus change clears
     * it.
     */
    private boolean resumeOnFocus = false;
    private PlayerControl player;
    private final boolean canDuck;

    public AudioFocusHandler(PlayerControl player) {
        this(player, false);
    }

    public AudioFocusHandler(PlayerControl player, boolean canDuck) {
        this.player = player;
        this.canDuck = canDuck;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (player == null) {
            return;
        }
        int audioState = player.getPlayerState();
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                if (audioState == 1) {
                    player.setPlayerState(2);
                    player.play();
                } else if (canDuck && resumeOnFocus) {
                    player.play();
                }
                resumeOnFocus = false;
                player.setVolumeLevel(1.0f);
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
                resumeOnFocus = false;
                player.stop();
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (player.getPlayerState() == 4) {
                    resumeOnFocus = true;
                    player.pause();
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                resumeOnFocus = false;
                if (audioState == 4) {
                    player.setVolumeLevel(0.2f);
                }
                break;
        }
    }
}
