package com.dratetia.aquila.media.video.widget;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ControlDispatcher;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.dratetia.aquila.common.ImageLoader;
import com.dratetia.aquila.common.data.Answer;
import com.dratetia.aquila.common.data.ConceptCheck;
import com.dratetia.aquila.common.data.Navigation;
import com.dratetia.aquila.common.data.Section;
import com.dratetia.aquila.common.data.VideoChapter;
import com.dratetia.aquila.common.ui.widget.video.VideoHotspotView;
import com.dratetia.aquila.common.ui.widget.video.VideoQuestionCardView;
import com.dratetia.aquila.common.ui.widget.video.VideoThumbnailView;
import com.dratetia.aquila.media.R;
import com.dratetia.aquila.media.audio.data.TranscriptItem;
import com.dratetia.aquila.media.video.TranscriptAdapter;
import com.dratetia.aquila.media.video.VideoFragment;
import com.dratetia.aquila.media.video.VideoPlayerControls;
import com.dratetia.aquila.media.video.VideoSource;

import app.util2.AccessibilityAnnouncer;
import com.google.android.exoplayer2.trackselection.FixedTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import playback.AudioFocusHandler;
import playback.PlaybackController;
import app.media3.Logger2;
import app.media3.MediaHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements several listener interfaces so that this view itself receives clicks, hotspot pin
 * taps, question card actions, seek bar scrub events and transcript taps. The PlaybackController
 * methods (play, pause, stop, setPlayerState, setVolumeLevel) are the control surface that outside
 * code drives.
 */
public class VideoPlayerView extends RelativeLayout implements PlaybackController, View.OnClickListener, VideoHotspotView.PinListener, VideoQuestionCardView.QuestionCardListener, VideoPlayerSeekBar.SeekBarChangeListener, TranscriptAdapter.TranscriptClickListener {

    public static final int defaultLayoutId = R.layout.view_video_player_default;
    /**
     * Track selection factory handed to every caption SelectionOverride built in setCaptionTrack;
     * FixedTrackSelection keeps the single chosen track selected.
     */
    private static final TrackSelection.Factory defaultCaptionListener = new FixedTrackSelection.Factory();
    /**
     * Static, so one flag is shared by every instance of this view. When true, preparePlayer sends
     * VideoFragment.CLOSE_ACTION on a fresh start (resuming false); stop() sets it back to false.
     */
    public static Boolean playbackBroadcastEnabled = false;
    protected LinearLayout contentContainer;
    protected RelativeLayout rootLayout;
    protected VideoPlayerControls callback;
    protected SimpleExoPlayerView playerView;
    protected View progressView;
    protected VideoThumbnailView thumbnailView;
    protected VideoHotspotView hotspotView;
    protected VideoQuestionCardView questionCardView;
    protected SimpleExoPlayer player;
    protected AudioFocusHandler audioFocusManager;
    protected Uri videoUri;
    protected DefaultTrackSelector trackSelector;
    /**
     * -9223372036854775807 serves as the "no position" sentinel throughout. setSource, seekTo
     * without a player and releasePlayer write this field; preparePlayer reads it to choose the
     * first seek, and stopPlayback and getCurrentPosition return it.
     */
    protected long resumePosition = -9223372036854775807L;

    /**
     * Listener registered on {@link #player}.
     */
    protected VideoPlayerEventAdapter playerEventListener;

    /**
     * Current state of the player.
     */
    protected int playerState = 0;

    /**
     * Playback speed applied with pitch 1.0 by setPlayerParameters, both when a player is created
     * and when setSpeed changes it.
     */
    protected float speed = 1.0f;
    protected boolean mediaControlsEnabled = true;
    protected LinearLayout controlsLayout;
    protected LinearLayout seekbarContainer;
    /**
     * Captured once from controlsContainer in initViews and reapplied by updateControlsLayout in
     * portrait, so the full-size params set in landscape can be undone.
     */
    protected android.widget.RelativeLayout.LayoutParams controlsLayoutParams;
    protected RelativeLayout controlsContainer;
    protected LinearLayout durationLayout;
    protected TextView positionText;
    protected TextView durationText;
    protected TextView positionLandscapeText;
    protected TextView durationLandscapeText;
    protected ImageView orientationToggle;
    protected ImageView pictureInPictureToggle;
    protected ImageView orientationLandscapeToggle;
    protected ImageView pictureInPictureLandscapeToggle;
    protected ImageButton playButton;
    protected ImageButton pauseButton;
    /**
     * Single-thread executor for frame extraction; startFrameExtraction replaces it and
     * onDetachedFromWindow shuts it down, and extractFrames stops its loop once it is shut down.
     */
    ExecutorService frameExecutor;
    protected VideoSource videoSource;
    protected RecyclerView transcriptList;
    protected TranscriptAdapter transcriptAdapter;
    protected LinearLayout transcriptContainer;
    protected LinearLayoutManager transcriptLayoutManager;
    protected ImageView transcriptCloseButton;
    protected LinearLayout thumbnailHolder;
    protected ImageView previewThumbnail;
    protected TextView thumbnailTime;
    private final String defaultSectionName = "Section";
    private final int defaultIntervalMs = 1000;
    private final String exampleLabel = "example";
    protected VideoPlayerSeekBar seekBar;
    protected VideoPlayerTimeBar timeBar;
    protected Handler handler;
    /**
     * Preview frames, one per second of video, filled on the frameExecutor thread and read by
     * showPreviewThumbnail on the UI thread. A new list is published here before filling starts,
     * both sides lock on the list, and volatile makes the newest list reference visible to the UI
     * thread.
     */
    volatile ArrayList<Bitmap> fb;
    /**
     * Loaded from a string resource in initViews; shown in all time labels before times are known
     * and passed as the fallback text to MediaHelper.formatDurationClock.
     */
    private String defaultTimeText = "";
    /**
     * True until the first onPlay, which sets up the seek bar chapters, total duration and seek
     * bar listener only once.
     */
    private boolean firstPlayPending = true;
    /**
     * Set by progressUpdater when it pauses for a concept check; cleared by onPlay, onBuffering,
     * onContinue, onSubmit, onPinClick and clearPendingSeek. While true, orientation changes
     * re-lay out the question UI and progressUpdater does not rebuild it.
     */
    private boolean questionShowing = false;
    /**
     * Absolute player position where the chosen answer clip ends; 0 means no answer clip is
     * running.
     */
    private long answerEndMs = 0;
    /**
     * Absolute position that progressUpdater jumps to once playback passes answerEndMs; 0 means no
     * jump.
     */
    private long answerJumpTimeMs = 0;
    /**
     * End of the current concept-check window, where playback continues after the question; -1
     * means no continue seek is pending.
     */
    private long answerSeekTimeMs = -1;
    /**
     * True from an answer choice (onSubmit, onPinClick) until the next onPlay, so clearPendingSeek
     * does not override the seek into the answer clip.
     */
    private boolean seeking = false;
    /**
     * When true, preparePlayer skips both the close broadcast and frame extraction. onPause and
     * onComplete set it; the frame extraction task clears it when it ends.
     */
    private boolean resuming = false;
    /**
     * When true, onComplete replays by simulating a thumbnail tap instead of hiding the
     * transcript.
     */
    private boolean repeatMode = false;
    /**
     * Enables frame extraction in preparePlayer and the scrub preview handling in
     * onPositionChanged and onPositionPreview.
     */
    private boolean previewThumbnailVisible = false;
    /**
     * Source of concept checks, sections and seek bar chapters; every reader checks it for null.
     */
    private VideoChapter videoChapter;
    /**
     * Result of the latest findConceptCheck call in progressUpdater, null outside every window;
     * the answer handlers, onClick and onConfigurationChanged read it.
     */
    private ConceptCheck conceptCheck;

    /**
     * Current transcript panel visibility, written by setTranscriptVisible.
     */
    private boolean isTranscriptShown = false;
    /**
     * Copy of isTranscriptShown taken on entering fullscreen, so leaving fullscreen can restore
     * the panel.
     */
    private boolean isTranscriptShownPref = false;

    private boolean fullscreen = false;
    private final int frameIntervalMs = 1000;
    private final int thumbnailBottomMargin = 30;
    /**
     * Start and end of the transcript item last highlighted; while the position stays inside this
     * range and the range is not empty, updateTranscriptHighlight skips the scan.
     */
    private long activeTranscriptStartTime = 0;
    private long activeTranscriptEndTime = 0;

    /**
     * Copy of the list given to setTranscript; highlight flags are set on its items.
     */
    private ArrayList<TranscriptItem> transcriptItems = new ArrayList<>();

    /**
     * Only the XML constructor exists; inflation, view lookup and listener wiring happen in
     * initViews with default style 0.
     */
    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context, attrs, 0);
    }

    /**
     * Gives up audio focus held by the given handler; releasePlayer calls it on every release,
     * whether or not a player exists.
     */
    private void abandonAudioFocus2(AudioFocusHandler listener) {
        if (listener != null) {
            AudioManager manager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            manager.abandonAudioFocus(listener);
        }
    }


    /**
     * Returns the first concept check whose inclusive window [start, end], parsed from its
     * duration strings, contains currentTime, or null. The counter advances for every entry,
     * including ones skipped for missing times, so the numbering follows list order. The question
     * text is written only when the check has a label. Example: windows 30000–35000 and
     * 60000–62000 with currentTime 61000 return the second check and set its question to "Question
     * 2".
     */
    private ConceptCheck findConceptCheck(long currentTime) {
        if (videoChapter != null) {
            Navigation navigation = videoChapter.getNavigation();
            if (navigation != null) {
                List<ConceptCheck> list = navigation.getConceptChecks();
                if (list != null && list.size() > 0) {
                    int conceptCheckIndex = 1;
                    for (ConceptCheck conceptCheck : list) {
                        if (conceptCheck.getStartTime() != null && conceptCheck.getEndTime() != null) {
                            long startTime = MediaHelper.parseDurationToMillis(conceptCheck.getStartTime());
                            long endTime = MediaHelper.parseDurationToMillis(conceptCheck.getEndTime());
                            if (currentTime >= startTime && currentTime <= endTime) {
                                if (conceptCheck.getLabel() != null) {
                                    String conceptCheckLabel = "Question " + conceptCheckIndex;
                                    conceptCheck.setQuestion(conceptCheckLabel);
                                }
                                return conceptCheck;
                            }
                        }
                        conceptCheckIndex++;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Shows a scrubber label when position lies from a section timestamp up to 1000 ms after it. A
     * section's first timestamp uses the section name alone, and later ones append " : example N"
     * with N the timestamp's list index. The two loops both break on the first match, so at most
     * one label is shown per call. A duration of 0 or less, or no chapter, does nothing.
     */
    private void updateSectionMarkers(long position, long duration) {
        if (duration > 0 && videoChapter != null) {

            Navigation navigation = videoChapter.getNavigation();
            if (navigation != null) {
                List<Section> sectionList = navigation.getSections();
                if (sectionList != null && sectionList.size() > 0) {
                    for (Section section : sectionList) {
                        String sectionLabel = section.getName() != null ? section.getName() : "Section";
                        boolean inMarker = false;
                        List<String> exampleList = section.getTimeStamps();
                        if (exampleList != null) {
                            int exampleIndex = 0;
                            for (String timestampString : exampleList) {
                                if (timestampString != null) {
                                    long timestamp = MediaHelper.parseDurationToMillis(timestampString);
                                    // The match window includes both ends: a timestamp of 12000
                                    // matches positions 12000 through 13000.
                                    if (position >= timestamp && position <= (timestamp + 1000)) {
                                        inMarker = true;
                                        // Labels in the middle of the bar stay centered
                                        float percentPlayTime = 0.5f;
                                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                            // In portrait the label follows the marker's share of
                                            // the duration but is pulled in from the edges: ratio
                                            // 0.1 gives 0.3, 0.25 stays 0.25, 0.3 to 0.8 stays at
                                            // the centered 0.5, 0.9 gives 0.7, and 0.95 or more
                                            // gives 0.9. Landscape always uses 0.5.
                                            float playRatio = (float) (timestamp * 1.0 / duration);

                                            if (playRatio <= 0.2f) {
                                                percentPlayTime = playRatio + 0.2f;
                                            } else if (!(playRatio >= 0.3 && playRatio <= 0.8)) {
                                                if (playRatio > 0.8 && playRatio < 0.95) {
                                                    percentPlayTime = playRatio - 0.2f;
                                                } else if (playRatio >= 0.95) {
                                                    percentPlayTime = 0.9f;
                                                } else {
                                                    percentPlayTime = playRatio;
                                                }
                                            }
                                        }

                                        if (exampleIndex == 0) {
                                            seekBar.showScrubberText(sectionLabel, timestamp, percentPlayTime);
                                        } else {
                                            // Example: section "Intro" matched on its second
                                            // timestamp shows "Intro : example 1"; a null name
                                            // falls back to "Section".
                                            sectionLabel = sectionLabel + " : example " + exampleIndex;
                                            seekBar.showScrubberText(sectionLabel, timestamp, percentPlayTime);
                                        }
                                        break;
                                    }
                                }
                                exampleIndex++;
                            }
                            if (inMarker) {
                                break;
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Called from onPlay. When a continue point is pending and no answer seek is under way, it
     * seeks just past the window end, drops the pending value, centers the player in portrait and
     * removes any visible question card or hotspots.
     */
    private void clearPendingSeek() {
        // If not already resumed from paused, then clear the pending seek and the player screen
        if (answerSeekTimeMs != -1 && !seeking) {
            questionShowing = false;
            // The +1 moves past the window end, which findConceptCheck treats as inclusive, so the
            // same check is not matched again: a window ending at 35000 continues at 35001.
            player.seekTo(answerSeekTimeMs + 1);
            answerSeekTimeMs = -1;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(CENTER_IN_PARENT);
                playerView.setLayoutParams(layoutParams);
            }
            if (questionCardView.getVisibility() == VISIBLE) {
                questionCardView.resetCard();
                questionCardView.setVisibility(GONE);
            }
            if (hotspotView.getVisibility() == VISIBLE) {
                hotspotView.clearPins();
                hotspotView.setVisibility(GONE);
            }
        }
    }

    /**
     * Runs on the frameExecutor thread. It walks from the clip offset videoSource.getDurationMs()
     * to the source end position, or to the file's metadata duration when the end position is 1 or
     * less, in 1000 ms steps; it grabs the nearest sync frame and adds it scaled by
     * MediaHelper.scaleBitmap(frame, 250). Any exception is printed and swallowed, the retriever
     * is released in every case, and the last unscaled frame (or null) is returned, which
     * startFrameExtraction ignores.
     */
    private Bitmap extractFrames(String videoUri1) throws IOException {
        MediaMetadataRetriever retriever = null;
        Bitmap bFrame = null;
        try {
            retriever = new MediaMetadataRetriever();
            ArrayList<Bitmap> frames = new ArrayList<>();
            fb = frames;
            retriever.setDataSource(videoUri1, new HashMap<>());
            // extractMetadata returns null for a missing key; parseLong then throws, the catch
            // below takes it, and fb stays an empty list.
            long duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            long videoStartTime = videoSource.getDurationMs();
            int videoEndTime = (int) (videoSource.getEndPosition() > 1 ? videoSource.getEndPosition() : duration);

            // One preview frame per second of video
            for (int i = (int) videoStartTime; i < videoEndTime && !frameExecutor.isShutdown(); i += 1000) {
                // getFrameAtTime takes microseconds, hence i * 1000L: i = 5000 asks for 5,000,000
                // µs. The loop condition also checks isShutdown, so a new extraction or a detach
                // stops this one between frames.
                bFrame = retriever.getFrameAtTime(i * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                Bitmap scaled = MediaHelper.scaleBitmap(bFrame, 250);
                // Locks the same list monitor as showPreviewThumbnail, since ArrayList has no
                // internal synchronization.
                synchronized (frames) {
                    frames.add(scaled);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (retriever != null) {
                retriever.release();
            }
        }
        return bFrame;
    }

    private void startFrameExtraction() {
        // A new single-thread executor is created on each call and stored in frameExecutor, which
        // onDetachedFromWindow shuts down. A previous executor is shut down first.
        if (frameExecutor != null) {
            frameExecutor.shutdown();
        }
        frameExecutor = Executors.newSingleThreadExecutor();
        frameExecutor.execute(() -> {
            try {
                // Sources whose string form contains "m3u" are passed through
                // MediaHelper.buildMp4ProbeUri before extraction; other sources are read from
                // their own URI.
                if (String.valueOf(videoSource.getSrc()).contains("m3u")) {
                    extractFrames(String.valueOf(MediaHelper.buildMp4ProbeUri(getContext(), videoSource.getSrc())));
                } else {
                    extractFrames(String.valueOf(videoSource.getSrc()));
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            // Cleared after the task ends, whether extraction finished, failed or was stopped
            // early.
            resuming = false;
        });
    }

    /**
     * Hides the hotspot overlay and removes its pins; updateQuestionLayout calls it before showing
     * the portrait question card.
     */
    private void hideHotspots() {
        setViewVisibility(hotspotView, false);
        hotspotView.clearPins();
    }

    /**
     * Controller visibility listener: reports to the callback whether the controls are now
     * visible.
     */
    private void onControllerVisibilityChanged(int visibility) {
        if (callback != null) {
            callback.setControlsVisible(visibility == View.VISIBLE);
        }
    }

    /**
     * Touch listener on the player view: notifies the callback and returns false, so the player
     * view still gets the touch.
     */
    private boolean onPlayerTouch(View view, MotionEvent motionEvent) {
        if (callback != null) {
            callback.onVideoReady();
        }
        return false;
    }

    /**
     * Rescans only when forced, when the position leaves the active range, or when that range is
     * empty (start equals end, as at the initial 0 and 0). An item is highlighted once the
     * position is within 100 ms before its start and until its end; its range becomes active and
     * the list scrolls it to the top, while other items are cleared. If several match, the last
     * wins. Does nothing without a player.
     */
    private void updateTranscriptHighlight(Boolean forceUpdate) {
        if (player == null) {
            return;
        }
        if (forceUpdate || player.getCurrentPosition() < activeTranscriptStartTime || player.getCurrentPosition() > activeTranscriptEndTime || activeTranscriptStartTime == activeTranscriptEndTime) {
            for (int index = 0; index < transcriptItems.size(); index++) {
                // The && binds only to the "end passed" test, so the last item is never cleared by
                // passing its end. Example: item 5000–9000 is highlighted at 4950 (4950 + 100
                // reaches its start) and cleared at 8950 and later, unless it is the last item.
                if (player.getCurrentPosition() + 100 < transcriptItems.get(index).getStartTime() || player.getCurrentPosition() + 100 > transcriptItems.get(index).getEndTime() && index != transcriptItems.size() - 1) {
                    transcriptItems.get(index).setHighlight(false);
                } else {
                    activeTranscriptStartTime = transcriptItems.get(index).getStartTime();
                    activeTranscriptEndTime = transcriptItems.get(index).getEndTime();
                    transcriptItems.get(index).setHighlight(true);
                    // Each matching item scrolls itself to offset 0, so the list ends on the last
                    // highlighted item.
                    transcriptLayoutManager.scrollToPositionWithOffset(index, 0);
                }
            }
            transcriptAdapter.setItems(transcriptItems);
        }
    }

    /**
     * Inflates the layout named by the playerLayoutId attribute, or the default, into this view.
     * It then looks up the child views, wires click and player-view listeners, and sets the four
     * time labels to the default text. The controller views are found inside playerView, so they
     * exist only when the player's controller layout carries those ids, and updateControlsLayout
     * at the end uses all of them.
     */
    private void initViews(Context context, AttributeSet attrs, int defaultStyle) {
        int playerLayoutId = defaultLayoutId;

        TypedArray ta = null;
        if (attrs != null) {
            ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.VideoPlayerView, defaultStyle, 0);
        }

        if (ta != null) {
            // Without attributes, or without playerLayoutId set, defaultLayoutId is used.
            playerLayoutId = ta
                    .getResourceId(R.styleable.VideoPlayerView_playerLayoutId, defaultLayoutId);
        }

        defaultTimeText = getContext().getString(R.string.video_default_time);

        LayoutInflater inflater = LayoutInflater.from(context);
        // With this view as root, inflate attaches the layout's views as children of this
        // RelativeLayout.
        inflater.inflate(playerLayoutId, this);

        rootLayout = findViewById(R.id.aquila_video_player_root);
        contentContainer = findViewById(R.id.aquila_video_player_container);
        playerView = findViewById(R.id.aquila_video_player_view);
        hotspotView = findViewById(R.id.video_hotspot_view);
        progressView = findViewById(R.id.aquila_video_player_progress);
        questionCardView = findViewById(R.id.video_question_card);
        // Question card taps arrive in onClick, which passes them on to callback.onQuestionClick.
        questionCardView.setOnClickListener(this);
        thumbnailView = findViewById(R.id.aquila_video_player_thumbnail);
        Drawable playImg = ContextCompat.getDrawable(context, R.drawable.aquila_ic_video_player_startover_52dp);
        thumbnailView.setOverlay(playImg);

        // The adapter gets this view as its TranscriptClickListener, so item taps come back to
        // onItemClick.
        transcriptAdapter = new TranscriptAdapter(this, context);
        transcriptContainer = findViewById(R.id.aquila_video_player_transcript_container);
        transcriptList = findViewById(R.id.aquila_video_player_transcript_List);
        transcriptList.setAdapter(transcriptAdapter);
        transcriptLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        transcriptList.setLayoutManager(transcriptLayoutManager);
        transcriptCloseButton = findViewById(R.id.aquila_video_player_transcript_close_button);
        transcriptCloseButton.setOnClickListener(this);

        // Handler on the looper of the thread that runs the constructor.
        handler = new Handler();

        if (thumbnailView != null) {
            thumbnailView.setOnClickListener(this);
        }

        if (playerView != null) {
            // Forward changes of the controls display to the callback
            playerView.setControllerVisibilityListener(this::onControllerVisibilityChanged);
            // Forward touches on the main video view to the callback
            playerView.setOnTouchListener(this::onPlayerTouch);

            // Intercept jump to position.
            playerView.setControlDispatcher(new ControlDispatcher() {

                // Seeks from the player's own controls land here. A forward jump calls
                // callback.showControls with the target and any other jump calls
                // callback.setDuration; then the seek runs. The scrubber is moved to the new
                // position minus the clip offset, since the seek bar counts from the clip start.
                @Override
                public boolean dispatchSeekTo(Player player, int windowIndex, long positionMs) {
                    if (callback != null) {
                        if (positionMs > player.getCurrentPosition()) {
                            callback.showControls(positionMs);
                        } else {
                            callback.setDuration(positionMs);
                        }
                    }
                    player.seekTo(windowIndex, positionMs);
                    // Force resync scrub bar
                    seekBar.setScrubberPosition(player.getCurrentPosition() - videoSource.getDurationMs());
                    // Returning true reports the action as handled to the player view.
                    return true;
                }

                // Shuffle, repeat and play/pause requests go straight to the player unchanged.
                @Override
                public boolean dispatchSetShuffleModeEnabled(Player player, boolean shuffleModeEnabled) {
                    player.setShuffleModeEnabled(shuffleModeEnabled);
                    return true;
                }

                @Override
                public boolean dispatchSetRepeatMode(Player player, int repeatMode) {
                    player.setRepeatMode(repeatMode);
                    return true;
                }

                @Override
                public boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady) {
                    player.setPlayWhenReady(playWhenReady);
                    return true;
                }
            });

            // These controller children live inside the player view's controller layout, hence the
            // lookups on playerView.
            controlsContainer = playerView.findViewById(R.id.controlsContainer);
            controlsLayout = playerView.findViewById(R.id.exo_controls);
            // The cast expects controlsContainer to sit in a RelativeLayout; the captured params
            // are the portrait arrangement that updateControlsLayout restores.
            controlsLayoutParams = (android.widget.RelativeLayout.LayoutParams) controlsContainer.getLayoutParams();
            seekbarContainer = playerView.findViewById(R.id.layoutSeekbarContainer);
            durationLayout = playerView.findViewById(R.id.layoutDuration);

            positionText = playerView.findViewById(R.id.aquila_video_player_position);
            durationText = playerView.findViewById(R.id.aquila_video_player_duration);
            playButton = playerView.findViewById(R.id.exo_play);
            pauseButton = playerView.findViewById(R.id.exo_pause);

            positionLandscapeText = playerView.findViewById(R.id.aquila_video_player_position_landscape);
            durationLandscapeText = playerView.findViewById(R.id.aquila_video_player_duration_landscape);

            // Each label starts with the default text, and its accessibility description is the
            // label prefix string followed by that text; progressUpdater later rewrites both in
            // the same form.
            if (positionText != null) {
                positionText.setText(defaultTimeText);
                positionText.setContentDescription(getResources().getString(R.string.video_accessibility_current_duration) + defaultTimeText);
            }
            if (durationText != null) {
                durationText.setText(defaultTimeText);
                durationText.setContentDescription(getResources().getString(R.string.video_accessibility_total_duration) + defaultTimeText);
            }
            if (positionLandscapeText != null) {
                positionLandscapeText.setText(defaultTimeText);
                positionLandscapeText.setContentDescription(getResources().getString(R.string.video_accessibility_current_duration) + defaultTimeText);
            }
            if (durationLandscapeText != null) {
                durationLandscapeText.setText(defaultTimeText);
                durationLandscapeText.setContentDescription(getResources().getString(R.string.video_accessibility_total_duration) + defaultTimeText);
            }

            previewThumbnail = playerView.findViewById(R.id.preview_thumbnail);
            thumbnailHolder = playerView.findViewById(R.id.thumbnail_holder);
            thumbnailTime = playerView.findViewById(R.id.thumbnail_time);

            // seekBar is the scrubber that receives chapters, section labels, total duration and
            // positions; timeBar receives the video source in preparePlayer.
            seekBar = playerView.findViewById(R.id.video_player_seekbar);
            timeBar = playerView.findViewById(R.id.exo_progress);

            orientationToggle = playerView.findViewById(R.id.toggle_orientation);
            pictureInPictureToggle = playerView.findViewById(R.id.toggle_picture_on_picture);
            orientationLandscapeToggle = playerView.findViewById(R.id.toggle_orientation_landscape);
            pictureInPictureLandscapeToggle = playerView.findViewById(R.id.toggle_picture_on_picture_landscape);

            // All four toggles route to onClick, which tells them apart by view id.
            orientationToggle.setOnClickListener(this);
            pictureInPictureToggle.setOnClickListener(this);
            orientationLandscapeToggle.setOnClickListener(this);
            pictureInPictureLandscapeToggle.setOnClickListener(this);

            // Applies the arrangement for the current orientation right after inflation.
            updateControlsLayout();
        }
    }

    /**
     * Creates and sets up the player if none exists, builds the data source factory and media
     * source from videoSource, seeks to the start point and prepares with play-when-ready on.
     * play() calls it when the state is already 2, and requestAudioFocusAndPlay calls it once
     * focus is granted; videoSource must be set first. Preview frame extraction starts only when
     * previews are enabled and resuming is false.
     */
    private void preparePlayer() {
        // Only create a new player when there is none yet
        boolean restoreState = player == null;
        Context context = getContext();

        // After a pause or completion resuming is true, so only a fresh start sends the close
        // broadcast.
        if (playbackBroadcastEnabled && !resuming) {
            sendBroadcast2(VideoFragment.CLOSE_ACTION);
        }

        // Initial configuration of player if needed
        if (restoreState) {
            trackSelector = new DefaultTrackSelector();
            player = ExoPlayerFactory.newSimpleInstance(context, trackSelector);

            // Applies the current speed before anything plays.
            setPlayerParameters(player);
            AudioAttributes audioAttributes =
                    new AudioAttributes.Builder().setUsage(1).setContentType(3).build();
            player.setAudioAttributes(audioAttributes);

            // Construct listener for playback state
            playerEventListener = new VideoPlayerEventAdapter(this);
            player.addListener(playerEventListener);

            // Attach the new player to the Simple player view
            if (playerView != null) {
                playerView.setPlayer(player);
            }
        }

        // Construct Media source
        DefaultBandwidthMeter bandwidthMeterA = new DefaultBandwidthMeter();
        // HTTP factory with 8000 ms connect and read timeouts and cross-protocol redirects
        // allowed; the same bandwidth meter is passed to the wrapping factory below.
        DataSource.Factory mediaDataSourceFactory = new DefaultHttpDataSourceFactory("Aquila/0.1.067",
                bandwidthMeterA, 8000, 8000, true);

        // A source without headers gets its HTTP factory wrapped in DefaultDataSourceFactory,
        // which also serves non-HTTP URIs such as local files and hands HTTP(S) to the wrapped
        // factory; a source with headers uses the bare HTTP factory.
        boolean needsProxying = videoSource != null && videoSource.getHeaders() != null && !videoSource.getHeaders().isEmpty();
        boolean enableProxying = !needsProxying;

        if (enableProxying) {
            mediaDataSourceFactory = new DefaultDataSourceFactory(context, bandwidthMeterA, mediaDataSourceFactory);
        }

        if (timeBar != null) {
            timeBar.setSource(videoSource);
        }
        // Only set to saved resume position if it's not already set (resume-via-play)
        if (resumePosition == -9223372036854775807L) {
            // The clip offset becomes the start, floored at 0: after onComplete reset the field, a
            // clip with offset 60000 restarts at 60000.
            resumePosition = Math.max(0, videoSource.getDurationMs());
        }

        // After the step above resumePosition is at least 0, so this is true here and prepare
        // below keeps the seeked position.
        boolean haveStartPosition = resumePosition != -9223372036854775807L;
        if (haveStartPosition) {
            // A non-zero default offset wins over the saved position and is counted from the clip
            // offset: defaultOffset 5000 with offset 60000 seeks to 65000.
            player.seekTo(0, videoSource.getDefaultOffset() != 0 ? videoSource.getDefaultOffset() + videoSource.getDurationMs() : resumePosition);
        }

        // Turn play on by default
        player.setPlayWhenReady(true);
        // The second prepare argument is resetPosition, false here so the seek above stands; the
        // third, resetState, is false as well.
        player.prepare(videoSource.createMediaSource(context, mediaDataSourceFactory), !haveStartPosition, false);
        playerView.hideController();
        if (!resuming) {
            if (previewThumbnailVisible) {
                startFrameExtraction();
            }
        }
    }

    /**
     * Resolves the theme's actionBarSize attribute to its resource and returns it in pixels;
     * setTranscriptVisible uses it as the content top margin.
     */
    private int getActionBarSize() {
        TypedValue tv = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
        return getResources().getDimensionPixelSize(tv.resourceId);
    }

    private AudioFocusHandler getAudioFocusManager() {
        if (audioFocusManager == null) {
            audioFocusManager = new AudioFocusHandler(this);
        }

        return audioFocusManager;
    }

    /**
     * Switches between the portrait arrangement (saved container params, duration row, portrait
     * toggles) and the landscape one (container filling the player, 16 px bottom padding on the
     * seek bar row, landscape labels and toggles). In fullscreen neither branch runs;
     * setFullscreen hides the controls itself.
     */
    private void updateControlsLayout() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && !fullscreen) {
            controlsContainer.setLayoutParams(controlsLayoutParams);
            seekbarContainer.setPadding(0, 0, 0, 0);
            durationLayout.setVisibility(VISIBLE);
            orientationToggle.setVisibility(VISIBLE);
            pictureInPictureToggle.setVisibility(VISIBLE);
            durationLandscapeText.setVisibility(GONE);
            positionLandscapeText.setVisibility(GONE);
            orientationLandscapeToggle.setVisibility(GONE);
            pictureInPictureLandscapeToggle.setVisibility(GONE);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !fullscreen) {
            android.widget.RelativeLayout.LayoutParams layoutParamsLandscapeControls = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            controlsContainer.setLayoutParams(layoutParamsLandscapeControls);
            seekbarContainer.setPadding(0, 0, 0, 16);
            durationLayout.setVisibility(GONE);
            orientationToggle.setVisibility(GONE);
            pictureInPictureToggle.setVisibility(GONE);
            durationLandscapeText.setVisibility(VISIBLE);
            positionLandscapeText.setVisibility(VISIBLE);
            orientationLandscapeToggle.setVisibility(VISIBLE);
            pictureInPictureLandscapeToggle.setVisibility(VISIBLE);
        }
    }

    /**
     * Always gives up audio focus first, creating the focus handler if needed. With a player it
     * saves the resume position, detaches the listener, releases the player and nulls player,
     * selector and listener, so the next preparePlayer builds all three again.
     */
    private void releasePlayer() {
        abandonAudioFocus2(getAudioFocusManager());
        if (player != null) {
            // The position is kept only when player.isCurrentWindowSeekable() is true. Otherwise the next prepare starts
            // from the clip start.
            resumePosition = player.isCurrentWindowSeekable() ? Math.max(0, player.getCurrentPosition()) : -9223372036854775807L;
            player.removeListener(playerEventListener);
            player.release();
            player = null;
            trackSelector = null;
            playerEventListener = null;
        }
    }

    /**
     * Requests AUDIOFOCUS_GAIN on STREAM_MUSIC. Only a granted request with allow true moves the
     * state to 2 and prepares; when refused, the state stays as the caller left it (1 from play())
     * and nothing starts.
     */
    private void requestAudioFocusAndPlay(AudioFocusHandler audioFocusHandler, boolean allow) {
        if (audioFocusHandler != null) {
            AudioManager manager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            int result = manager.requestAudioFocus(audioFocusHandler, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED && allow) {
                setPlayerState(2);
                preparePlayer();
            }
        }
    }

    /**
     * Sizes the overlay view inside the player: in landscape it fills the player; in portrait the
     * width is left as it is and the height is taken from the video content frame.
     */
    private void updateOverlayLayout(int orientation) {
        android.widget.RelativeLayout.LayoutParams frame = (android.widget.RelativeLayout.LayoutParams) playerView.findViewById(R.id.overlayView).getLayoutParams();
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            frame.width = android.widget.RelativeLayout.LayoutParams.MATCH_PARENT;
            frame.height = android.widget.RelativeLayout.LayoutParams.MATCH_PARENT;
            playerView.findViewById(R.id.overlayView).setLayoutParams(frame);
            playerView.findViewById(R.id.overlayView).invalidate();
        } else {
            // The portrait height is read 500 ms later, once the pending layout pass has run, so
            // the content frame reports its size for the new orientation.
            new Handler().postDelayed(() -> {
                Rect rectangle = new Rect();
                playerView.findViewById(R.id.exo_content_frame).getDrawingRect(rectangle);
                frame.height = rectangle.height();
                playerView.findViewById(R.id.overlayView).setLayoutParams(frame);
                playerView.findViewById(R.id.overlayView).invalidate();
            }, 500);
        }
    }

    /**
     * Called on an orientation change while a question with text is showing. Landscape shows the
     * video with hotspots over it after a delay; portrait hides the hotspots, moves the player
     * below the toolbar height and shows the question card.
     */
    private void updateQuestionLayout(int orientation) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // On landscape mode, display VideoPlayerView and hotspots on the same screen
            android.widget.RelativeLayout.LayoutParams frame = (android.widget.RelativeLayout.LayoutParams) playerView.getLayoutParams();
            frame.topMargin = 0;
            playerView.setLayoutParams(frame);
            setViewVisibility(questionCardView, false);
            showHotspotsDelayedPost();
        } else {
            hideHotspots();
            android.widget.RelativeLayout.LayoutParams frame = (android.widget.RelativeLayout.LayoutParams) playerView.getLayoutParams();
            // On portrait mode, insert the QuestionCardView on top of the VideoPlayerView
            frame.topMargin = getResources().getDimensionPixelSize(R.dimen.video_player_toolbar_height);
            frame.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            playerView.setLayoutParams(frame);
            setViewVisibility(playerView, true);
            android.widget.RelativeLayout.LayoutParams frameCardView = (android.widget.RelativeLayout.LayoutParams) questionCardView.getLayoutParams();
            frameCardView.topMargin = 0;
            setViewVisibility(questionCardView, true);
            // The replay button on the card shows only when the card is opened through
            // onQuestionClick.
            questionCardView.setReplayVisible(false);
        }
    }

    /**
     * Used on orientation change when the question text is empty: pins are cleared now, and 500 ms
     * later the hotspot view is sized to the new content frame and given the concept check again.
     */
    private void showQuestionCardDelayed() {
        hotspotView.clearPins();
        new Handler().postDelayed(() -> updateHotspotLayout(), 500);
    }

    /**
     * Sends an intent carrying only the action string; the close and icon-change actions from
     * VideoFragment both go through here.
     */
    private void sendBroadcast2(String message) {
        if (getContext() != null) {
            Intent intent = new Intent();
            intent.setAction(message);
            getContext().sendBroadcast(intent);
        }
    }

    /**
     * While scrubbing, shows a thumbnail with the time above the seek bar and hides the regular
     * controls. Example in portrait on a 1080 px screen with a 250 px thumbnail: position 45000 of
     * 120000 gives 37.5, truncated to 37, so leftTranslate is 399 and the left margin 399 − 125 =
     * 274. Near the left edge the margin is 0; near the right edge it is 1080 − 250 = 830.
     */
    private void showPreviewThumbnail(long position, long maxPosition) {
        String progressText = MediaHelper.formatDurationClock(getContext(), position, defaultTimeText);
        android.widget.RelativeLayout.LayoutParams viewThumbnailLp = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        previewThumbnail.setImageBitmap(null);
        thumbnailHolder.setVisibility(VISIBLE);
        thumbnailTime.setVisibility(VISIBLE);
        controlsLayout.setVisibility(GONE);
        durationLayout.setVisibility(GONE);
        orientationToggle.setVisibility(GONE);
        pictureInPictureToggle.setVisibility(GONE);
        thumbnailTime.setGravity(Gravity.CENTER_HORIZONTAL);
        thumbnailTime.setText(progressText);
        // The int cast truncates the share to a whole percent before the pixel offset is computed.
        float percent = (int) ((double) position / maxPosition * 100.0);
        int leftTranslate = (int) (getScreenWidth() * percent / 100.0f);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            if (getScreenWidth() - leftTranslate < previewThumbnail.getWidth() / 2) {
                viewThumbnailLp.leftMargin = getScreenWidth() - previewThumbnail.getWidth();
            } else if (leftTranslate > previewThumbnail.getWidth() / 2) {
                viewThumbnailLp.leftMargin = leftTranslate - (previewThumbnail.getWidth() / 2);
            } else {
                viewThumbnailLp.leftMargin = 0;
            }
        } else {
            // In landscape the usable seek width is the screen width minus both landscape time
            // labels and both landscape toggles, and the thumbnail center follows the position
            // along that width, shifted right by the position label's width.
            int seekWidth = getScreenWidth() - durationLandscapeText.getWidth() - (orientationLandscapeToggle.getWidth()) - (pictureInPictureLandscapeToggle.getWidth()) - positionLandscapeText.getWidth();
            int seekPosition = (int) (percent * seekWidth / 100.0f);

            if (getScreenWidth() - durationLandscapeText.getWidth() - (orientationLandscapeToggle.getWidth()) - (pictureInPictureLandscapeToggle.getWidth()) - seekPosition + positionLandscapeText.getWidth() < previewThumbnail.getWidth() / 2) {
                viewThumbnailLp.leftMargin = seekWidth - previewThumbnail.getWidth();
            } else if (seekPosition + positionLandscapeText.getWidth() > previewThumbnail.getWidth() / 2) {
                viewThumbnailLp.leftMargin = seekPosition + positionLandscapeText.getWidth() - (previewThumbnail.getWidth() / 2);
            } else {
                viewThumbnailLp.leftMargin = 0;
            }
        }

        viewThumbnailLp.addRule(RelativeLayout.ABOVE, R.id.layoutSeekbarContainer);
        viewThumbnailLp.bottomMargin = 30;
        thumbnailHolder.setLayoutParams(viewThumbnailLp);
        ArrayList<Bitmap> frames = fb;
        if (frames != null) {
            // Frames are stored one per second, so the index is the whole seconds in position:
            // 45000 gives frame 45. A frame not yet extracted leaves the image cleared.
            int frameIndex = (int) position / 1000;
            Bitmap bmp = null;
            synchronized (frames) {
                if (frames.size() > frameIndex) {
                    bmp = frames.get(frameIndex);
                }
            }
            if (bmp != null) {
                previewThumbnail.setImageBitmap(bmp);
            }
        }
    }

    /**
     * change layout of controls according to Orientation
     * set visibility of fullscreen controls
     */
    public void setFullscreen(boolean isFullscreen) {
        fullscreen = isFullscreen;
        if (isFullscreen) {
            orientationToggle.setVisibility(GONE);
            pictureInPictureToggle.setVisibility(GONE);
            orientationLandscapeToggle.setVisibility(GONE);
            pictureInPictureLandscapeToggle.setVisibility(GONE);

            controlsLayout.setVisibility(GONE);
            seekbarContainer.setVisibility(GONE);
            durationLayout.setVisibility(GONE);
            // Remembers whether the transcript was open so that leaving fullscreen can reopen it.
            if (isTranscriptShown) {
                isTranscriptShownPref = true;
            } else {
                isTranscriptShownPref = false;
            }
            setTranscriptVisible(false); // hide transcript when in fullscreen mode
        } else {
            updateControlsLayout();
            controlsLayout.setVisibility(VISIBLE);
            seekbarContainer.setVisibility(VISIBLE);
            isTranscriptShown = isTranscriptShownPref;

            // With the transcript closed the player is centered in this view; with it open,
            // setTranscriptVisible below sets the split layout.
            if (!isTranscriptShown) {
                android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(CENTER_IN_PARENT);
                playerView.setLayoutParams(layoutParams);
            }

            setTranscriptVisible(isTranscriptShown);
        }
    }

    /**
     * Transcript tap: seeks to the item's start as an absolute player position and forces a rescan
     * so the tapped item is highlighted at once.
     */
    @Override
    public void onItemClick(TranscriptItem item) {
        seekTo(item.getStartTime());
        updateTranscriptHighlight(true);
    }

    @Override
    public void pause() {
        // Only pause while playing
        if (player != null && playerState == 4) {
            player.setPlayWhenReady(false);
        }
    }

    /**
     * Continue action from the question card: brings back the video and controls, resets and hides
     * the card, then resumes past the concept-check window.
     */
    @Override
    public void onContinue() {
        // Pressed continue to watch the rest of the video
        setViewVisibility(playerView, true);
        setViewVisibility(controlsContainer, true);
        setViewVisibility(questionCardView, false);
        questionCardView.resetCard();
        questionShowing = false;
        if (answerSeekTimeMs != -1) {
            // The +1 clears the inclusive window end, as in clearPendingSeek.
            player.seekTo(answerSeekTimeMs + 1);
            answerSeekTimeMs = -1;
        }
        // Update the UI with the playback state that has been restored via seektime
        rootLayout.post(progressUpdater);
        // play() resumes a paused, ready player; with an active player in any state other than 0,
        // 2, 6 or 7 it does not rebuild it.
        play();
    }

    /**
     * Seek bar callback when the preview should end: hides the thumbnail, shows the controls again
     * unless in fullscreen (the duration row and portrait toggles only in portrait), then
     * refreshes the section label for the new position.
     */
    @Override
    public void onPositionPreview(long progress, long maxProgress) {
        if (previewThumbnailVisible) {
            thumbnailHolder.setVisibility(GONE);
            if (!fullscreen) {
                controlsLayout.setVisibility(VISIBLE);
            }
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                durationLayout.setVisibility(VISIBLE);
                orientationToggle.setVisibility(VISIBLE);
                pictureInPictureToggle.setVisibility(VISIBLE);
            }
        }
        // Update section for scrubbing
        updateSectionMarkers(progress, maxProgress);
    }

    /**
     * Entering buffering drops any pending continue seek and the question flag, so the next onPlay
     * does not seek past a concept check.
     */
    void onBuffering() {
        Logger2.logDebug("VideoPlayerView", "onBuffering");
        setViewVisibility(progressView, true);
        setPlayerState(3);
        answerSeekTimeMs = -1;
        questionShowing = false;
    }

    /**
     * Starts or restarts playback; the steps below decide between resuming, leaving an active
     * player alone and rebuilding the player.
     */
    @Override
    public void play() {

        // Resume a paused, ready player at full volume
        if (isPlaying() && playerState == 5) {
            player.setVolume(1.0f);
            player.setPlayWhenReady(true);
        }

        // Only (re)start the player when it is missing or idle
        if (player != null && playerState != 2 &&
                playerState != 0 &&
                playerState != 6 &&
                playerState != 7) {
            return;
        }

        // Any existing player is released, saving its position, so a new one is built; the spinner
        // and player view replace the thumbnail.
        releasePlayer();
        setViewVisibility(progressView, true);
        setViewVisibility(thumbnailView, false);
        setViewVisibility(playerView, true);
        // requestAudioFocusAndPlay sets state 2 when focus is granted, so in that state the player
        // is prepared directly; otherwise the state becomes 1 and preparing waits for focus.
        if (playerState == 2) {
            preparePlayer();
        } else {
            setPlayerState(1);
            requestAudioFocusAndPlay(getAudioFocusManager(), true);
        }
    }

    /**
     * Completion handler; progressUpdater calls it once the clip end is passed. resuming is set so
     * the next preparePlayer skips the close broadcast and frame extraction; the scrubber is
     * reset, the start-over overlay is shown, and stopPlayback releases the player and brings back
     * the thumbnail. Progress ticks are removed before the callback hears of the completion.
     */
    void onComplete() {
        resuming = true;
        Logger2.logDebug("VideoPlayerView", "onComplete");
        seekBar.resetScrubber();
        thumbnailView.setOverlay(ContextCompat.getDrawable(getContext(), R.drawable.aquila_ic_video_player_startover_52dp));
        stopPlayback(true);
        // Cleared after stopPlayback has saved a position, so the next preparePlayer starts again
        // at the clip offset.
        resumePosition = -9223372036854775807L;
        if (playerState != 7) {
            setPlayerState(7);
        }
        rootLayout.removeCallbacks(progressUpdater);
        // Call callback if we have one
        if (callback != null) {
            callback.onPlaybackCompleted();
        }
        // Repeat mode replays by simulating a thumbnail tap, which calls play(); with no player
        // left, play() goes on to rebuild one.
        if (repeatMode) {
            thumbnailView.callOnClick();
        } else {
            setTranscriptVisible(false);
        }
        sendBroadcast2(VideoFragment.ICON_CHANGE_ACTION);
    }

    /**
     * Seek bar callback while scrubbing: moves the preview thumbnail when previews are enabled and
     * refreshes the section label.
     */
    @Override
    public void onPositionChanged(long progress, long maxProgress) {
        if (previewThumbnailVisible) {
            showPreviewThumbnail(progress, maxProgress);
        }
        updateSectionMarkers(progress, maxProgress);
    }

    /**
     * Logs, shows the start-over overlay, stops and hides the player through stopPlayback, then
     * hands the exception to the callback.
     */
    void onError(ExoPlaybackException ex) {
        Logger2.logErrorWithCause("VideoPlayerView", "onError", ex);
        thumbnailView.setOverlay(ContextCompat.getDrawable(getContext(), R.drawable.aquila_ic_video_player_startover_52dp));
        stopPlayback(true);
        // Close out by calling the callback if we have one
        if (callback != null) {
            callback.onPlaybackError(ex);
        }
    }

    /**
     * Hotspot answer tap. seeking stops clearPendingSeek from overriding the jump; the answer
     * start is sought as an absolute position, and its end and the check's jump time are recorded
     * for progressUpdater. Answer start and end must be non-null, since requireNonNull throws
     * otherwise.
     */
    @Override
    public void onPinClick(int pinId) {
        seeking = true;

        // Jump player to position of answer immediately
        List<Answer> answers = conceptCheck.getAnswers();
        // A pinId at or beyond the answer count skips the seek, but the controls are still
        // restored and playback resumes.
        if (pinId < answers.size()) {
            long startTime = MediaHelper.parseDurationToMillis(Objects.requireNonNull(answers.get(pinId).getStartTime()));
            // Capture the times for the answer
            answerEndMs = MediaHelper.parseDurationToMillis(Objects.requireNonNull(answers.get(pinId).getEndTime()));

            // Where to continue once the answer has been played
            answerJumpTimeMs = MediaHelper.parseDurationToMillis(conceptCheck.getJumpTime());

            // Set the player to the defined checkpoint for the answer
            player.seekTo(startTime);
        }

        // Flip UI to display playerView and hide the hotspot
        setViewVisibility(controlsContainer, true);
        setViewVisibility(hotspotView, false);
        hotspotView.clearPins();

        // Start scrubber timer at position after answer moved before initiating playback
        rootLayout.post(progressUpdater);
        play();
        questionShowing = false;
        answerSeekTimeMs = -1;
    }

    /**
     * Player paused: queues an accessibility focus event for the play button, hides the spinner,
     * sets state 5 and marks resuming so the next preparePlayer skips the broadcast and frame
     * extraction.
     */
    void onPause() {
        // A 0 ms postDelayed runs the announcement after the current message has finished.
        playButton.postDelayed(this::announcePlayButton, 0);
        Logger2.logDebug("VideoPlayerView", "onPause");
        setViewVisibility(progressView, false);
        setPlayerState(5);
        resuming = true;
    }

    /**
     * Returns null, not an empty list, when there is no player or no matching track. Only the
     * first index i with player.getRendererType(i) == 3 is searched. Only formats for which trackInfo.getTrackFormatSupport(...)
     * returns 4 and whose MIME type is SubRip or WebVTT are listed.
     */
    public List<CaptionTrack> getCaptionTracks() {
        List<CaptionTrack> captionTracks = null;
        if (player != null && trackSelector != null) {
            MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();
            if (trackInfo != null) {
                int captionGroupIndex = -1;
                // Find the renderer for captions
                for (int i = 0; i < trackInfo.length; i++) {
                    if (player.getRendererType(i) == 3) {
                        captionGroupIndex = i;
                        break;
                    }
                }

                TrackGroupArray groups = null;
                if (captionGroupIndex >= 0) {
                    groups = trackInfo.getTrackGroups(captionGroupIndex);
                }
                if (groups != null && groups.length > 0) {
                    // Iterate track groups and create track data
                    for (int trackGroupIndex = 0; trackGroupIndex < groups.length; trackGroupIndex++) {
                        TrackGroup group = groups.get(trackGroupIndex);
                        if (group != null) {
                            for (int formatIndex = 0; formatIndex < group.length; formatIndex++) {
                                if (trackInfo.getTrackFormatSupport(captionGroupIndex, trackGroupIndex, formatIndex) == 4) {
                                    Format format = group.getFormat(formatIndex);
                                    if (format != null) {
                                        if (TextUtils.equals("application/x-subrip", format.sampleMimeType) || TextUtils.equals("text/vtt", format.sampleMimeType)) {
                                            if (captionTracks == null) {
                                                captionTracks = new ArrayList<CaptionTrack>();
                                            }
                                            // Stores the renderer index as groupIndex, the group
                                            // as trackGroupIndex and the track as formatIndex;
                                            // setCaptionTrack reads them back with these meanings.
                                            captionTracks.add(CaptionTrack.create(format.id, format.language, captionGroupIndex, trackGroupIndex, formatIndex));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return captionTracks;
    }

    /**
     * Opens the question card on its own below the toolbar height, hiding the video and hotspots,
     * with the replay button shown.
     */
    @Override
    public void onQuestionClick() {
        setViewVisibility(playerView, false);
        setViewVisibility(hotspotView, false);

        android.widget.RelativeLayout.LayoutParams frameCardView = (android.widget.RelativeLayout.LayoutParams) questionCardView.getLayoutParams();
        frameCardView.topMargin = getResources().getDimensionPixelSize(R.dimen.video_player_toolbar_height);
        setViewVisibility(questionCardView, true);
        questionCardView.setReplayVisible(true);
    }

    /**
     * Playback started. The first call sets up chapters, total duration and the seek bar listener;
     * every call resizes the overlay, applies any pending continue seek, hides the spinner, sets
     * state 4 and restarts progress ticks.
     */
    void onPlay() {
        pauseButton.postDelayed(this::announcePauseButton, 0);
        Logger2.logDebug("VideoPlayerView", "onPlay");

        questionShowing = false;

        if (firstPlayPending) {
            if (videoChapter != null) {
                // Fall back to the player duration when the source has none
                if (videoSource != null && videoSource.getStartPosition() == -9223372036854775807L) {
                    videoSource.setStartPosition(getDuration());
                }
                seekBar.showVideoChapters(videoChapter, videoSource.getStartPosition());
            }
            // Example: end position 180000, player duration 600000 and clip offset 60000 give a
            // seek bar length of 120000; with an end position of 1 or less the whole player
            // duration is used.
            long durationLong = Math.min(videoSource.getEndPosition() != -9223372036854775807L ? videoSource.getEndPosition() : getDuration(), getDuration());
            int duration = (int) (videoSource.getEndPosition() > 1 ? durationLong - videoSource.getDurationMs() : getDuration());
            seekBar.setTotalDuration(duration);
            seekBar.setTimeBarChangeListener(this);
            firstPlayPending = false;
        }

        // Show correct dimensions for overlay
        updateOverlayLayout(getResources().getConfiguration().orientation);

        // If not already resumed from paused, then clear the pending seek and the player screen
        clearPendingSeek();
        // seeking is cleared only after clearPendingSeek has run, so the answer seek that led to
        // this onPlay is not undone.
        seeking = false;
        setViewVisibility(progressView, false);
        setPlayerState(4);
        // Restarts progress ticks; progressUpdater reposts itself while the state is 4.
        rootLayout.post(progressUpdater);
    }

    /**
     * Question card answer: follows the same seek-and-record steps as onPinClick, then restores
     * the video, resets the card and resumes, and finally centers the player vertically with no
     * top margin.
     */
    @Override
    public void onSubmit(int answerIndex) {
        seeking = true;

        // Jump player to position of the chosen answer
        List<Answer> answers = conceptCheck.getAnswers();
        if (answerIndex < answers.size()) {
            long startTime = MediaHelper.parseDurationToMillis(Objects.requireNonNull(answers.get(answerIndex).getStartTime()));
            answerEndMs = MediaHelper.parseDurationToMillis(Objects.requireNonNull(answers.get(answerIndex).getEndTime()));
            answerJumpTimeMs = MediaHelper.parseDurationToMillis(conceptCheck.getJumpTime());
            player.seekTo(startTime);
        }

        setViewVisibility(playerView, true);
        setViewVisibility(controlsContainer, true);
        setViewVisibility(questionCardView, false);
        questionCardView.resetCard();
        rootLayout.post(progressUpdater);
        play();
        questionShowing = false;
        android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_VERTICAL);
        layoutParams.topMargin = 0;
        playerView.setLayoutParams(layoutParams);
    }

    /**
     * True when a player exists and its playback state is 3; play() combines it with playerState 5
     * to decide on a plain resume.
     */
    private boolean isPlaying() {
        return player != null && player.getPlaybackState() == 3;
    }

    private void announcePlayButton() {
        playButton.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }

    private void announcePauseButton() {
        pauseButton.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }


    /**
     * Width of the whole display from system resources, not the width of this view.
     */
    private static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Null views are ignored; hidden means GONE, so the view takes no layout space.
     */
    private void setViewVisibility(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * Runs showHotspots 500 ms later, so the content frame it measures has been laid out.
     */
    private void showHotspotsDelayedPost() {
        new Handler().postDelayed(this::showHotspots, 500);
    }

    /**
     * Shows the hotspot overlay at the size of the player's content frame, clears old pins,
     * registers this view for pin taps and shows the question button.
     */
    protected void showHotspots() {
        // Show the VideoHotspotView
        setViewVisibility(hotspotView, true);

        // Make the dimensions of the hotspotView and videoPlayerView align
        Rect rectangle = new Rect();
        View window = playerView.findViewById(R.id.exo_content_frame);
        window.getDrawingRect(rectangle);
        android.widget.RelativeLayout.LayoutParams frame = (android.widget.RelativeLayout.LayoutParams) hotspotView.getLayoutParams();
        frame.width = rectangle.width();
        frame.height = rectangle.height();
        hotspotView.setLayoutParams(frame);
        hotspotView.clearPins();
        hotspotView.setPinListener(this);
        hotspotView.showQuestionButton();
    }

    /**
     * Sizes the hotspot view to the content frame and passes it the current concept check with
     * that frame's rectangle; showQuestionCardDelayed runs it after rotation.
     */
    protected void updateHotspotLayout() {
        // Make the dimensions of the hotspotView and videoPlayerView align
        Rect rectangle = new Rect();
        View window = playerView.findViewById(R.id.exo_content_frame);
        window.getDrawingRect(rectangle);
        android.widget.RelativeLayout.LayoutParams frame = (android.widget.RelativeLayout.LayoutParams) hotspotView.getLayoutParams();
        frame.width = rectangle.width();
        frame.height = rectangle.height();
        hotspotView.setLayoutParams(frame);

        hotspotView.setConceptCheck(conceptCheck, rectangle);
    }

    /**
     * One progress tick, posted on rootLayout. It does nothing without a player and skips the UI
     * work while the player duration is unknown. In order, a tick moves the scrubber, leaves an
     * answer clip for the jump time, stops for a concept check, updates the time labels, detects
     * the clip end and advances the transcript, and then works out the next delay. The paths that
     * jump, stop for a question or complete return early without reposting.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (player == null) {
                return;
            }

            long currentPosition = player.getCurrentPosition();
            long duration = player.getDuration();
            if (duration != -9223372036854775807L) {
                long startPosition = videoSource.getDurationMs();
                long endPosition = videoSource.getEndPosition() != -9223372036854775807L ? videoSource.getEndPosition() : duration;
                endPosition = Math.min(endPosition, duration);
                // Clip-relative position: the player position minus the offset from
                // videoSource.getDurationMs().
                long position = currentPosition - startPosition;
                seekBar.setScrubberPosition(position);

                // Once the answer clip has been played, jump to the point after the concept check
                if (answerEndMs > 0 && currentPosition > answerEndMs && answerJumpTimeMs > 0 && answerJumpTimeMs < duration) {
                    player.seekTo(answerJumpTimeMs);
                    answerEndMs = 0;
                    answerJumpTimeMs = 0;
                    return;
                }

                // Look for a concept check at the current position
                ConceptCheck cc = findConceptCheck(currentPosition);
                // Stored even when null, so conceptCheck always reflects the latest tick; the
                // concept-check times are compared with the absolute player position.
                conceptCheck = cc;
                if (cc != null) {
                    // pause() acts only in state 4; the updater is removed below, so it runs again
                    // only after something reposts it.
                    pause();

                    if (!questionShowing) {
                        // Remember where to resume once the question has been handled
                        answerSeekTimeMs = MediaHelper.parseDurationToMillis(conceptCheck.getEndTime());

                        // A check without a label uses hotspots over the video; a labelled check
                        // uses the question card in portrait, or gives the card its values and
                        // shows hotspots after a delay in landscape.
                        if (conceptCheck.getLabel() == null) {
                            // Show the hotspots over the video
                            setViewVisibility(hotspotView, true);
                            Rect rectangle = new Rect();
                            playerView.findViewById(R.id.exo_content_frame).getDrawingRect(rectangle);
                            android.widget.RelativeLayout.LayoutParams frame = (android.widget.RelativeLayout.LayoutParams) hotspotView.getLayoutParams();
                            frame.width = rectangle.width();
                            frame.height = rectangle.height();
                            hotspotView.setLayoutParams(frame);
                            hotspotView.setPinListener(VideoPlayerView.this);
                            hotspotView.setConceptCheck(conceptCheck, rectangle);
                        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            // On portrait mode, insert the QuestionCardView on top of the VideoPlayerView
                            android.widget.RelativeLayout.LayoutParams frame = (android.widget.RelativeLayout.LayoutParams) playerView.getLayoutParams();
                            frame.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            frame.topMargin = getResources().getDimensionPixelSize(R.dimen.video_player_toolbar_height);
                            ((android.widget.RelativeLayout.LayoutParams) questionCardView.getLayoutParams()).topMargin = 0;
                            setViewVisibility(questionCardView, true);
                            questionCardView.setListener(VideoPlayerView.this);
                            questionCardView.setValue(conceptCheck);
                        } else {
                            // On landscape mode, display VideoPlayerView and hotspots on the same screen
                            android.widget.RelativeLayout.LayoutParams frame = (android.widget.RelativeLayout.LayoutParams) playerView.getLayoutParams();
                            frame.topMargin = 0;
                            playerView.setLayoutParams(frame);
                            setViewVisibility(questionCardView, false);
                            questionCardView.setListener(VideoPlayerView.this);
                            questionCardView.setValue(conceptCheck);
                            showHotspotsDelayedPost();
                        }
                    }
                    // Stops further ticks while the question is open; onPlay, onContinue, onSubmit
                    // and onPinClick post the updater again.
                    rootLayout.removeCallbacks(progressUpdater);

                    // Remember we are questioning the user - used during onPlay.
                    questionShowing = true;
                    return;
                }

                // Labels show the clip-relative position and the clip length end minus offset.
                // Example: offset 60000, end 180000 and player at 90000 show 30000 ms of 120000
                // ms.
                TextView positionText = VideoPlayerView.this.positionText;
                if (positionText != null) {
                    positionText.setText(MediaHelper.formatDurationClock(getContext(), position, defaultTimeText));
                    positionText.setContentDescription(getResources().getString(R.string.video_accessibility_current_duration) + MediaHelper.formatDurationClock(getContext(), position, defaultTimeText));
                }

                TextView durationText = VideoPlayerView.this.durationText;
                if (durationText != null) {
                    durationText.setText(MediaHelper.formatDurationClock(getContext(), endPosition - startPosition, defaultTimeText));
                    durationText.setContentDescription(getResources().getString(R.string.video_accessibility_total_duration) + MediaHelper.formatDurationClock(getContext(), endPosition - startPosition, defaultTimeText));
                }

                TextView positionLandscapeText = VideoPlayerView.this.positionLandscapeText;
                if (positionLandscapeText != null) {
                    positionLandscapeText.setText(MediaHelper.formatDurationClock(getContext(), position, defaultTimeText));
                    positionLandscapeText.setContentDescription(getResources().getString(R.string.video_accessibility_current_duration) + MediaHelper.formatDurationClock(getContext(), position, defaultTimeText));
                }

                TextView durationLandscapeText = VideoPlayerView.this.durationLandscapeText;
                if (durationLandscapeText != null) {
                    durationLandscapeText.setText(MediaHelper.formatDurationClock(getContext(), endPosition - startPosition, defaultTimeText));
                    durationLandscapeText.setContentDescription(getResources().getString(R.string.video_accessibility_total_duration) + MediaHelper.formatDurationClock(getContext(), endPosition - startPosition, defaultTimeText));
                }

                // Playback has passed the end of the clip
                if (currentPosition > Math.min(duration, endPosition)) {
                    onComplete();
                    return;
                }
                if (transcriptItems != null && !transcriptItems.isEmpty()) {
                    updateTranscriptHighlight(Boolean.FALSE);
                }
            }

            // Schedule us to be called back
            long delayMs = 1000;

            // While playing with playWhenReady and playback state 3 at a speed above 0.1 and up to
            // 5, the next tick lines up with the next whole step of the clip-relative position;
            // otherwise 1000 ms stands. Example at 1.0x: period 1000 and position 2350 give 1000 −
            // 350 = 650 ms; at 2900 the 100 ms left is under the floor of period/5 = 200, so it
            // becomes 1100.
            if (player.getPlayWhenReady() && player.getPlaybackState() == 3) {
                float playSpeed = player.getPlaybackParameters().speed;
                if (!(playSpeed <= 0.1f)) {
                    if (playSpeed <= 5.0f) {
                        // Slow speeds shorten the period: 0.5x rounds 1/0.5 to 2, a 500 ms period,
                        // so position 2350 leaves 150 ms (not under 100), which the division by
                        // 0.5 makes 300 ms. Above about 0.67x, 1/speed rounds to 1 or 0 and the
                        // period stays 1000, so only the division applies: at 2x, 650 becomes 325.
                        long mediaTimeUpdatePeriodMs = 1000 / Math.max(1, Math.round(1.0f / playSpeed));
                        delayMs = mediaTimeUpdatePeriodMs - ((currentPosition - videoSource.getDurationMs()) % mediaTimeUpdatePeriodMs);
                        if (delayMs < (mediaTimeUpdatePeriodMs / 5)) {
                            delayMs += mediaTimeUpdatePeriodMs;
                        }
                        if (playSpeed != 1.0f) {
                            delayMs = (long) (delayMs / playSpeed);
                        }
                    } else {
                        // Don't choke the UI at very high speeds
                        delayMs = 200;
                    }
                }
            }

            // Only reschedule while playing
            if (getPlayerState() == 4) {
                rootLayout.postDelayed(progressUpdater, delayMs);
            }
        }
    };


    /**
     * Takes an absolute player position and ignores negative values. Without a player the value
     * becomes resumePosition; since it is not the sentinel, the next preparePlayer seeks there
     * unless the source's default offset is non-zero.
     */
    public void seekTo(long newPosition) {
        if (newPosition >= 0) {
            if (player != null) {
                player.seekTo(newPosition);
            } else {
                resumePosition = newPosition;
            }
        }
    }

    /**
     * Routes taps by view identity or id. A thumbnail tap while a question is pending clears the
     * hotspot pins when the question has no text, or shows the card again when it has, and then
     * calls play(). The close button hides the transcript and then calls callback.release().
     */
    @Override
    public void onClick(View view) {
        if (view == thumbnailView) {
            if (questionShowing) {
                if (conceptCheck.getQuestion() == null) {
                    hotspotView.clearPins();
                } else {
                    setViewVisibility(questionCardView, true);
                }
            }
            play();
        } else if (view == questionCardView) {
            callback.onQuestionClick();
        } else if (view.getId() == R.id.toggle_orientation) {
            callback.onOrientationToggle(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if (view.getId() == R.id.toggle_orientation_landscape) {
            callback.onOrientationToggle(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else if (view.getId() == R.id.toggle_picture_on_picture || view.getId() == R.id.toggle_picture_on_picture_landscape) {
            callback.onPictureInPicture();
        } else if (view == transcriptCloseButton) {
            setTranscriptVisible(false);
            if (callback != null) {
                callback.release();
            }
        }
    }

    /**
     * Re-applies the layout that depends on orientation: controls, overlay size, the question UI
     * or a centered player, and the transcript split.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateControlsLayout();
        updateOverlayLayout(newConfig.orientation);
        if (questionShowing) {
            // An empty question text takes the hotspot route; otherwise the card or the landscape
            // hotspots are laid out for the new orientation.
            if (TextUtils.isEmpty(conceptCheck.getQuestion())) {
                showQuestionCardDelayed();
            } else {
                updateQuestionLayout(newConfig.orientation);
            }
        } else {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && !isTranscriptShown) {
                android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(CENTER_IN_PARENT);
                playerView.setLayoutParams(layoutParams);
            }
        }
        setTranscriptVisible(isTranscriptShown);

        // Redraw the chapter markers for the new layout
        if (videoChapter != null) {
            // The markers are redrawn 100 ms later, once the seek bar has been laid out at its new
            // width.
            new Handler().postDelayed(() -> seekBar.showVideoChapters(videoChapter, videoSource.getStartPosition()), 100);
        }
    }

    /**
     * Stops progress ticks and shuts down frame extraction; extractFrames checks isShutdown
     * between frames, so a running extraction ends after its current frame.
     */
    @Override
    protected void onDetachedFromWindow() {
        rootLayout.removeCallbacks(progressUpdater);
        if (frameExecutor != null) {
            frameExecutor.shutdown();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Select, space and both enter keys notify the callback and are consumed; every other key goes
     * to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_SPACE
                && keyCode != KeyEvent.KEYCODE_ENTER && keyCode != KeyEvent.KEYCODE_NUMPAD_ENTER) {
            return super.onKeyDown(keyCode, event);
        }
        if (callback != null) {
            callback.onVideoReady();
        }
        return true;
    }

    /**
     * Stores the source and sets the start point, then either starts playback or shows the
     * thumbnail. Example: startTime 0 with clip offset 60000 and end 180000 gives resumePosition
     * 60000, and startTime 200000 is capped to 180000. The thumbnail URI is kept in videoUri and
     * given to the question card.
     */
    public void setSource(VideoSource videoSource, Uri thumbnailUri, boolean play, long startTime) {
        this.videoSource = videoSource;
        this.videoUri = thumbnailUri;
        questionCardView.setThumbnailUri(thumbnailUri);
        resumePosition = Math.max(startTime, videoSource.getDurationMs());
        long endTime = videoSource.getEndPosition();
        if (endTime != -9223372036854775807L && endTime > 0) {
            resumePosition = Math.min(resumePosition, endTime);
        }

        if (thumbnailView != null && thumbnailUri != null) {
            ImageLoader.loadThumbnail(String.valueOf(thumbnailUri), thumbnailView, true, true);
        }

        if (play) {
            play();
        } else {
            setViewVisibility(thumbnailView, true);
            setViewVisibility(progressView, false);
            setViewVisibility(playerView, false);
            setViewVisibility(questionCardView, false);
        }
    }

    public void setCallback(VideoPlayerControls callback) {
        if (callback != this.callback) {
            this.callback = callback;
        }
    }

    public void setCaptionTrack(CaptionTrack track) {
        // Disable the caption renderer's current selection, then select the new track
        if (player != null) {
            if (trackSelector != null && track != null) {
                // The local names differ from the fields: the renderer index comes from
                // track.groupIndex, the group within it from trackGroupIndex, and the track from
                // formatIndex.
                int trackGroupIndex = track.groupIndex;
                int trackIndex = track.trackGroupIndex;
                int trackFormatIndex = track.formatIndex;

                MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();
                TrackGroupArray groups = null;
                if (trackInfo != null) {
                    groups = trackInfo.getTrackGroups(trackGroupIndex);
                }

                // We have a mapped track group, enable this selection
                if (groups != null) {
                    MappingTrackSelector.SelectionOverride selectionOverride = new MappingTrackSelector.SelectionOverride(defaultCaptionListener, trackIndex, trackFormatIndex);
                    // The caption renderer is switched on before the override is set, so a
                    // renderer that was disabled renders the chosen track.
                    trackSelector.setRendererDisabled(trackGroupIndex, false);
                    trackSelector.setSelectionOverride(trackGroupIndex, groups, selectionOverride);
                }
            }
        }
    }

    /**
     * Sets a fixed caption size in pixels from an integer resource on each call, then shows or
     * hides the subtitle view; INVISIBLE keeps its layout space.
     */
    public void setEnableCaptions(boolean enable) {
        if (playerView != null) {
            SubtitleView subtitleView = playerView.getSubtitleView();
            if (subtitleView != null) {
                subtitleView.setFixedTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getInteger(R.integer.aquila_video_cc_font_size));
                subtitleView.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    /**
     * Switches the player view's controller on or off, but only when the value changes.
     */
    public void setEnableMediaControls(boolean enabled) {
        if (mediaControlsEnabled != enabled) {
            mediaControlsEnabled = enabled;
            playerView.setUseController(enabled);
        }
    }

    /**
     * Pitch stays at 1.0 whatever the speed.
     */
    protected void setPlayerParameters(SimpleExoPlayer player) {
        player.setPlaybackParameters(new PlaybackParameters(speed, 1.0f));
    }

    /**
     * The callback hears only of real changes, but the screen-on and controller settings below are
     * applied on every call.
     */
    @Override
    public void setPlayerState(int playerState) {
        if (playerState != this.playerState) {
            this.playerState = playerState;
            // Notify callback if we have one
            if (callback != null) {
                callback.onStateChanged(playerState);
            }
        }

        // States 1 and 4 keep the screen on; states 5, 6 and 7 turn it off if it was on; any other
        // state leaves it as it is.
        if (playerState == 1 || playerState == 4) {
            setKeepScreenOn(true);
        } else if (getKeepScreenOn() && (playerState == 5 ||
                playerState == 6 ||
                playerState == 7)) {
            setKeepScreenOn(false);
        }
        // Entering state 4 with accessibility on sets a 0 ms controller timeout and shows the
        // controls; otherwise the timeout is 3000 ms.
        if (playerState == 4) {
            if (AccessibilityAnnouncer.isAccessibilityEnabled(getContext())) {
                playerView.setControllerShowTimeoutMs(0);
                playerView.showController();
            } else {
                playerView.setControllerShowTimeoutMs(3000);
            }
        }
    }

    /**
     * A new speed is applied to the current player at once; without a player it takes effect when
     * preparePlayer creates one.
     */
    public void setSpeed(float newSpeed) {
        if (newSpeed != getSpeed()) {
            speed = newSpeed;
            if (player != null) {
                setPlayerParameters(player);
            }
        }
    }

    /**
     * Keeps a copy for highlighting and computes the highlight for the current position (nothing
     * happens without a player). It then hands the list to the adapter, redraws it and opens the
     * transcript panel.
     */
    public void setTranscript(ArrayList<TranscriptItem> items) {
        transcriptItems = new ArrayList<>(items);
        updateTranscriptHighlight(true);
        transcriptAdapter.setTranscriptItemList(items);
        transcriptAdapter.notifyDataSetChanged();
        // make transcript visible once data is set.
        setTranscriptVisible(true);
    }

    @Override
    public void setVolumeLevel(float newVolume) {
        if (player != null) {
            player.setVolume(newVolume);
        }
    }

    /**
     * Stop requested from outside: shows the play icon on the thumbnail, broadcasts the icon
     * change, turns the shared broadcast flag off and returns the position saved by stopPlayback.
     */
    @Override
    public long stop() {
        thumbnailView.setOverlay(ContextCompat.getDrawable(getContext(), R.drawable.ic_video_play_filled_white_48dp));
        sendBroadcast2(VideoFragment.ICON_CHANGE_ACTION);
        playbackBroadcastEnabled = false;
        return stopPlayback(true);
    }

    /**
     * Acts only in states other than 0, 6 and 7. The state becomes 7 and, when pause is true, the
     * thumbnail replaces the video. Returns resumePosition, which is the sentinel when the player
     * was not seekable.
     */
    long stopPlayback(boolean pause) {
        // Nothing to stop when the player is idle or already stopped
        if (playerState != 0 &&
                playerState != 6 &&
                playerState != 7) {
            // A playing player is paused before release, so releasePlayer then saves its position.
            if (playerState == 4) {
                pause();
            }

            releasePlayer();
            setPlayerState(7);
            if (pause) {
                setViewVisibility(thumbnailView, true);
                setViewVisibility(progressView, false);
                setViewVisibility(playerView, false);
                setViewVisibility(questionCardView, false);
            }
        }
        return resumePosition;
    }

    /**
     * Without a player this returns the saved resume position, which may be the sentinel.
     */
    public long getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : resumePosition;
    }

    /**
     * 0 when no player exists; before its duration is known the player can report the sentinel,
     * which progressUpdater checks for.
     */
    public long getDuration() {
        return player != null ? player.getDuration() : 0L;
    }

    @Override
    public int getPlayerState() {
        return playerState;
    }

    public int getPlaylistPosition() {
        return 0;
    }

    public boolean getRepeatMode() {
        return repeatMode;
    }

    public float getSpeed() {
        return speed;
    }

    public float getVolumeLevel() {
        return player != null ? player.getVolume() : 0;
    }

    /**
     * Same forwarding as dispatchSeekTo, for seeks requested from outside; ignored without a
     * player.
     */
    public void seekInPlayer(long seekTo) {
        if (player != null) {
            if (callback != null) {
                if (seekTo > player.getCurrentPosition()) {
                    callback.showControls(seekTo);
                } else {
                    callback.setDuration(seekTo);
                }
            }
            player.seekTo(player.getCurrentWindowIndex(), seekTo);
            seekBar.setScrubberPosition(player.getCurrentPosition() - videoSource.getDurationMs());
        }
    }

    public void setRepeatMode(boolean repeat) {
        repeatMode = repeat;
    }

    /**
     * Read by findConceptCheck, updateSectionMarkers, onPlay and onConfigurationChanged; chapters
     * are first drawn at the first onPlay only if this has been set by then.
     */
    public void setVideoChaptering(VideoChapter videoChapter) {
        this.videoChapter = videoChapter;
    }

    /**
     * Show or hide transcript on screen - set layout as per orientation
     */
    public void setTranscriptVisible(boolean show) {
        isTranscriptShown = show;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            contentContainer.setOrientation(LinearLayout.VERTICAL);
            // Portrait stacks the views vertically: with zero weights the player wraps its height
            // while the transcript matches the parent, and a hidden transcript lets the player
            // match the parent.
            contentContainer.setWeightSum(0);
            if (show) {
                rootLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0));
                transcriptContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0));
            } else {
                rootLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0));
            }
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            contentContainer.setOrientation(LinearLayout.HORIZONTAL);
            // Landscape splits the width in half with weights 1 and 1 out of 2; hiding the
            // transcript gives the player the full weight of 2.
            contentContainer.setWeightSum(2);
            if (show) {
                rootLayout.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                transcriptContainer.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

            } else {
                rootLayout.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2));
            }
        }

        // Any orientation other than portrait or landscape skips the layout above, but the margin
        // and visibility below are still applied.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentContainer.getLayoutParams();
        if (show) {
            layoutParams.topMargin = getActionBarSize();
            transcriptContainer.setVisibility(VISIBLE);
        } else {
            layoutParams.topMargin = 0;
            transcriptContainer.setVisibility(GONE);
        }
    }

    /**
     * Takes effect at the next preparePlayer, which starts frame extraction, and at the next scrub
     * callbacks.
     */
    public void setPreviewThumbnail(boolean previewThumbnail) {
        previewThumbnailVisible = previewThumbnail;
    }

    /**
     * Value holder for one caption track found by getCaptionTracks; its three indices locate the
     * track in the selector's mapped track info and are what setCaptionTrack needs.
     */
    public static class CaptionTrack {

        public String trackId;

        public String language;

        /**
         * Index of the caption renderer in the mapped track info.
         */
        public int groupIndex;

        /**
         * Index of the track group within that renderer.
         */
        public int trackGroupIndex;

        /**
         * Index of the track within that group.
         */
        public int formatIndex;

        /**
         * The trackIndex parameter is stored in trackGroupIndex.
         */
        static CaptionTrack create(String trackId, String language, int groupIndex, int trackIndex, int formatIndex) {
            CaptionTrack track = new CaptionTrack();
            track.trackId = trackId;
            track.language = language;
            track.groupIndex = groupIndex;
            track.trackGroupIndex = trackIndex;
            track.formatIndex = formatIndex;
            return track;
        }

        @Override
        public String toString() {
            // Only the id and language appear in the text; the indices are left out.
            return String.format("Track { id: %s, lang: %s }", trackId, language);
        }
    }

}
