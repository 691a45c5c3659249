/*
 * Plays a YouTube video inside a fragment and relays the player's events to its host activity and
 * an optional set of controls. newInstance stores the video ID, autoplay flag and start position
 * as arguments. onCreateView finds the player view, and onActivityCreated, which runs after it,
 * reads the arguments and loads the video. Loading attaches the view to the fragment lifecycle and
 * initializes it, and once the player is ready it either plays or cues the video at the requested
 * second. Player state, position and duration callbacks then update the fields and call the
 * listeners.
 */
package com.dratetia.aquila.media.video;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dratetia.aquila.common.UserAction;
import com.dratetia.aquila.media.R;
import com.dratetia.aquila.media.video.youtube.YouTubeView;

import playback.PlaybackController;
import app.media3.Logger2;
import app.media3.MediaHelper;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;

public class YouTubeVideoFragment extends Fragment implements PlaybackController {
    protected String videoId;
    /**
     * Separate from the local of the same name in onActivityCreated; onResume reloads the video
     * only while this field is above zero.
     */
    protected long startAt = 0;
    /**
     * Updated by onCurrentSecond in whole seconds; duration below is likewise whole seconds from
     * onVideoDuration.
     */
    protected long currentTime = 0;
    protected long duration = 0;
    private YouTubeView youTubeView;

    protected VideoPlayerListener videoListener;
    protected PlaybackCompleteListener playbackCompleteListener;
    /**
     * Starts false and is only ever set to true or false, so isPlaying never unboxes null.
     */
    private Boolean playing = false;

    /**
     * Saved by loadVideo so the onReady callback, which runs later, knows whether to play or only
     * cue and from which second.
     */
    private boolean autoPlayRequested = false;
    private long requestedStartAt = 0;

    protected VideoPlayerControls playerControls;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentActivity activity = getActivity();

        if (activity != null) {
            // Each listener is kept only when the activity implements that interface; otherwise it
            // stays null and the matching calls are skipped.
            this.videoListener = activity instanceof VideoPlayerListener ? (VideoPlayerListener) activity : null;
            this.playbackCompleteListener = activity instanceof PlaybackCompleteListener ? (PlaybackCompleteListener) activity : null;
        }

        Bundle arguments = getArguments();

        String videoId = null;
        boolean autoPlay = false;
        long startAt = 0;

        // Without arguments the ID stays null and no video is loaded; absent keys read as null,
        // false and 0.
        if (arguments != null) {
            videoId = arguments.getString(VIDEO_ID);
            autoPlay = arguments.getBoolean(AUTO_PLAY);
            startAt = arguments.getLong(START_AT);
        }

        this.videoId = videoId;

        if (!TextUtils.isEmpty(videoId)) {
            loadVideo(videoId, autoPlay, startAt);
        }
    }

    private void loadVideo(String videoId, boolean autoPlay, long startAt) {
        this.videoId = videoId;
        this.autoPlayRequested = autoPlay;
        this.requestedStartAt = startAt;

        String apiKey = MediaHelper.getYoutubeApiKey(getActivity());

        // With both values empty the API key message wins, because the key is checked first.
        if (TextUtils.isEmpty(this.videoId) || TextUtils.isEmpty(apiKey)) {
            if (TextUtils.isEmpty(apiKey)) {
                Logger2.logError(TAG, "Invalid YouTube API key. Unable to playback.");
            } else {
                Logger2.logError(TAG, "Invalid YouTube video ID. Unable to playback.");
            }

            return;
        }

        playVideo(this.videoId);
    }

    private void playVideo(String videoId) {
        // youTubeView comes from onCreateView, which must have run before this call.
        getLifecycle().addObserver(youTubeView);
        youTubeView.initialize(youTubePlayer -> setupPlayer(videoId, youTubePlayer));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_youtube, container, false);
        youTubeView = root.findViewById(R.id.youTubePlayer);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (startAt > 0) {
            loadVideo(videoId, false, startAt);
        }

        // Once a duration is known, the toolbar is hidden again on return to the fragment.
        if (duration > 0 && videoListener != null)
            videoListener.requestToolbarVisibilityChange(false);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * The state bundle is always null here.
     */
    protected void notifyPlayerState(UserAction userAction) {
        if (this.videoListener != null)
            this.videoListener.onPlayerStateChange(userAction, null);
    }

    public void onSeek(long positionMs) {
    }

    static final String TAG = "YouTubeVideo";

    private final static String YOUTUBE_STATE_PAUSED = "PAUSED";

    /*
     * Playing
     */
    private final static String YOUTUBE_STATE_PLAYING = "PLAYING";

    /*
     * Playback stopped
     */
    private final static String YOUTUBE_STATE_ENDED = "ENDED";

    /**
     * Argument keys written by newInstance and read back in onActivityCreated.
     */
    public static final String VIDEO_ID = "YouTubeVideoFragment.VIDEO_ID";
    public static final String AUTO_PLAY = "YouTubeVideoFragment.AUTO_PLAY";
    public static final String START_AT = "YouTubeVideoFragment.START_AT";

    private void setupPlayer(String videoId, YouTubePlayer youTubePlayer) {
        youTubePlayer.addListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(YouTubePlayer player) {
                // When ready the toolbar is hidden; loadVideo then starts playback, while cueVideo
                // only prepares the video until playback is started.
                if (videoListener != null) {
                    videoListener.requestToolbarVisibilityChange(false);
                }

                // Starts from the requested position, in seconds.
                if (autoPlayRequested) {
                    youTubePlayer.loadVideo(videoId, (float) requestedStartAt);
                } else {
                    youTubePlayer.cueVideo(videoId, (float) requestedStartAt);
                }
            }

            @Override
            public void onError(YouTubePlayer player, PlayerConstants.PlayerError error) {
                if (playerControls != null) {
                    // Errors reach the controls as a RuntimeException carrying the error's name,
                    // and the toolbar is shown again, but only when controls are attached.
                    playerControls.onPlaybackError(new RuntimeException(error.name()));
                    if (videoListener != null) {
                        videoListener.requestToolbarVisibilityChange(true);
                    }
                }
            }

            @Override
            public void onStateChange(YouTubePlayer player, PlayerConstants.PlayerState state) {
                // The enum name is matched against the PLAYING, ENDED and PAUSED constants; any
                // other state is ignored.
                handlePlayerState(state.name());
            }

            @Override
            public void onCurrentSecond(YouTubePlayer player, float seconds) {
                // Whole seconds; the fraction is dropped.
                currentTime = (long) seconds;
            }

            @Override
            public void onVideoDuration(YouTubePlayer player, float duration) {
                // A duration of 95.8 seconds is stored as 95.
                YouTubeVideoFragment.this.duration = (long) duration;
            }
        });
    }

    private void handlePlayerState(String playerState) {
        if (playerState.equalsIgnoreCase(YOUTUBE_STATE_PLAYING)) {
            if (playerControls != null) {
                // Passes the state code 4 to the controls while playing, and 5 below when paused.
                playerControls.onStateChanged(4);
            }

            if (videoListener != null) {
                videoListener.requestToolbarVisibilityChange(false);
                playing = true;
            }
        } else if (playerState.equalsIgnoreCase(YOUTUBE_STATE_ENDED)) {
            // On ENDED both the controls and the host activity are told that playback completed.
            playing = false;
            if (playerControls != null) {
                playerControls.onPlaybackCompleted();
            }
            if (playbackCompleteListener != null) {
                playbackCompleteListener.onPlaybackComplete();
            }
        } else if (playerState.equalsIgnoreCase(YOUTUBE_STATE_PAUSED)) {
            notifyPlayerState(UserAction.PAUSE);
            playing = false;
            if (playerControls != null)
                playerControls.onStateChanged(5);
            if (videoListener != null) {
                videoListener.requestToolbarVisibilityChange(false);
            }
        }
    }

    /**
     * The uri parameter is stored under VIDEO_ID and used as the YouTube video ID.
     */
    public static YouTubeVideoFragment newInstance(String uri, boolean autoPlay, long startAt) {
        YouTubeVideoFragment fragment = new YouTubeVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putString(VIDEO_ID, uri);
        bundle.putBoolean(AUTO_PLAY, autoPlay);
        bundle.putLong(START_AT, startAt);
        fragment.setArguments(bundle);
        return fragment;
    }

    public long getDuration() {
        return duration;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setPlayerControls(VideoPlayerControls playerControls) {
        this.playerControls = playerControls;
    }

    /**
     * This and the next two playback controller methods throw UnsupportedOperationException, so
     * callers must not use them on this fragment.
     */
    @Override
    public int getPlayerState() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setPlayerState(int state) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setVolumeLevel(float leftVolume) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void pause() {

    }

    @Override
    public void play() {

    }

    /**
     * Returns the video's duration in whole seconds, as last reported by the player.
     */
    @Override
    public long stop() {
        return getDuration();
    }

    public boolean isPlaying() {
        return playing;
    }
}
