package com.dratetia.aquila.media.audio;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import listener2.NoOpPlaybackCallback;
import playback.PlaybackSpeed;
import app.media3.Logger2;

import java.util.List;

public class PlaybackManager {

    private AudioPlayer playback;
    private PlaybackSpeed playbackSpeed = PlaybackSpeed.NORMAL;
    private String currentMediaId;
    private Callback2 callback;

    public PlaybackManager(Context context, AudioPlayer playback, Callback2 callback) {
        this.playback = playback;
        this.callback = callback;
        this.playback.setListener(playbackListener);
    }

    private AudioPlayer.PlaybackListener playbackListener =
            new NoOpPlaybackCallback(){

                // indexOf returns -1 for an unknown or cleared media ID, so the next index becomes
                // 0. With three tracks and the current one at index 2, the next index is 3, which
                // is not below the size of 3, so the playlist ends.
                @Override
                public void onPlaybackCompleted() {
                    List<Track> queue = callback.getQueue();
                    int currentIndex = queue != null ?
                            queue.indexOf(Track.withId(currentMediaId)) : -1;
                    currentIndex = currentIndex + 1;

                    if (queue == null || queue.size() <= currentIndex) {
                        handleEndOfPlaylist();
                    } else {
                        sessionCallback.onSkipToNext();
                    }
                }

                @Override
                public void onPlaybackStateChanged(PlaybackStateCompat state) {
                    callback.onSessionUpdated(currentMediaId, playback.getPosition(), playbackSpeed);
                    updatePlaybackState(null, null);
                }

                @Override
                public void onPlaybackError(Throwable ex) {
                    updatePlaybackState(ex, null);
                }
            };

    private MediaSessionCompat.Callback sessionCallback =
            new MediaSessionCompat.Callback() {
                @Override
                public void onSkipToPrevious() {
                    List<Track> queue = callback.getQueue();

                    // Track lookups build a probe with Track.withId and use List.indexOf, so they
                    // depend on how Track defines equals.
                    int currentIndex = queue != null ?
                            queue.indexOf(Track.withId(currentMediaId)) : -1;
                    Track nextTrack = null;
                    // At index 0, or when the current track is not in the queue, there is no
                    // previous track, so the current track restarts from 0.
                    if (queue != null && queue.size() > 0  && currentIndex > 0) {
                        nextTrack = queue.get(currentIndex - 1);
                    }

                    if (nextTrack != null) {
                        onPlayFromMediaId(nextTrack.id(), null);
                    } else {
                        // At start of playlist, so just restart current track
                        Logger2.logDebug("PlaybackManager", "Unable to onSkipToPrevious: Beginning of queue!");
                        onSeekTo(0);
                    }
                }

                @Override
                public void onCustomAction(String command, Bundle extras) {
                    if ("aquila.audio.CMD_CHANGE_SPEED".equals(command)){
                        PlaybackSpeed speed;
                        // Without extras, the speed falls back to NORMAL.
                        if (extras != null) {
                            speed = (PlaybackSpeed) extras.getSerializable("aquila.audio.PARAM_SPEED");
                        } else {
                            speed = PlaybackSpeed.NORMAL;
                        }
                        setPlaybackSpeed(speed);
                    }
                }

                @Override
                public void onFastForward() {
                    // Seeking only applies while playing or paused; in any other state the request
                    // is ignored.
                    if(playback.getPlaybackState() == PlaybackStateCompat.STATE_PLAYING|| playback.getPlaybackState() == PlaybackStateCompat.STATE_PAUSED) {
                        playback.skipToNext();
                        updatePlaybackState(null, null);
                    }
                }



                @Override
                public void onPlay() {
                    Logger2.logDebug("PlaybackManager","onPlay");
                    play(-1);
                }

                @Override
                public void onPlayFromMediaId(String mediaId, Bundle extras) {
                    // Set before play(), because play() looks the track up by currentMediaId.
                    // START_POSITION defaults to -1, which means no explicit seek.
                    currentMediaId = mediaId;
                    long startPosition = -1;
                    if (extras != null) {
                        startPosition = extras.getLong("aquila.audio.START_POSITION", -1);
                    }
                    play(startPosition);
                    callback.onSessionUpdated(mediaId, -1, playbackSpeed);
                }

                @Override
                public void onRewind() {
                    if(playback.getPlaybackState() == PlaybackStateCompat.STATE_PLAYING|| playback.getPlaybackState() == PlaybackStateCompat.STATE_PAUSED) {
                        playback.resume();
                        updatePlaybackState(null, null);
                    }
                }

                @Override
                public void onSkipToQueueItem(long l) {
                }

                @Override
                public void onSeekTo(long position) {
                    playback.seekTo(position);
                    updatePlaybackState(null, null);
                }

                @Override
                public void onSkipToNext() {
                    List<Track> queue = callback.getQueue();
                    int currentIndex = queue != null ?
                            queue.indexOf(Track.withId(currentMediaId)) : -1;
                    Track nextTrack = null;
                    if (queue != null && queue.size() > ++currentIndex) {
                        nextTrack = queue .get(currentIndex);
                    }

                    if (nextTrack != null) {
                        onPlayFromMediaId(nextTrack.id(), null);
                    } else {
                        handleEndOfPlaylist();
                    }
                }

                @Override
                public void onStop() {
                    stop();
                }

                @Override
                public void onPause() {
                    pause();
                }
            };

    private Track findTrack(String mediaId) {
        Track track = null;
        List<Track> queue = callback.getQueue();
        if (queue != null) {
            int trackIndex = queue.indexOf(Track.withId(mediaId));
            if (trackIndex >= 0) {
                track = queue.get(trackIndex);
            }
        }
        return track;
    }

    /**
     * The order matters. The speed is reset first, then stop() clears currentMediaId. The
     * published state then carries the end-of-playlist extra, so listeners can tell it apart from
     * an ordinary stop.
     */
    private void handleEndOfPlaylist() {
        Logger2.logDebug("PlaybackManager", "onEndOfPlaylist");

        // clear potential playback speed
        setPlaybackSpeed(PlaybackSpeed.NORMAL);

        stop();

        // state: end of playlist
        Bundle playbackExtras = new Bundle();
        playbackExtras.putBoolean("aquila.audio.PLAYBACK_STATE_EXTRA_EOP", true);
        updatePlaybackState(null, playbackExtras);
    }

    private void setPlaybackSpeed(PlaybackSpeed speed) {
        // The speed is stored even without a player, so play() applies it to the next track.
        playbackSpeed = speed;
        if (playback != null) {
            playback.setPlaybackSpeed(speed);
            updatePlaybackState(null, null);
            if (callback != null) {
                callback.onSessionUpdated(currentMediaId, playback.getPosition(), playbackSpeed);
            }
        }
    }

    public void updatePlaybackState(Throwable ex, Bundle playbackExtras) {
        long position = playback.getPosition();
        // A position of 0 or less is reported as unknown rather than as the start.
        if (position <= 0) {
            position = PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN;
        }

        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder()
                .setActions(getPlaybackActions());

        int state = playback.getPlaybackState();

        // An error overrides the player's own state with STATE_ERROR, using error code 0 and the
        // exception message.
        if (ex != null) {
            stateBuilder.setErrorMessage(0, ex.getMessage());
            state = PlaybackStateCompat.STATE_ERROR;
        }
        stateBuilder.setState(state, position, playback.getQueue().getFraction(), SystemClock.elapsedRealtime());

        stateBuilder.setExtras(playbackExtras);

        callback.onPlaybackStateUpdated(stateBuilder.build());

        // Playing, paused and buffering all count as active playback for the callback.
        if (state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_PAUSED || state == PlaybackStateCompat.STATE_BUFFERING) {
            callback.onStartPlayback();
        }
    }

    public void pause() {
        if (playback.isPlaying()) {
            playback.pause();
            callback.onPausePlayback();
        }
    }

    public void play(long startPosition) {
        Track playlistTrack = findTrack(currentMediaId);
        // Does nothing when the current media ID is not in the queue. The speed is reapplied after
        // every start so that a new track keeps the chosen speed.
        if (playlistTrack != null) {
            if (startPosition >= 0) {
                playback.playTrackAt(playlistTrack, true, startPosition);
            } else {
                playback.playTrack(playlistTrack, true);
            }

            playback.setPlaybackSpeed(playbackSpeed);

            callback.onPlayStarted();
        }
    }

    private long getPlaybackActions() {
        long actions = PlaybackStateCompat.ACTION_PLAY_PAUSE |
                PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID |
                PlaybackStateCompat.ACTION_REWIND |
                PlaybackStateCompat.ACTION_FAST_FORWARD |
                PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS |
                PlaybackStateCompat.ACTION_SKIP_TO_NEXT;

        // PAUSE is offered only while playing, and PLAY otherwise; the rest are always advertised.
        if (playback.isPlaying()) {
            actions |= PlaybackStateCompat.ACTION_PAUSE;
        } else {
            actions |= PlaybackStateCompat.ACTION_PLAY;
        }
        return actions;
    }

    public void stop() {
        if (playback != null) {
            playback.stop();
        }
        if (callback != null) {
            callback.onStopService();
        }
        // After this, queue lookups by currentMediaId return -1.
        currentMediaId = null;
    }

    public MediaSessionCompat.Callback getMediaSessionCallback() {
        return sessionCallback;
    }

    public interface Callback2 {

        void onSessionUpdated(String currentMediaId, long currentPosition, PlaybackSpeed currentSpeed);

        void onPlaybackStateUpdated(PlaybackStateCompat state);

        void onStopService();

        void onStartPlayback();

        void onPausePlayback();

        void onPlayStarted();

        List<Track> getQueue();
    }

    public AudioPlayer getPlaybackInstance() {
        return playback;
    }
}
