/*
 * Wraps an ExoPlayer in a frame that switches between a thumbnail, a progress spinner and the
 * player surface, and plays either an HLS source or a plain video source within that source's
 * start and end positions. Playback runs through the integer playerState: play asks for audio
 * focus first, and only on a grant does preparePlayer build the player if it is missing, seek to
 * the saved startPosition and start loading. releasePlayer writes the current position back into
 * startPosition before discarding the player, so a later play resumes from there. While playing, a
 * Runnable posted on playerContainer refreshes the time labels every 200 ms and ends playback once
 * the clip end is passed.
 */
package com.dratetia.assessment.mediashare.solbevo.widget;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.solbevo.CommunicationListener;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.dratetia.aquila.media.video.source.HlsSource;
import com.dratetia.assessment.R;
import com.dratetia.assessment.mediashare.solbevo.VideoSource;
import player2.AudioFocusHandler;
import player2.PlayerControl;
import player2.PlayerEventListener;
import com.dratetia.aquila.common.ImageLoader;
import app.assessment.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayerView extends FrameLayout implements PlayerControl, View.OnClickListener {

    /**
     * Fixed selection factory used for every caption override in setCaptionTrack, so the chosen
     * caption is pinned to the single group and track index given.
     */
    private static final com.google.android.exoplayer2.trackselection.TrackSelection.Factory DEFAULT_CAPTION_STYLE = new com.google.android.exoplayer2.trackselection.FixedTrackSelection.Factory();

    //region Members
    protected com.google.android.exoplayer2.trackselection.DefaultTrackSelector trackSelector;
    protected com.google.android.exoplayer2.SimpleExoPlayer player;

    protected VideoPlayerListener playerListener;

    //Video controls
    protected SimpleExoPlayerView playerView;
    protected VideoPlayerTimeBar timeBar;
    protected TextView positionView;
    protected TextView durationView;
    protected FrameLayout playerContainer;

    //Player helpers
    protected AudioFocusHandler audioFocusManager;
    protected PlayerEventListener callback;

    //View controls
    protected ImageView thumbnailView;
    protected View progressView;
    protected Handler handler;

    //Data
    protected VideoSource videoSource;
    protected HlsSource hlsSource;
    protected Uri uri;
    /**
     * Position to seek to on the next preparePlayer; this large negative sentinel marks that no
     * position is saved, and each check in this class compares against it literally.
     */
    protected long startPosition = -9223372036854775807L;
    // 3: buffering, 4: playing, 5: paused, 7: stopped or completed
    protected int playerState = 0;
    /**
     * Kept apart from the player so the rate survives a release and is reapplied by
     * setPlayerParameters to each new player.
     */
    protected float speed = 1.0f;
    protected boolean mediaControlsEnabled = true;

    protected CommunicationListener communicationListener;

    //endregion //Members

    private String defaultTimeText = "";

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs, 0);
    }

    //region Implementation

    private void releaseAudioFocus(AudioFocusHandler audioFocusRequest) {
        // With no handler there is no focus to give up; otherwise the same cached instance passed
        // to requestAudioFocus is abandoned.
        if (audioFocusRequest != null) {
            AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            audioManager.abandonAudioFocus(audioFocusRequest);
        }
    }

    /**
     * Only a grant with play set moves to state 2 and starts the player, so a refused request
     * leaves playback in state 1 with the spinner still shown.
     */
    private void requestAudioFocus(final AudioFocusHandler audioFocusRequest, boolean play) {
        if (audioFocusRequest != null) {
            AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            int result = audioManager.requestAudioFocus(audioFocusRequest, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                if (play) {
                    setPlayerState(2);
                    preparePlayer();
                }
            }
        }
    }


    private boolean isPlaying() {
        // True only when a player exists and its playback state is 3; play combines this with
        // playerState 5 to resume a paused player instead of rebuilding it.
        return player != null && player.getPlaybackState() == 3;
    }

    /**
     * Ends playback for stop, completion and errors, and returns the saved position. In states 0,
     * 6 and 7 nothing changes and startPosition is returned as is. Otherwise a playing player is
     * paused first, then releasePlayer saves its position (for example 42000 when the stream is
     * seekable, the sentinel when not), and the state becomes 7.
     */
    long stopAndSavePosition(boolean restartThumbnail) {

        switch (playerState) {
            case 0:
            case 6:
            case 7:
                // Do nothing
                break;

            default:
                switch (playerState) {
                    case 4:
                        pause();
                        break;
                    default:
                        break;
                }

                releasePlayer();
                setPlayerState(7);
                // Shows the thumbnail again and hides the spinner and the surface, so a tap on the
                // thumbnail restarts through play.
                if (restartThumbnail) {
                    setViewVisible(thumbnailView, true);
                    setViewVisible(progressView, false);
                    setViewVisible(playerView, false);
                }
                break;
        }

        return startPosition;
    }

    //endregion //Implementation

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the 200 ms refresh loop so it does not keep running against a detached view.
        playerContainer.removeCallbacks(progressUpdater);
        super.onDetachedFromWindow();
    }

    public void setListnerCommunication(CommunicationListener communicationListener) {
        this.communicationListener = communicationListener;
    }

    public void setCallback(PlayerEventListener callback) {
        if (callback != this.callback) this.callback = callback;
    }

    public void setSpeed(float newSpeed) {
        // A rate equal to the current one is ignored; otherwise it is applied at once to a live
        // player, or only stored for the next preparePlayer.
        if (newSpeed != getSpeed()) {
            speed = newSpeed;
            if (player != null) {
                setPlayerParameters(player);
            }
        }
    }

    @Override
    public void setVolumeLevel(float level) {
        // With no player the level is dropped and not remembered.
        if (player != null) player.setVolume(level);
    }

    @Override
    public void setPlayerState(int playerState) {
        // The callback hears a state only when it differs from the previous one, so repeated calls
        // with the same value notify once.
        boolean stateChanged = playerState != this.playerState;
        this.playerState = playerState;
        if (stateChanged && callback != null) {
            callback.onProgress(playerState);
        }
        // The screen stays on in states 1 and 4 and is released in 5, 6 and 7; states 0, 2 and 3
        // leave the flag as it was.
        switch (playerState) {
            case 1:
            case 4:
                setKeepScreenOn(true);
                break;
            case 5:
            case 6:
            case 7:
                if (getKeepScreenOn()) setKeepScreenOn(false);
                break;
        }
    }

    //region Player Configuration

    protected void setPlayerParameters(com.google.android.exoplayer2.SimpleExoPlayer player) {
        // Pitch stays at 1.0, so only the playback rate follows speed.
        player.setPlaybackParameters(new com.google.android.exoplayer2.PlaybackParameters(speed, 1.0f));
    }

    //endregion //Player Configuration

    //region VideoPlayer

    private void initViews(Context context, AttributeSet attrs, int defStyle) {
        // Both time labels show this placeholder until the first progress tick replaces it.
        defaultTimeText = getContext().getString(R.string.video_default_time);
        LayoutInflater.from(context).inflate(R.layout.tdx_view_video_player_default, this);
        playerContainer = findViewById(R.id.tdx_video_player_default);
        playerView = findViewById(R.id.tdx_video_player_default_view);
        progressView = findViewById(R.id.tdx_video_player_default_progress);

        thumbnailView = findViewById(R.id.tdx_video_player_default_thumbnail);
        thumbnailView.setContentDescription(getContext().getString(R.string.video_thumbnail));

        handler = new Handler();

        if (thumbnailView != null) thumbnailView.setOnClickListener(this);

        if (playerView != null) {
            // Showing and hiding the controller is reported through onLoadingChanged, with true
            // when it becomes visible.
            playerView.setControllerVisibilityListener(VideoPlayerView.this::onControllerVisibilityChanged);
            playerView.setOnTouchListener(VideoPlayerView.this::onPlayerTouch);

            // The time labels and time bar sit inside the player view's controller layout, so they
            // are looked up under playerView.
            positionView = playerView.findViewById(R.id.tdx_video_player_position);
            durationView = playerView.findViewById(R.id.tdx_video_player_duration);
            if (positionView != null) {
                positionView.setText(defaultTimeText);
            }
            if (durationView != null) {
                durationView.setText(defaultTimeText);
            }

            timeBar = playerView.findViewById(R.id.exo_progress);
        }
    }

    private void onControllerVisibilityChanged(int visibility) {
        if (callback != null) {
            callback.onLoadingChanged(visibility == VISIBLE);
        }
    }

    private boolean onPlayerTouch(View view, MotionEvent event) {
        if (callback != null) {
            callback.onReady();
        }
        // Returning false lets the touch still reach the player view; the callback is only
        // notified.
        return false;
    }

    /**
     * Creates the player when it is missing, then sets the media source and starts playback.
     */
    private void preparePlayer() {
        // An existing player is reused; a new one is built only after releasePlayer has cleared
        // the field.
        boolean playerPrepared = (this.player != null);
        Context context = getContext();
        if (!playerPrepared) {

            //TRACK SELECTOR
            trackSelector = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector();

            //PLAYER
            player = com.google.android.exoplayer2.ExoPlayerFactory.newSimpleInstance(context, trackSelector);
            // Applies the stored speed to the fresh player, since setSpeed only reaches a live
            // one.
            setPlayerParameters(player);
            com.google.android.exoplayer2.audio.AudioAttributes audioAttributes =
                    new com.google.android.exoplayer2.audio.AudioAttributes.Builder().setUsage(1).setContentType(3).build();
            player.setAudioAttributes(audioAttributes);

            //LISTENERS
            playerListener = new VideoPlayerListener(this);
            // The reference is kept so releasePlayer can detach this exact listener before
            // release.
            player.addListener(playerListener);
            if (playerView != null) playerView.setPlayer(player);
        }
        //MEDIA SOURCE
        HttpDataSource.Factory dataSourceFactory = new com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory(
                TimeFormatter.userAgent, null);
        dataSourceFactory.getDefaultRequestProperties().set("Cookie", "cookieValue");

        // An HLS source takes precedence over the plain source here, and the same order holds
        // below for the media source.
        if (timeBar != null) {
            if (hlsSource != null) {
                timeBar.setHlsSource(hlsSource);
            } else {
                timeBar.setSource(videoSource);
            }
        }

        // Only an unset position is filled from the source start, clamped at zero. This fallback
        // needs videoSource to be set even when the HLS source supplies the start.
        if (videoSource != null && startPosition == -9223372036854775807L) {
            startPosition = Math.max(0, hlsSource != null ? hlsSource.getStartPosition() : videoSource.getStartPosition());
        }
        boolean startPositionAvailable = startPosition != -9223372036854775807L;
        if (startPositionAvailable) {
            // Seeking before prepare makes playback begin at the saved position; with 15000 the
            // player seeks to 15 s in window 0.
            player.seekTo(0, startPosition);
        }
        player.setPlayWhenReady(true);

        if (player != null && context != null) {
            if (hlsSource != null) {
                // The reset-position flag is the inverse of startPositionAvailable, so the seek
                // above is kept, and the source's default position is used only when nothing was
                // saved.
                player.prepare(
                        hlsSource.createMediaSource(context, dataSourceFactory),
                        !startPositionAvailable, false);
            } else {
                player.prepare(
                        videoSource.createMediaSource(context, dataSourceFactory),
                        !startPositionAvailable, false);
            }

            if (playerView != null) {
                playerView.hideController();
            }

        }
    }

    private void releasePlayer() {
        // Audio focus is given up even when there is no player to release.
        releaseAudioFocus(getAudioFocusManager());
        if (player != null) {
            // Only a seekable window yields a position to resume from; otherwise the sentinel is
            // stored.
            if (player.isCurrentWindowSeekable()) {
                long position = player.getCurrentPosition();
                startPosition = Math.max(0, position);
            } else {
                startPosition = -9223372036854775807L;
            }
            // The listener is detached before release so it gets nothing from the released player.
            player.removeListener(playerListener);
            player.release();

            //Player related
            player = null;
            trackSelector = null;
            playerListener = null;
        }
    }

    /**
     * Lists SubRip and WebVTT tracks from the first renderer of type 3 whose support value is 4.
     * It returns null, not an empty list, when there is no player, no mapped info, no such
     * renderer or no matching track.
     */
    public List<CaptionTrack> getCaptionTracks() {
        List<CaptionTrack> captions = null;
        if (player != null && trackSelector != null) {
            com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
            if (mappedTrackInfo != null) {
                int rendererIndex = -1; //this parameter must be a renderer index to current text subtitles
                // Stops at the first match, so later renderers of the same type are not searched.
                for (int i = 0; i < mappedTrackInfo.length; i++) {
                    if (player.getRendererType(i) == 3) {
                        rendererIndex = i;
                        break;
                    }
                }
                com.google.android.exoplayer2.source.TrackGroupArray trackGroups = null;
                if (rendererIndex >= 0) {
                    trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
                }
                if (trackGroups != null && trackGroups.length > 0) {
                    for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
                        com.google.android.exoplayer2.source.TrackGroup group = trackGroups.get(groupIndex);
                        if (group != null) {
                            for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
                                int trackSupport = mappedTrackInfo.getTrackFormatSupport(rendererIndex, groupIndex, trackIndex);
                                if (trackSupport == 4) {
                                    final Format format = group.getFormat(trackIndex);
                                    if (format != null && (TextUtils.equals("application/x-subrip", format.sampleMimeType)
                                            || TextUtils.equals("text/vtt", format.sampleMimeType))
                                    ) {
                                        if (captions == null) {
                                            captions = new ArrayList<>();
                                        }
                                        // The three indices are recorded so setCaptionTrack can
                                        // address this exact track later.
                                        captions.add(CaptionTrack.create(format.id, format.language, rendererIndex, groupIndex, trackIndex));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return captions;
    }

    public void setCaptionTrack(CaptionTrack captionTrack) {
        // The track's indices are used as given against the current mapped info, so they should
        // come from getCaptionTracks on the current player. The renderer is re-enabled before the
        // override is set.
        if (player != null && trackSelector != null && captionTrack != null) {
            int rendererIndex = captionTrack.rendererIndex;
            int currentGroupIndex = captionTrack.groupIndex;
            int currentTrackIndex = captionTrack.trackIndex;
            com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo currentMappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
            com.google.android.exoplayer2.source.TrackGroupArray trackGroups = null;
            if (currentMappedTrackInfo != null) {
                trackGroups = currentMappedTrackInfo.getTrackGroups(rendererIndex);
            }
            if (trackGroups != null) {
                com.google.android.exoplayer2.trackselection.MappingTrackSelector.SelectionOverride selectionOverride = new com.google.android.exoplayer2.trackselection.MappingTrackSelector.SelectionOverride(DEFAULT_CAPTION_STYLE, currentGroupIndex, currentTrackIndex);
                trackSelector.setRendererDisabled(rendererIndex, false);
                trackSelector.setSelectionOverride(rendererIndex, trackGroups, selectionOverride);
            }
        }
    }

    public boolean isSubtitleVisible() {
        return playerView != null && playerView.getSubtitleView() != null && playerView.getSubtitleView().getVisibility() == View.VISIBLE;
    }

    public void setEnableCaptions(boolean enable) {
        if (playerView != null) {
            View subtitleView = playerView.getSubtitleView();
            if (subtitleView != null) {
                // Hiding uses INVISIBLE rather than GONE; isSubtitleVisible reports true only for
                // VISIBLE.
                subtitleView.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    public void setEnableMediaControls(boolean enable) {
        // Only a change reaches the player view, so repeated calls with the same value do nothing.
        if (mediaControlsEnabled != enable) {
            this.mediaControlsEnabled = enable;
            playerView.setUseController(enable);
        }
    }

    //endregion //Video Player

    //region PlayerControl

    public long getCurrentPosition() {
        // Without a player this is the saved startPosition, which may be the sentinel after
        // completion or after releasing an unseekable stream.
        return player != null ? player.getCurrentPosition() : startPosition;
    }

    public long getDuration() {
        // Zero without a player; otherwise whatever the player reports, including its unset value
        // before the duration is known.
        return player != null ? player.getDuration() : 0;
    }

    @Override
    public int getPlayerState() {
        return playerState;
    }

    public float getSpeed() {
        return speed;
    }

    public int getPlaylistPosition() {
        return 0;
    }

    public float getVolumeLevel() {
        return player != null ? player.getVolume() : 0;
    }

    public void seekTo(long position) {
        // Negative positions are ignored.
        if (position < 0) {
            return;
        }
        if (player != null) {
            player.seekTo(position);
        } else {
            // Without a player the position becomes the seek target for the next preparePlayer.
            startPosition = position;
        }
    }

    /**
     * Unlike loadVideoSource, this leaves any earlier videoSource in place, but hlsSource wins
     * wherever both are checked.
     */
    public void loadHlsSource(HlsSource hlsSource, Uri uri, boolean play, long position) {
        this.hlsSource = hlsSource;
        this.uri = uri;

        // The start is the later of the requested position and the source start, then capped at a
        // positive, set end: position 90000, start 10000 and end 60000 give 90000, then 60000.
        startPosition = Math.max(position, this.hlsSource.getStartPosition());

        // --- ensure start time is limited by the end time --- //
        long endTime = this.hlsSource.getEndPosition();
        if (endTime != -9223372036854775807L && endTime > 0) {
            startPosition = Math.min(startPosition, endTime);
        }

        if (thumbnailView != null) {
            // The source is named in the description only when its text is non-empty; otherwise
            // the generic text from initViews stays.
            if (!TextUtils.isEmpty(hlsSource.getSrc().toString())) {
                String thumbnailDesc = getContext().getString(R.string.a11y_video_thumbnail, hlsSource.getSrc().toString());
                thumbnailView.setContentDescription(thumbnailDesc);
            }
            if (uri != null) {
                ImageLoader.loadThumbnail(String.valueOf(uri), thumbnailView, true, true);
            }
        }
        // With play false the view stays on the thumbnail until it is tapped or play is called.
        if (play) {
            play();
        } else {
            setViewVisible(thumbnailView, true);
            setViewVisible(progressView, false);
            setViewVisible(playerView, false);
        }

    }

    public void loadVideoSource(VideoSource videoSource, Uri uri, boolean play, long position) {
        this.videoSource = videoSource;
        // Clearing hlsSource is what switches preparePlayer, the time bar and the progress loop
        // over to videoSource.
        this.hlsSource = null;
        this.uri = uri;
        startPosition = Math.max(position, this.videoSource.getStartPosition());

        // --- ensure start time is limited by the end time --- //
        long endTime = this.videoSource.getEndPosition();
        if (endTime != -9223372036854775807L && endTime > 0) {
            startPosition = Math.min(startPosition, endTime);
        }

        if (thumbnailView != null) {
            if (!TextUtils.isEmpty(videoSource.getSource().toString())) {
                String thumbnailDesc = getContext().getString(R.string.a11y_video_thumbnail, videoSource.getSource().toString());
                thumbnailView.setContentDescription(thumbnailDesc);
            }
            if (uri != null) {
                ImageLoader.loadThumbnail(String.valueOf(uri), thumbnailView, true, true);
            }
        }
        if (play) {
            play();
        } else {
            setViewVisible(thumbnailView, true);
            setViewVisible(progressView, false);
            setViewVisible(playerView, false);
        }
    }

    /**
     * Trace of a fresh start: state 0 with no player passes the guard, releasePlayer does nothing,
     * the spinner and surface are shown, the state goes to 1 and focus is requested; a grant then
     * sets 2 and prepares. When the state is already 2, focus is held and the player is prepared
     * directly.
     */
    @Override
    public void play() {
        // resume a paused player that is ready
        if (isPlaying() && playerState == 5) {
            player.setVolume(1.0f);
            player.setPlayWhenReady(true);
        }
        // A live player in any other state, such as buffering, playing or just resumed, is left
        // alone.
        if (player != null && playerState != 2 && playerState != 0 && playerState != 6 && playerState != 7) {
            return;
        }
        // Any leftover player is released first and its position saved, so playback is rebuilt
        // from startPosition.
        releasePlayer();
        setViewVisible(progressView, true);
        setViewVisible(thumbnailView, false);
        setViewVisible(playerView, true);
        if (playerState == 2) {
            preparePlayer();
        } else {
            setPlayerState(1);
            requestAudioFocus(getAudioFocusManager(), true);
        }
    }

    public void showBuffering() {
        setViewVisible(progressView, true);
        setPlayerState(3);
    }

    /**
     * Posts the progress loop, which re-posts itself only while the state stays 4.
     */
    void showPlaying() {
        setViewVisible(progressView, false);
        setPlayerState(4);

        //progress
        playerContainer.post(progressUpdater);
    }

    void showPaused() {
        setViewVisible(progressView, false);
        setPlayerState(5);
    }

    @Override
    public void pause() {
        // Only a playing player is paused, and the state is not changed here; it becomes 5 when
        // showPaused runs.
        if (player != null && playerState == 4) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public long stop() {
        return stopAndSavePosition(true);
    }

    /**
     * The saved position is cleared after stopping, so the next play starts from the source start
     * again. State 7 is forced even when stopAndSavePosition skipped the stop in state 0 or 6.
     */
    void handleCompletion() {
        stopAndSavePosition(true);
        startPosition = -9223372036854775807L;
        if (playerState != 7) {
            setPlayerState(7);
        }

        // Removes any queued tick; the loop also returns right after calling this, so no new tick
        // is posted.
        playerContainer.removeCallbacks(progressUpdater);

        if (callback != null) {
            callback.onPlaybackCompleted();
        }
    }

    //endregion //PlaybackControl

    void handleError(ExoPlaybackException error) {
        // The position is saved before the error is reported, so a later play resumes near where
        // it failed.
        stopAndSavePosition(true);
        if (callback != null) {
            callback.onPlaybackError(error);
        }
    }

    //region View.OnClickListener

    @Override
    public void onClick(View view) {
        if (view == thumbnailView) {
            play();
        }
    }

    //endregion View.OnClickListener

    //region Key Handling

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Center, Space and both Enter keys are consumed and reported as onReady; other keys go to
        // the frame's default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_SPACE:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
                if (callback != null) {
                    callback.onReady();
                }
                handled = true;
                break;
        }

        if (handled) return true;

        return super.onKeyDown(keyCode, event);
    }

    //endregion //Key Handling

    //region Helper Methods

    private void setViewVisible(View view, boolean visible) {
        // Hidden views use GONE, so they take no layout space.
        if (view != null) view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    //endregion //Helper Methods

    //region PRIVATE : Player Update Timer

    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (player != null) {
                long position = player.getCurrentPosition();
                long duration = player.getDuration();
                // Nothing is updated until the player knows the duration.
                if (duration != -9223372036854775807L) {

                    // The clip runs from the source start to its end; an unset end falls back to
                    // the duration, and any end is clamped to it. With start 10000, end 40000,
                    // duration 60000 and position 25000, the labels show 15000 elapsed of 30000,
                    // and completion fires once the position passes 40000.
                    long startTime;
                    if (hlsSource != null) {
                        startTime = hlsSource.getStartPosition();
                    } else {
                        startTime = videoSource.getStartPosition();
                    }

                    long endTime = duration;
                    if (hlsSource != null) {
                        if (hlsSource.getEndPosition() != -9223372036854775807L) {
                            endTime = hlsSource.getEndPosition();
                        }
                    } else {
                        if (videoSource.getEndPosition() != -9223372036854775807L) {
                            endTime = videoSource.getEndPosition();
                        }
                    }
                    endTime = Math.min(endTime, duration);

                    if (positionView != null)
                        positionView.setText(TimeFormatter.format(getContext(), position - startTime, defaultTimeText));
                    if (durationView != null)
                        durationView.setText(TimeFormatter.format(getContext(), endTime - startTime, defaultTimeText));
                    if (position > Math.min(duration, endTime)) {
                        handleCompletion();
                        return;
                    }
                }
                // After a pause the loop stops until showPlaying posts it again.
                if (playerState == 4) {
                    playerContainer.postDelayed(progressUpdater, 200);
                }
            }
        }
    };

    /**
     * Holder for one caption track: id and language come from the track format, and the three
     * indices locate it in the mapped track info for setCaptionTrack.
     */
    public static class CaptionTrack {
        public String id;
        public String language;
        public int rendererIndex;
        public int groupIndex;
        public int trackIndex;

        static CaptionTrack create(String id, String language,
                                   int rendererIndex, int groupIndex, int trackIndex) {
            CaptionTrack track = new CaptionTrack();
            track.id = id;
            track.language = language;
            track.rendererIndex = rendererIndex;
            track.groupIndex = groupIndex;
            track.trackIndex = trackIndex;

            return track;
        }

        @Override
        public String toString() {
            return String.format("Track { id: %s, lang: %s }", id, language);
        }
    }

    //endregion PRIVATE : Player Update Timer

    //region Player Helpers

    private AudioFocusHandler getAudioFocusManager() {
        // Created once and cached, so requesting and abandoning focus use the same handler
        // instance.
        if (audioFocusManager == null) {
            audioFocusManager = new AudioFocusHandler(this);
        }
        return audioFocusManager;
    }

    //endregion //Player Helpers

}
