// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer:exoplayer-core/-ui/-hls at the 2.6/2.7 API that the
// code calls; the registry serves only 2.14.2 and 2.19.1, whose API differs). A video player gets a plain
// stand-in here: it goes through its states without loading or decoding anything. prepare() moves it to
// buffering and then to ready; while it is ready and set to play, its position runs with the clock at the
// playback speed (no media is read, so the duration stays unknown and it never ends by itself); seeks,
// speed, repeat and shuffle modes are kept; stop() returns it to idle. Listeners hear of each change on the
// thread that made the player.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelector;

import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements Player {
    private static final int[] RENDERER_TYPES = {C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO, C.TRACK_TYPE_TEXT};

    private final TrackSelector trackSelector;
    private final Handler handler;
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private int repeatMode = REPEAT_MODE_OFF;
    private boolean shuffleModeEnabled;
    private PlaybackParameters playbackParameters = PlaybackParameters.DEFAULT;
    private AudioAttributes audioAttributes;
    private float volume = 1f;
    private MediaSource mediaSource;
    private long positionMs;
    private long positionClockMs;

    SimpleExoPlayer(TrackSelector trackSelector) {
        this.trackSelector = trackSelector;
        Looper looper = Looper.myLooper();
        this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void prepare(MediaSource mediaSource) {
        prepare(mediaSource, true, true);
    }

    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        this.mediaSource = mediaSource;
        if (resetPosition) positionMs = 0;
        positionClockMs = SystemClock.elapsedRealtime();
        setState(STATE_BUFFERING);
        handler.post(() -> {
            if (this.mediaSource == mediaSource && state == STATE_BUFFERING) setState(STATE_READY);
        });
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) return;
        positionMs = getCurrentPosition();
        positionClockMs = SystemClock.elapsedRealtime();
        this.playWhenReady = playWhenReady;
        for (EventListener l : listeners) l.onPlayerStateChanged(playWhenReady, state);
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        // Listeners hear of every call, even one that sets the mode it already has; ExoPlayer
        // notifies only when the mode actually changes. The same holds for shuffle below.
        this.repeatMode = repeatMode;
        for (EventListener l : listeners) l.onRepeatModeChanged(repeatMode);
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    @Override
    public void setShuffleModeEnabled(boolean shuffleModeEnabled) {
        this.shuffleModeEnabled = shuffleModeEnabled;
        for (EventListener l : listeners) l.onShuffleModeEnabledChanged(shuffleModeEnabled);
    }

    @Override
    public void seekTo(long positionMs) {
        seekTo(0, positionMs);
    }

    @Override
    public void seekTo(int windowIndex, long positionMs) {
        // The window index is ignored and a negative position is clamped to 0, so seekTo(2, -5)
        // leaves the position at 0 in window 0.
        this.positionMs = Math.max(0, positionMs);
        positionClockMs = SystemClock.elapsedRealtime();
        for (EventListener l : listeners) l.onPositionDiscontinuity();
    }

    @Override
    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        positionMs = getCurrentPosition();
        positionClockMs = SystemClock.elapsedRealtime();
        this.playbackParameters = playbackParameters != null ? playbackParameters : PlaybackParameters.DEFAULT;
        for (EventListener l : listeners) l.onPlaybackParametersChanged(this.playbackParameters);
    }

    @Override
    public PlaybackParameters getPlaybackParameters() {
        return playbackParameters;
    }

    public void setAudioAttributes(AudioAttributes audioAttributes) {
        this.audioAttributes = audioAttributes;
    }

    public AudioAttributes getAudioAttributes() {
        return audioAttributes;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }

    @Override
    public void stop() {
        positionMs = getCurrentPosition();
        mediaSource = null;
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        stop();
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
    }

    public int getRendererCount() {
        return RENDERER_TYPES.length;
    }

    public int getRendererType(int index) {
        return RENDERER_TYPES[index];
    }

    public TrackSelector getTrackSelector() {
        return trackSelector;
    }

    @Override
    public int getCurrentWindowIndex() {
        return 0;
    }

    @Override
    public long getDuration() {
        return C.TIME_UNSET;
    }

    @Override
    public long getCurrentPosition() {
        long position = positionMs;
        if (state == STATE_READY && playWhenReady) {
            position += (long) ((SystemClock.elapsedRealtime() - positionClockMs) * playbackParameters.speed);
        }
        return position;
    }

    @Override
    public int getBufferedPercentage() {
        // This is always 0 here, since nothing is buffered; ExoPlayer reports how much of the
        // duration is buffered.
        return 0;
    }

    @Override
    public boolean isCurrentWindowSeekable() {
        // This is true whenever a source is set, even though the timeline stays empty; ExoPlayer
        // answers from the current timeline window.
        return mediaSource != null;
    }

    private void setState(int newState) {
        if (state == newState) return;
        positionMs = getCurrentPosition();
        positionClockMs = SystemClock.elapsedRealtime();
        state = newState;
        for (EventListener l : listeners) l.onPlayerStateChanged(playWhenReady, state);
    }
}
