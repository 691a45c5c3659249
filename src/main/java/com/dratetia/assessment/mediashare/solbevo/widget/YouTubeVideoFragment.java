/*
 * Plays one YouTube video inside a fragment through a YouTubeVideoPlayer view and exposes it as a
 * PlayerControl. newInstance stores the video id, autoplay flag and start time in the arguments;
 * onActivityCreated reads them, takes the activity as toolbar host and completion listener when it
 * implements those types, and calls loadVideo, which needs the view from onViewCreated and an API
 * key. Once the player reports ready the video is loaded or cued at the start time, and later
 * state reports update the playing flag, the toolbar host, the PlayerEventListener and the
 * completion listener. Player commands are posted to the main looper, and positions are kept in
 * milliseconds while the player takes seconds.
 */
package com.dratetia.assessment.mediashare.solbevo.widget;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dratetia.assessment.R;
import com.dratetia.assessment.mediashare.solbevo.youtubevideoplayer.view.YouTubeVideoPlayer;

import tracking.ActionType;
import app.solbevo.CommunicationListener;
import app.assessment.TimeFormatter;
import app.assessment2.AddLogger;
import auth.listener.EventListener;
import options.PlayerOptions;
import player.model.PlayerState;
import player2.PlaybackCompleteListener;
import player2.PlayerControl;
import player2.PlayerEventListener;
import player2.ToolbarHost;

public class YouTubeVideoFragment extends Fragment implements PlayerControl {

    /**
     * Copied from startPosition in onPause; a value above 0 makes onResume reload the video at
     * that point.
     */
    protected long savedPosition = 0;
    /**
     * Milliseconds, updated from the player's progress reports and returned by getCurrentPosition.
     */
    private long playbackPosition;
    /**
     * Milliseconds, set from the player's volume reports or setStartPosition, returned by
     * getStartPosition and stop, and saved on pause.
     */
    private long startPosition;
    private YouTubeVideoPlayer youTubePlayer;
    /**
     * Set in onResult: true after PLAYING, false after buffering, pause or end.
     */
    private boolean playing;
    protected String videoId;
    protected ToolbarHost toolbarController;
    protected CommunicationListener controller;
    protected PlayerEventListener listener;
    protected PlaybackCompleteListener playbackCompleteListener;
    private ProgressBar progressBar;

    public YouTubeVideoFragment() {
        this.playbackPosition = 0L;
        this.startPosition = 0L;
        this.playing = false;
    }

    /**
     * onActivityCreated reads the arguments back under these same keys; playbackPosition is in
     * milliseconds.
     */
    public static YouTubeVideoFragment newInstance(final String videoId, final boolean autoplay, long playbackPosition) {
        final YouTubeVideoFragment fragment = new YouTubeVideoFragment();
        final Bundle args = new Bundle();
        args.putString("YouTubeVideoFragment.VIDEO_ID", videoId);
        args.putBoolean("YouTubeVideoFragment.AUTO_PLAY", autoplay);
        args.putLong("YouTubeVideoFragment.START_AT", playbackPosition);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * When the activity or the player view is missing nothing happens, not even logging, though
     * videoId is still stored; otherwise an empty video id or API key is logged and nothing plays.
     */
    private void loadVideo(final String videoId, final boolean autoplay, final long startAt) {
        this.videoId = videoId;
        if (this.getActivity() != null && this.youTubePlayer != null) {
            final String developerKey = TimeFormatter.getYouTubeApiKey(this.getActivity());
            if (!TextUtils.isEmpty(this.videoId) && !TextUtils.isEmpty(developerKey)) {
                // buildPlayerOptions resets the player before initialize receives the options.
                this.youTubePlayer.initialize(this.videoId, this.buildPlayerOptions(), new EventListener() {
                    @Override
                    public void onWarning(String message) {
                    }

                    @Override
                    public void onVolumeChange(double value) {
                        // The value is truncated to whole seconds before scaling, so 42.9 becomes
                        // 42000 ms.
                        YouTubeVideoFragment.this.startPosition = (long) value * 1000L;
                    }

                    @Override
                    public void onRetry(final String message) {
                    }

                    @Override
                    public void onProgress(final double n) {
                        // One second is taken off and the result truncated: a report of 12.7 gives
                        // 11.7, then 11, then 11000 ms.
                        YouTubeVideoFragment.this.playbackPosition = (long) (n - 1.0) * 1000L;
                    }

                    @Override
                    public void onResult(final PlayerState playerState) {
                        if (playerState != null) {
                            // controller is used here without a null check, so setController must
                            // be called before the player can report buffering.
                            if (PlayerState.BUFFERING == playerState) {
                                YouTubeVideoFragment.this.playing = false;
                                YouTubeVideoFragment.this.controller.onDurationChanged(YouTubeVideoFragment.this.getCurrentPosition());
                            } else if (PlayerState.PLAYING == playerState) {
                                YouTubeVideoFragment.this.playing = true;
                                YouTubeVideoFragment.this.dispatchAction(ActionType.PLAY);
                                if (YouTubeVideoFragment.this.listener != null) {
                                    // The codes sent to the listener are 4 for playing, 5 for
                                    // paused and 7 for ended; NoOpPlaybackListener passes them on
                                    // to onPlayerStateChanged.
                                    YouTubeVideoFragment.this.listener.onProgress(4);
                                }
                                if (toolbarController != null) {
                                    toolbarController.requestToolbarVisibilityChange(false);
                                }
                            } else if (PlayerState.PAUSED == playerState) {
                                YouTubeVideoFragment.this.playing = false;
                                YouTubeVideoFragment.this.dispatchAction(ActionType.PAUSE);
                                if (YouTubeVideoFragment.this.listener != null) {
                                    YouTubeVideoFragment.this.listener.onProgress(5);
                                }
                                if (toolbarController != null) {
                                    toolbarController.requestToolbarVisibilityChange(false);
                                }
                            } else if (PlayerState.ENDED == playerState) {
                                YouTubeVideoFragment.this.playing = false;
                                // On end the listener hears completion first, then the activity's
                                // completion listener runs, then the listener gets code 7.
                                if (YouTubeVideoFragment.this.listener != null) {
                                    YouTubeVideoFragment.this.listener.onPlaybackCompleted();
                                }
                                if (YouTubeVideoFragment.this.playbackCompleteListener != null) {
                                    YouTubeVideoFragment.this.playbackCompleteListener.onPlaybackComplete();
                                }
                                if (YouTubeVideoFragment.this.listener != null) {
                                    YouTubeVideoFragment.this.listener.onProgress(7);
                                }
                                if (toolbarController != null) {
                                    toolbarController.requestToolbarVisibilityChange(false);
                                }
                            }
                        }
                    }

                    @Override
                    public void onMessage(String message) {
                    }

                    @Override
                    public void onCancel(String error) {
                        if (YouTubeVideoFragment.this.youTubePlayer != null) {
                            // The stop is posted to the main looper and any exception from posting
                            // is ignored; the error reaches the listener in either case.
                            try {
                                (new Handler(Looper.getMainLooper())).post(() -> {
                                    YouTubeVideoFragment.this.youTubePlayer.stop();
                                });
                            } catch (Exception e) {
                            }
                        }

                        if (YouTubeVideoFragment.this.listener != null) {
                            YouTubeVideoFragment.this.listener.onPlaybackError(new RuntimeException(error));
                        }
                    }

                    @Override
                    public void onFailure(String message) {

                    }

                    @Override
                    public void onComplete() {
                        // progressBar comes from onViewCreated. The autoplay flag captured from
                        // loadVideo chooses between loading and cueing the video at startAt.
                        YouTubeVideoFragment.this.progressBar.setVisibility(View.GONE);
                        if (YouTubeVideoFragment.this.videoId != null) {
                            YouTubeVideoFragment.this.dispatchAction(ActionType.OPEN);
                            if (autoplay) {
                                (new Handler(Looper.getMainLooper())).post(() -> this.loadVideoAt(startAt));
                            } else {
                                (new Handler(Looper.getMainLooper())).post(() -> this.cueVideoAt(startAt));
                            }

                        }
                    }

                    // Negative positions are clamped to 0, and integer division turns milliseconds
                    // into whole seconds: 12500 gives 12.
                    private void loadVideoAt(final long n) {
                        YouTubeVideoFragment.this.youTubePlayer.loadVideo(YouTubeVideoFragment.this.videoId, Math.max(0L, n) / 1000L);
                    }

                    private void cueVideoAt(final long n) {
                        YouTubeVideoFragment.this.youTubePlayer.cueVideo(YouTubeVideoFragment.this.videoId, Math.max(0L,n) / 1000L);
                    }
                });
            } else if (TextUtils.isEmpty(developerKey)) {
                AddLogger.error("YouTubeVideo", "Invalid YouTube API key. Unable to playback.");
            } else {
                AddLogger.error("YouTubeVideo", "Invalid YouTube video ID. Unable to playback.");
            }
        }
    }

    /**
     * Resets the existing player view, then sets flags as 0 or 1: autoplay, controls, info,
     * related videos and fullscreen off, modest branding and inline play on, volume 90 on a black
     * background.
     */
    protected PlayerOptions buildPlayerOptions() {
        final PlayerOptions playerOptions = new PlayerOptions();
        if (this.youTubePlayer != null) {
            this.youTubePlayer.reset();
        }
        playerOptions.setAutoplay(0);
        playerOptions.setControls(0);
        playerOptions.setShowInfo(0);
        playerOptions.setVolume(90);
        playerOptions.setRelatedVideos(0);
        playerOptions.setModestBranding(1);
        playerOptions.setPlaysInline(1);
        playerOptions.setFullscreen(0);
        playerOptions.setBackgroundColor("#000000");
        return playerOptions;
    }

    /**
     * position is in milliseconds; seekPlayer divides by 1000.0, so 12500 seeks to 12.5 seconds,
     * unlike the whole seconds used when loading.
     */
    public void seekTo(final long position) {
        if (this.youTubePlayer != null) {
            (new Handler(Looper.getMainLooper())).post(() -> this.seekPlayer(position));
        }
    }

    /**
     * Reported only when both the toolbar host and the player view exist.
     */
    protected void dispatchAction(final ActionType actionType) {
        if (this.toolbarController != null && this.youTubePlayer != null) {
            this.toolbarController.onSetupComplete(actionType, null);
        }
    }

    @Override
    public void pause() {
        if (this.youTubePlayer != null) {
            (new Handler(Looper.getMainLooper())).post(() -> this.pausePlayback());
        }
    }

    @Override
    public void play() {
        if (this.youTubePlayer != null) {
            (new Handler(Looper.getMainLooper())).post(() -> this.startPlayback());
        }
    }

    @Override
    public void onActivityCreated(final Bundle bundle) {
        super.onActivityCreated(bundle);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Each stays null when the activity does not implement that type, and the later uses
            // check for null.
            this.toolbarController = (ToolbarHost)(activity instanceof ToolbarHost ? activity : null);
            this.playbackCompleteListener = (PlaybackCompleteListener)(activity instanceof PlaybackCompleteListener ? activity : null);
        }

        Bundle arguments = this.getArguments();
        this.videoId = arguments != null ? arguments.getString("YouTubeVideoFragment.VIDEO_ID") : null;
        boolean autoplay = arguments != null && arguments.getBoolean("YouTubeVideoFragment.AUTO_PLAY");
        long startAt = arguments != null ? arguments.getLong("YouTubeVideoFragment.START_AT") : 0L;
        // A missing id means nothing loads; without arguments autoplay is false and the start is
        // 0.
        if (!TextUtils.isEmpty(this.videoId)) {
            loadVideo(this.videoId, autoplay, startAt);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (youTubePlayer != null) {
            Handler mainThreadHandler = new Handler(Looper.getMainLooper());
            // Saves startPosition, not the last progress position, and only when the posted task
            // runs after onPause has returned.
            mainThreadHandler.post(() -> {
                savePosition();
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // loadVideo runs at once and reinitializes without autoplay at the saved position, while
        // the posted resumePlayer, which calls stop on the player, runs only after onResume
        // returns.
        if (savedPosition > 0) {
            if(this.youTubePlayer != null) {
                (new Handler(Looper.getMainLooper())).post(() -> this.resumePlayer());
            }
            loadVideo(this.videoId, false, savedPosition);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.youTubePlayer = view.findViewById(R.id.video_player);
        this.progressBar = view.findViewById(R.id.progressBar);
    }

    @Override
    public long stop() {
        // The returned value is read before the stop is posted, so it does not depend on when the
        // stop runs.
        long startPositionMs = this.getStartPosition();
        if (this.youTubePlayer != null) {
            (new Handler(Looper.getMainLooper())).post(() -> this.stopPlayer());
        }
        return startPositionMs;
    }

    /**
     * Both position getters return 0 until the player view exists.
     */
    public long getCurrentPosition() {
        return this.youTubePlayer != null ? this.playbackPosition : 0L;
    }

    public long getStartPosition() {
        return this.youTubePlayer != null ? this.startPosition : 0L;
    }

    /**
     * Volume and player state are not supported: this method, setPlayerState and getPlayerState
     * always throw UnsupportedOperationException.
     */
    @Override
    public void setVolumeLevel(float volume) {
        throw new UnsupportedOperationException();
    }

    /**
     * True only when the player view exists and the last reported state was PLAYING.
     */
    public boolean isPlaying() {
        boolean result = false;

        try {
            if (this.youTubePlayer != null && this.playing) {
                result = true;
            }
        } catch (Exception e) {
            result = false;
        }

        return result;
    }

    @Override
    public void setPlayerState(int mediaPlayState) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getPlayerState() {
        throw new UnsupportedOperationException();
    }

    public void setListener(PlayerEventListener playerEventListener) {
        this.listener = playerEventListener;
    }

    public void setController(CommunicationListener communicationListener) {
        this.controller = communicationListener;
    }

    private void savePosition() {
        this.savedPosition = this.startPosition;
    }

    private void startPlayback() {
        this.youTubePlayer.play();
    }

    /**
     * Calls stop on the player; onResume posts it before its reload has taken effect.
     */
    private void resumePlayer() {
        this.youTubePlayer.stop();
    }

    /**
     * Unlike pause, this calls the player directly on the caller's thread and needs the player
     * view to exist.
     */
    public void pausePlayback() {
        this.youTubePlayer.pause();
    }

    private void seekPlayer(final long n) {
        this.youTubePlayer.seekTo(n / 1000.0);
    }

    private void stopPlayer() {
        this.youTubePlayer.stop();
    }

    /**
     * position is in milliseconds, like the other stored positions.
     */
    public void setStartPosition(int position) {
        this.startPosition = position;
    }

    /**
     * The layout must hold the views with ids video_player and progressBar that onViewCreated
     * looks up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tdx_youtube_video_mcq, container, false);
    }
}
