/*
 * Bridges media-session commands and player events for audiobook playback. The sessionCallback
 * receives transport and custom actions, finds the target track by looking up mediaId in the
 * host's track list, and drives the Playback. The playerCallback reacts to completion, state
 * changes and errors by building a PlaybackStateCompat in updatePlaybackState and handing it to
 * the host through PlaybackServiceCallback. Both callbacks share mediaId, currentTrack,
 * pendingPlay, speed and pauseAtEndOfPage. Transport commands not flagged as coming from the UI
 * also send a control broadcast carrying position and completion data.
 */
package app.playback2;

import analytics2.InteractionType;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.melvivik.audiobook.R;
import com.melvivik.audiobook.data.audio.DLEAudioTrack;
import com.melvivik.audiobook.media.service.DLEAudioService;

import java.util.List;

/**
 * Manages the playback logic, responds to user actions and keeps
 * the state of the playback controller.
 */
public class PlaybackManager {

    /**
     * Current speed; playAtPosition reapplies it after each track load, and handleEndOfPlaylist
     * resets it to NORMAL.
     */
    private PlaybackSpeed speed = PlaybackSpeed.NORMAL;
    /**
     * Id of the active track, used as the lookup key via indexOf(DLEAudioTrack.withId(mediaId));
     * set by onPlayFromMediaId and setCurrentTrack, cleared by stopPlayback.
     */
    private String mediaId;
    private PlaybackServiceCallback callback;
    private Playback player;
    private Context context;
    /**
     * When true, completion of a track pauses instead of advancing to the next one.
     */
    private boolean pauseAtEndOfPage = false;

    /**
     * Set only through the CMD_UPDATE_MEDIA custom action; while non-null, state changes report
     * its id with duration 0 instead of mediaId with the player's duration. Most transport
     * commands reset it to null.
     */
    public DLEAudioTrack currentTrack = null;
    /**
     * Set when a track completes; the next onPlay with pauseAtEndOfPage off then skips to the next
     * track instead of resuming. Cleared by onPlay, onPlayFromMediaId and the custom play action.
     */
    private boolean pendingPlay = false;

    public PlaybackManager(Context context, Playback playback, PlaybackServiceCallback callback) {
        this.context = context;
        this.player = playback;
        this.callback = callback;
        // The playerCallback field initializer runs before this constructor body, so the listener
        // registered here is already non-null.
        this.player.setPrimaryCallback(playerCallback);
    }

    private Playback.PlaybackCallback playerCallback = new NoOpPlayerListener() {
        @Override
        public void onPlaybackCompleted() {
            pendingPlay = true;
            // In pause-at-end-of-page mode, publishes a state marking the completion, then pauses
            // through the session callback, which also sends a PAUSE broadcast unless a UI trigger
            // is pending.
            if (pauseAtEndOfPage) {
                Bundle data = new Bundle();
                data.putBoolean("dle.audio.DLE_CURRENT_PLAYBACK_COMPLETED", true);
                data.putBoolean("dle.audio.DLE_PAUSE_AT_END_OF_PAGE_ENABLED", pauseAtEndOfPage);
                updatePlaybackState(null, data);
                sessionCallback.onPause();
            } else {
                List<DLEAudioTrack> queue = callback.getTracks();
                // Example: with 3 tracks and the current one at index 1, 3 > 2 so it skips
                // forward; at index 2, 3 > 3 fails and the playlist ends. An id not found gives
                // -1, so a non-empty queue skips to index 0.
                int currentIndex = queue != null ? queue.indexOf(DLEAudioTrack.withId(mediaId)) : -1;
                if (queue != null && queue.size() > currentIndex + 1) {
                    sessionCallback.onSkipToNext();
                } else {
                    handleEndOfPlaylist();
                }
            }
        }

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            Log.d("PlaybackManager", "onPlayerStateChanged (from LocalPlayback): " + state);

            // With an externally supplied track, duration is reported as 0; otherwise the player's
            // duration is used.
            if (currentTrack != null) {
                callback.onMetadataChanged(currentTrack.id(), 0, speed);
            } else {
                callback.onMetadataChanged(mediaId, player.getDuration(), speed);
            }

            Bundle data = new Bundle();
            // Extras tell listeners whether play time or pause time is currently being measured.
            data.putBoolean("dle.audio.DLE_PLAYBACK_CALCULATE_PLAY_DURATION", player.isCalculatingPlayDuration());
            data.putBoolean("dle.audio.DLE_PLAYBACK_CALCULATE_PAUSE_DURATION", player.isCalculatingPauseDuration());
            updatePlaybackState(null, data);
        }

        @Override
        public void onPlaybackError(Throwable throwable, int title) {
            // Errors publish a state with no extras; updatePlaybackState turns it into
            // STATE_ERROR.
            updatePlaybackState(throwable, null);
        }
    };
    private MediaSessionCompat.Callback sessionCallback = new MediaSessionCompat.Callback() {


        // Set by the triggered-from-UI custom action; the next transport command then skips its
        // control broadcast and clears the flag.
        Boolean triggeredFromUi = false;

        // play
        @Override
        public void onPlay() {
            currentTrack = null;
            if (!triggeredFromUi) {
                sendControlBroadcast("com.melvivik.audiobook.audio.PLAY", 0L);
            }
            clearTriggeredFromUi();
            if (player != null) {
                player.clearQueuedTrack();
            }
            Log.d("PlaybackManager", "onPlay");

            // Moves to next track when pending play
            if (!pauseAtEndOfPage && PlaybackManager.this.pendingPlay) {
                player.setCalculatingPlayDuration(false);
                this.onSkipToNext();
            } else {
                // Play time is measured only if the player was not already in STATE_PLAYING.
                player.setCalculatingPlayDuration(!(player.getState() == PlaybackStateCompat.STATE_PLAYING));
                player.setCalculatingPauseDuration(false);
                // A position of -1 makes playAtPosition use setTrack instead of seeking to a start
                // position.
                playAtPosition(-1);
            }

            // Cleared on both branches; the skip branch also clears it inside onPlayFromMediaId.
            PlaybackManager.this.pendingPlay = false;
        }


        // pause
        @Override
        public void onPause() {
            Log.d("PlaybackManager", "onPause");
            if (!triggeredFromUi) {
                sendControlBroadcast("com.melvivik.audiobook.audio.PAUSE", 0L);
            }
            clearTriggeredFromUi();
            player.setCalculatingPlayDuration(false);
            // Switches measurement from play time to pause time before pausing.
            player.setCalculatingPauseDuration(true);
            pauseIfPlaying();
        }


        // seek to the given position
        @Override
        public void onSeekTo(long position) {
            Log.d("PlaybackManager", "onSeekTo: " + position);

            if (!triggeredFromUi) {
                // The broadcast is built before seekTo, so it compares the pre-seek position with
                // the target.
                sendControlBroadcast("com.melvivik.audiobook.audio.SEEK_TO", position);
            }
            clearTriggeredFromUi();
            player.seekTo(position);
            updatePlaybackState(null, null);
        }


        // skip to next
        @Override
        public void onSkipToNext() {
            Log.d("PlaybackManager", "onSkipToNext");

            if (!triggeredFromUi) {
                sendControlBroadcast("com.melvivik.audiobook.audio.NEXT", 0L);
            }
            clearTriggeredFromUi();
            currentTrack = null;
            if (player != null) {
                player.clearQueuedTrack();
            }
            List<DLEAudioTrack> queue = callback.getTracks();
            int index = queue != null ? queue.indexOf(DLEAudioTrack.withId(mediaId)) : -1;
            // Pre-increment picks the following entry: index 1 in a 3-track list becomes 2 and
            // that track plays; with no following entry the playlist ends.
            DLEAudioTrack skipTrack = (queue != null && queue.size() > ++index) ? queue.get(index) : null;

            if (skipTrack != null) {
                onPlayFromMediaId(skipTrack.id(), null);
            } else {
                handleEndOfPlaylist();
            }

        }


        // skip to previous
        @Override
        public void onSkipToPrevious() {
            Log.d("PlaybackManager", "onSkipToPrevious");
            if (!triggeredFromUi) {
                sendControlBroadcast("com.melvivik.audiobook.audio.PREVIOUS", 0L);
            }
            clearTriggeredFromUi();
            currentTrack = null;
            if(player != null){
                player.clearQueuedTrack();
            }
            List<DLEAudioTrack> queue = callback.getTracks();
            int index = queue != null ? queue.indexOf(DLEAudioTrack.withId(mediaId)) : -1;
            // Index 0 (first track) or -1 (not found) gives no previous track; otherwise index 2
            // becomes 1.
            DLEAudioTrack skipTrack = (queue != null && queue.size() > 0 && index > 0) ? queue.get(--index) : null;
            if (skipTrack != null) {
                onPlayFromMediaId(skipTrack.id(), null);
            } else {
                Log.d("PlaybackManager", "Unable to onSkipToPrevious: Beginning of queue!");
                // Restarts the current track instead; since triggeredFromUi is already cleared,
                // this seek sends its own SEEK_TO broadcast.
                onSeekTo(0);
            }
        }

        // fast forward
        @Override
        public void onFastForward() {
            Log.d("PlaybackManager", "onFastForward");
            clearTriggeredFromUi();
            // Ignored unless the player is playing or paused, so it has no effect while stopped or
            // buffering.
            if (player.getState() == PlaybackStateCompat.STATE_PLAYING || player.getState() == PlaybackStateCompat.STATE_PAUSED) {
                player.fastForward();
                updatePlaybackState(null, null);
            }
        }

        // rewind
        @Override
        public void onRewind() {
            Log.d("PlaybackManager", "onRewind");
            clearTriggeredFromUi();
            if (player.getState() == PlaybackStateCompat.STATE_PLAYING || player.getState() == PlaybackStateCompat.STATE_PAUSED) {
                player.rewind();
                updatePlaybackState(null, null);
            }
        }

        // stop
        @Override
        public void onStop() {
            Log.d("PlaybackManager", "onStop");
            // Unlike the other transport commands, no broadcast is sent and triggeredFromUi is
            // left as is.
            stopPlayback();
        }

        @Override
        public void onSkipToQueueItem(long queueId) {

        }


        // play the track with the given media id
        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            currentTrack = null;
            if (player != null) {
                player.clearQueuedTrack();
            }

            PlaybackManager.this.mediaId = mediaId;
            // The start position comes from extras; -1 when extras or the key is absent, meaning
            // no seek.
            long startPos = extras != null ? extras.getLong("dle.audio.START_POSITION", -1) : -1;
            Log.d("PlaybackManager", "onPlayFromMediaId: " + mediaId + ", " + startPos);
            player.setCalculatingPlayDuration(!(player.getState() == PlaybackStateCompat.STATE_PLAYING));
            player.setCalculatingPauseDuration(false);
            playAtPosition(startPos);
            // Metadata goes out with duration -1, since the track has only just been handed to the
            // player.
            callback.onMetadataChanged(mediaId, -1, speed);
            PlaybackManager.this.pendingPlay = false;

        }

        // custom action
        @Override
        public void onCustomAction(String action, Bundle extra) {
            if ("dle.audio.CMD_CHANGE_SPEED".equals(action)) {
                // Speed arrives as a serializable PlaybackSpeed; with no extras it falls back to
                // NORMAL.
                PlaybackSpeed speed = extra != null ? (PlaybackSpeed) extra.getSerializable("dle.audio.PARAM_SPEED") : PlaybackSpeed.NORMAL;
                setSpeed(speed);
            } else if ("dle.audio.CMD_PAUSE_AT_END_OF_PAGE".equals(action)) {
                boolean pauseAtEndOfPage = extra != null && ((Boolean) extra.getSerializable("dle.audio.PAUSE_AT_END_OF_PAGE"));
                setPauseAtEndOfPage(pauseAtEndOfPage);
            } else if ("dle.audio.CMD_UPDATE_MEDIA".equals(action)) {
                if (extra != null) {
                    // The parcelable track is prepared but not played; see setCurrentTrack.
                    DLEAudioTrack audioTrack = (DLEAudioTrack) extra.getParcelable("dle.audio.PARAM_UPDATE_MEDIA");
                    setCurrentTrack(audioTrack);
                }
            } else if (action.equalsIgnoreCase("com.melvivik.audiobook.audio.action.triggered.from.UI")) {
                triggeredFromUi = true;
            } else if (DLEAudioService.ACTION_SKIP_FORWARD_CUSTOM.equals(action) && callback.isNetworkAvailable()) {
                Log.d("PlaybackManager", "onSkipToNext");
                currentTrack = null;
                if (player != null) {
                    player.clearQueuedTrack();
                }
                List<DLEAudioTrack> queue = callback.getTracks();
                int index = queue != null ? queue.indexOf(DLEAudioTrack.withId(mediaId)) : -1;
                DLEAudioTrack skipTrack = (queue != null && queue.size() > ++index) ? queue.get(index) : null;
                if (skipTrack != null) {
                    onPlayFromMediaId(skipTrack.id(), null);
                } else {
                    handleEndOfPlaylist();
                }
            } else if (DLEAudioService.ACTION_PLAY_CUSTOM.equals(action) && callback.isNetworkAvailable()) {
                currentTrack = null;
                if (player != null) {
                    player.clearQueuedTrack();
                }
                Log.d("PlaybackManager", "onPlay");
                // Here the skip happens only when pause-at-end-of-page is on and a completion is
                // pending; otherwise the current track is reloaded from its current state.
                // Duration measurement flags are not changed on this path.
                if (pauseAtEndOfPage && pendingPlay) {
                    // Calls the session's onSkipToNext, which may send a NEXT broadcast.
                    onSkipToNext();
                } else {
                    playAtPosition(-1);
                }
                pendingPlay = false;
            } else if (DLEAudioService.ACTION_PAUSE_CUSTOM.equals(action)) {
                pauseIfPlaying();
            } else if (DLEAudioService.ACTION_SKIP_BACKWARD_CUSTOM.equals(action) && callback.isNetworkAvailable()) {
                Log.d("PlaybackManager", "onSkipToPrevious");
                currentTrack = null;
                if (player != null) {
                    player.clearQueuedTrack();
                }
                List<DLEAudioTrack> queue = callback.getTracks();
                int index = queue != null ? queue.indexOf(DLEAudioTrack.withId(mediaId)) : -1;
                // Same previous-track rule as onSkipToPrevious: index 0 or -1 falls back to
                // seeking to 0.
                DLEAudioTrack skipTrack = (queue != null && queue.size() > 0 && index > 0) ? queue.get(--index) : null;
                if (skipTrack != null) {
                    onPlayFromMediaId(skipTrack.id(), null);
                } else {
                    Log.d("PlaybackManager", "Unable to onSkipToPrevious: Beginning of queue!");
                    onSeekTo(0);
                }
            }
        }

        private void clearTriggeredFromUi() {
            triggeredFromUi = false;
        }

    };

    /**
     * Makes the given track current and prepares it in the player without calling playAtPosition,
     * so onPlaybackStart is not reported.
     */
    private void setCurrentTrack(DLEAudioTrack audioTrack) {
        currentTrack = audioTrack;
        mediaId = audioTrack.id();
        player.prepareTrack(audioTrack);
    }

    /**
     * Returns the listed instance equal to a withId probe, or null if the list is null or lacks
     * the id; indexOf relies on DLEAudioTrack equality matching by id.
     */
    private DLEAudioTrack findTrack(String mediaId) {
        DLEAudioTrack track = null;
        List<DLEAudioTrack> queue = callback.getTracks();

        if (queue != null) {
            int index = queue.indexOf(DLEAudioTrack.withId(mediaId));
            if (index >= 0) {
                track = queue.get(index);
            }
        }

        return track;
    }

    /**
     * Order matters: setSpeed publishes state and metadata while mediaId is still set,
     * stopPlayback then clears mediaId, and a final state carries the end-of-playlist extra.
     */
    private void handleEndOfPlaylist() {
        Log.d("PlaybackManager", "onEndOfPlaylist");
        setSpeed(PlaybackSpeed.NORMAL);
        stopPlayback();
        Bundle data = new Bundle();
        data.putBoolean("dle.audio.PLAYBACK_STATE_EXTRA_EOP", true);
        updatePlaybackState(null, data);
    }

    private void setPauseAtEndOfPage(boolean pauseAtEndOfPage) {
        this.pauseAtEndOfPage = pauseAtEndOfPage;
    }

    /**
     * Stores the speed even without a player, but state and metadata are published only when a
     * player exists.
     */
    private void setSpeed(PlaybackSpeed speed) {
        this.speed = speed;

        if (player != null) {
            player.setSpeed(speed);

            updatePlaybackState(null, null);
            if (callback != null) {
                callback.onMetadataChanged(mediaId, player.getDuration(), this.speed);
            }
        }
    }

    /**
     * Builds and publishes the full session state: position, custom notification buttons, allowed
     * actions, error info and speed, then requests a notification for active states.
     */
    public void updatePlaybackState(Throwable playbackError, Bundle bundle) {

        long currentPosition = this.player.getPosition();
        // Zero or negative positions are reported as -1.
        if (currentPosition <= 0) {
            currentPosition = -1L;
        }
        PlaybackStateCompat.Builder state = new PlaybackStateCompat.Builder();

        String prev = DLEAudioService.ACTION_SKIP_BACKWARD_CUSTOM;
        // The middle button's action follows the player: play when not playing, pause when
        // playing.
        String play_pause = !this.player.isPlaying() ? DLEAudioService.ACTION_PLAY_CUSTOM : DLEAudioService.ACTION_PAUSE_CUSTOM;
        String next = DLEAudioService.ACTION_SKIP_FORWARD_CUSTOM;
        int nextIcon;
        int playbackState;
        int prevIcon;

        // Online, standard actions and enabled icons are set. Offline, icons are disabled and
        // standard actions are advertised only while playing, so a paused player offline
        // advertises none.
        if (this.callback.isNetworkAvailable()) {
            state.setActions(getAvailableActions());
            nextIcon = R.drawable.ic_audiobook_exo_controls_next;
            playbackState = !this.player.isPlaying() ? R.drawable.ic_audiobook_notification_play_36dp : R.drawable.ic_audiobook_notification_pause_36dp;
            prevIcon = R.drawable.ic_audiobook_exo_controls_previous;
        } else {
            nextIcon = R.drawable.ic_audiobook_exo_controls_next_disabled;
            if (!this.player.isPlaying()) {
                playbackState = R.drawable.ic_audiobook_notification_play_disable_36dp;
            } else {
                state.setActions(getAvailableActions());
                playbackState = R.drawable.ic_audiobook_notification_pause_36dp;
            }
            prevIcon = R.drawable.ic_audiobook_exo_controls_previous_disabled;
        }

        // Buttons are added in display order: backward, play/pause, forward.
        state.addCustomAction((new PlaybackStateCompat.CustomAction.Builder(prev, "SkipBackwardCheck", prevIcon)).build());
        state.addCustomAction((new PlaybackStateCompat.CustomAction.Builder(play_pause, "playPauseCheck", playbackState)).build());
        state.addCustomAction((new PlaybackStateCompat.CustomAction.Builder(next, "SkipForwardCheck", nextIcon)).build());

        int state1 = this.player.getState();
        if (playbackError != null) {
            // Error code is the HTTP response code when the cause is an
            // InvalidResponseCodeException, else 0; the message is set only when a cause exists.
            int exception = 0;
            if (playbackError.getCause() instanceof HttpDataSource.InvalidResponseCodeException) {
                exception = ((HttpDataSource.InvalidResponseCodeException) playbackError.getCause()).responseCode;
            }

            if (playbackError.getCause() != null) {
                state.setErrorMessage(exception, playbackError.getCause().toString());
            }

            state1 = PlaybackStateCompat.STATE_ERROR;
        }
        // Speed fraction and elapsedRealtime let session clients extrapolate position while
        // playing.
        state.setState(state1, currentPosition, this.player.getSpeed().getFraction(), SystemClock.elapsedRealtime());
        state.setExtras(bundle);
        this.callback.onPlaybackStateUpdated(state.build());

        // Only playing, paused or buffering states ask for the notification; stopped and error
        // states do not.
        if (state1 == PlaybackStateCompat.STATE_PLAYING || state1 == PlaybackStateCompat.STATE_PAUSED || state1 == PlaybackStateCompat.STATE_BUFFERING) {
            callback.onNotificationRequired();
        }
    }

    public Boolean isNearlyComplete() {
        // song is nearly complete when 95% of track is played
        if (player == null) {
            return false;
        }

        long position = player.getPosition();
        long duration = player.getDuration();

        if (duration == 0) {
            return false;
        }
        // Integer division truncates: position 570000 of 600000 gives 95 (true), while 569999
        // gives 94 (false).
        long percentage = (position * 100) / duration;
        return percentage >= 95;
    }

    public void pauseIfPlaying() {
        if (player.isPlaying()) {
            player.pause();
            // Called only when a pause actually happened.
            callback.cancelDelayedStop();
        }
    }

    /**
     * Loads the track named by mediaId, seeking to position when it is zero or more; if mediaId is
     * not in the list, nothing happens and onPlaybackStart is not reported.
     */
    public void playAtPosition(long position) {
        DLEAudioTrack track = findTrack(mediaId);
        if (track != null) {
            if (position >= 0) {
                player.startPlayback(track, true, position);
            } else {
                player.setTrack(track, true);
            }
            player.setSpeed(speed);
            callback.onPlaybackStart();
        }
    }


    /**
     * Host hooks: lifecycle notifications, state and metadata publishing, network status, the
     * track list used for queue navigation, and the play duration sent with pause broadcasts.
     */
    public interface PlaybackServiceCallback {

        void onPlaybackStop();

        void onNotificationRequired();

        void cancelDelayedStop();

        void onPlaybackStart();

        void onMetadataChanged(String mediaId, long duration, PlaybackSpeed speed);

        void onPlaybackStateUpdated(PlaybackStateCompat state);

        boolean isNetworkAvailable();

        List<DLEAudioTrack> getTracks();

        Long getPlayDuration();
    }

    /**
     * Standard actions advertised to the session; play, pause and skips are offered through custom
     * actions in updatePlaybackState instead.
     */
    private long getAvailableActions() {
        long actions = PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID;

        actions |= PlaybackStateCompat.ACTION_FAST_FORWARD;
        actions |= PlaybackStateCompat.ACTION_REWIND;
        actions |= PlaybackStateCompat.ACTION_SEEK_TO;

        return actions;
    }

    public void sendControlBroadcast(String action, Long position) {
        Context ctx = context;

        // Sent only when context, player and callback are all present; the intent is limited to
        // this app's package.
        if (ctx != null && player != null && callback != null) {

            Intent pauseIntent = new Intent("com.melvivik.audiobook.audio.NOTIFICATION_CONTROL");
            pauseIntent.setPackage(context.getPackageName());
            pauseIntent.putExtra("com.melvivik.audiobook.audio.extra.ACTION", action);
            pauseIntent.putExtra("com.melvivik.audiobook.audio.extra.location_in_APP", "Notification-panel");

            if (action.equals("com.melvivik.audiobook.audio.PAUSE")) {
                // Pause broadcasts carry the play duration supplied by the host.
                pauseIntent.putExtra("dle.audio.DLE_AUDIO_PAUSE_EVENT_DURATION", callback.getPlayDuration());
            }

            if (action.equalsIgnoreCase("com.melvivik.audiobook.audio.SEEK_TO")) {
                long timeInMs;
                InteractionType interaction;
                // Example: from 10000 ms to 40000 ms gives SEEK_FORWARD with 30 seconds; from
                // 40000 to 10000 gives SEEK_BACKWARD, also 30. Equal positions count as backward
                // with 0.
                if (player.getPosition() < position) {
                    interaction = InteractionType.SEEK_FORWARD;
                    timeInMs = position - player.getPosition();
                } else {
                    interaction = InteractionType.SEEK_BACKWARD;
                    timeInMs = player.getPosition() - position;
                }
                pauseIntent.putExtra("com.melvivik.audiobook.audio.extra.seek.ACTION", interaction.label);
                pauseIntent.putExtra("com.melvivik.audiobook.audio.extra.seek.DURATION", (timeInMs) / 1000L);
            }

            // Every broadcast carries the 95% completion flag and the current player position.
            pauseIntent.putExtra("com.melvivik.audiobook.audio.extra.completion.STATUS", isNearlyComplete());
            pauseIntent.putExtra("com.melvivik.audiobook.audio.extra.current.POSITION", player.getPosition());

            context.sendBroadcast(pauseIntent);
        }
    }

    /**
     * Stops the player, notifies the host, then clears mediaId and currentTrack, so later
     * playAtPosition calls find no track until a new media id is set.
     */
    public void stopPlayback() {
        if (player != null) {
            player.stop();
        }

        if (callback != null) {
            callback.onPlaybackStop();
        }

        mediaId = null;
        currentTrack = null;
    }

    public String getMediaId() {
        return mediaId;
    }

    public MediaSessionCompat.Callback getSessionCallback() {
        return sessionCallback;
    }

    public Playback getPlayer() {
        return player;
    }
}
