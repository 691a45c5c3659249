/*
 * Plays one video source inside a fragment built from newInstance arguments, and adds a settings
 * menu, bottom-sheet option pickers and picture-in-picture controls around the player view.
 * onCreate reads the arguments and parses transcript items. onViewCreated sets the process-wide
 * cookie policy and finds the player view. onActivityCreated picks up the host activity's
 * listeners, trims the source to a matching clip and starts the player. Player callbacks then
 * drive toolbar visibility and report play, pause, scrub and progress events. The option fields
 * remember each sheet's last pick so a reopened sheet can mark it, and optionsSheet holds the
 * sheet on screen.
 */
package com.dratetia.aquila.media.video;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Rational;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dratetia.aquila.common.UserAction;
import com.dratetia.aquila.common.data.Answer;
import com.dratetia.aquila.common.data.Clip;
import com.dratetia.aquila.common.data.ConceptCheck;
import com.dratetia.aquila.common.data.VideoChapter;
import com.dratetia.aquila.media.R;
import com.dratetia.aquila.media.gallery.data.AudioDescription;
import com.dratetia.aquila.media.gallery.data.Transcript;
import com.dratetia.aquila.media.video.source.ExtractorSource;
import com.dratetia.aquila.media.video.source.HlsSource;
import com.dratetia.aquila.media.video.widget.VideoPlayerControlsAdapter;
import com.dratetia.aquila.media.video.widget.VideoPlayerView;

import app.media3.Logger2;
import app.media3.MediaHelper;
import app.media3.UrlNormalizer;
import playback.TranscriptParser;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A {@link Fragment} that plays a video using {@link VideoPlayerView}.
 */
public class VideoFragment extends Fragment implements DialogInterface.OnDismissListener{
    /**
     * Intent action strings for the picture-in-picture buttons; each PendingIntent built below
     * broadcasts one of these, so whatever receives them must filter on the same strings.
     */
    public static String PLAY_PAUSE_ACTION="PIP_PLAY_PAUSE_ACTION";
    public static String FORWARD_ACTION="PIP_BROADCAST_FORWARD_ACTION";
    public static String BACKWARD_ACTION="PIP_BROADCAST_BACKWARD_ACTION";
    public static String ICON_CHANGE_ACTION="PIP_BROADCAST_ICON_CHANGE_ACTION";
    /**
     * A ten-second step in milliseconds; seekBy does not read this field and adds whatever amount
     * its caller passes.
     */
    public static int SEEK_STEP_MS = 10000;
    public static String CLOSE_ACTION = "PIP_CLOSE";
    protected VideoSource videoSource;
    protected String clipId;
    /**
     * Chapter navigation whose clips and concept checks are rewritten in onActivityCreated when
     * clipId matches one of its clips.
     */
    protected VideoChapter videoChapter;
    protected String thumbnailUrl;
    /**
     * Both booleans are overwritten from the arguments in onCreate, so their true defaults only
     * hold when the fragment has no arguments; a missing key reads back as false.
     */
    protected boolean previewThumbnail = true;
    private boolean acceptAllCookies = true;
    protected List<AudioDescription> audioDescriptions;
    protected List<Transcript> transcripts;
    /**
     * Row index last picked in each option sheet. Row 0 is the first row, which for the audio,
     * caption and transcript sheets is the default entry inserted at the front. speedOption starts
     * at 2, the 1f entry of the speed table.
     */
    protected int repeatOption = 0;
    protected int speedOption = 2;
    protected int captionOption = 0;
    protected int audioOption = 0;
    protected int transcriptOption = 0;
    protected VideoPlayerView playerView;
    /**
     * Set by the first stopPlayback call so that the inactive-player path reports VIDEO_CLOSE only
     * once.
     */
    private boolean stopped = false;
    /**
     * True while picture-in-picture is in use; onPause then leaves the video playing.
     */
    private boolean inPip = false;
    protected VideoPlayerListener playerListener;
    protected PlaybackCompleteListener activityListener;
    /**
     * The bottom sheet currently shown, or null after onDismiss has cleared it.
     */
    protected BottomSheetDialog optionsSheet;
    /**
     * Assigned only in onPrepareOptionsMenu; setPipState dereferences it, so the menu must have
     * been prepared before that call.
     */
    private MenuItem settingsMenuItem;

    private OnClickListener speedClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Drops clicks that arrive once the fragment is detached or being removed, so no
            // player call is made while it is leaving its activity.
            if(!isAdded() || isRemoving()){
                return;
            }

            if(optionsSheet != null){
                optionsSheet.dismiss();
            }

            // Row index maps straight into this table: row 0 gives 2f and the default speedOption
            // 2 gives 1f. Rows come from the video_speed_options array, so that array's order must
            // match this table.
            final float[] speeds = new float[] {2f, 1.5f, 1f, 0.75f, 0.5f};
            // With useTags false, OptionAdapter tags each row with its Integer position; any other
            // tag gives -1, which the range check below drops.
            final int optionId = view != null && view.getTag() != null && view.getTag() instanceof Integer ? (int) view.getTag() : -1;
            if(optionId >= 0 && optionId < speeds.length){
                speedOption = optionId;
                playerView.setSpeed(speeds[optionId]);
                if (playerListener != null) {
                    playerListener.onSpeedChanged(speeds[optionId]);
                }
            }
        }
    };

    private OnClickListener repeatClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            if(!isAdded() || isRemoving()){
                return;
            }
            if(optionsSheet != null){
                optionsSheet.dismiss();
            }
            final int optionId = view != null && view.getTag() != null && view.getTag() instanceof Integer ? (int) view.getTag() : -1;
            // Only rows 0 and 1 are accepted: row 0 turns repeat off and row 1 turns it on.
            if(optionId >= 0 && optionId < 2){
                repeatOption = optionId;
                if(optionId > 0){
                    playerView.setRepeatMode(true);
                }
                else{
                    playerView.setRepeatMode(false);
                }
            }
        }
    };

    public VideoFragment() {
        // Required empty public constructor
    }

    /**
     * Packs every input into the argument bundle so the system can recreate the fragment. The two
     * lists are cast to ArrayList, so callers must pass ArrayList instances of Parcelable items.
     * setHasOptionsMenu(true) makes the fragment contribute the settings menu.
     */
    public static VideoFragment newInstance(VideoSource videoSource, String clipId, VideoChapter videoChapter, String thumbnailUrl,
                                            List<AudioDescription> audioDescriptions, List<Transcript> transcript,
                                            boolean acceptAllCookies, boolean previewThumbnail) {
        VideoFragment fragment = new VideoFragment();
        Bundle args = new Bundle();
        args.putParcelable("VideoFragment.VIDEO_SOURCE", videoSource);
        args.putString("VideoFragment.VIDEO_CLIP_ID", clipId);
        args.putParcelable("VideoFragment.VIDEO_CHECK", videoChapter);
        args.putString("VideoFragment.THUMBNAIL_URL", thumbnailUrl);
        args.putParcelableArrayList("VideoFragment.AUDIO_DESCRIPTION", (ArrayList<? extends Parcelable>) audioDescriptions);
        args.putParcelableArrayList("VideoFragment.TRANSCRIPT", (ArrayList<? extends Parcelable>) transcript);
        args.putBoolean("VideoFragment.ACCEPT_ALL_COOKIES", acceptAllCookies);
        args.putBoolean("VideoFragment.PREVIEW_THUMBNAIL", previewThumbnail);
        fragment.setArguments(args);
        fragment.setHasOptionsMenu(true);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if(args != null){
            videoSource = args.getParcelable("VideoFragment.VIDEO_SOURCE");
            clipId = args.getString("VideoFragment.VIDEO_CLIP_ID");
            videoChapter = args.getParcelable("VideoFragment.VIDEO_CHECK");
            thumbnailUrl = args.getString("VideoFragment.THUMBNAIL_URL");
            audioDescriptions = args.getParcelableArrayList("VideoFragment.AUDIO_DESCRIPTION");
            transcripts = args.getParcelableArrayList("VideoFragment.TRANSCRIPT");
            acceptAllCookies = args.getBoolean("VideoFragment.ACCEPT_ALL_COOKIES");
            previewThumbnail = args.getBoolean("VideoFragment.PREVIEW_THUMBNAIL");
        }

        // Parse each transcript's source into its items
        if(transcripts!= null && !transcripts.isEmpty()){
            // Replaces each transcript's item list with the result of parsing its normalized src.
            // The objects are the ones held in the arguments, so the parsed items travel with
            // them. buildSettingsOptions later offers transcripts only if the first one produced
            // items.
            for (int i = 0; i < transcripts.size(); i++){
                transcripts.get(i).transcriptItemList = TranscriptParser.Companion.loadTranscript(UrlNormalizer.Companion.
                        normalizeUrl(transcripts.get(i).src));
            }

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // CookieHandler's default is process-wide, so this policy applies to every java.net
        // connection in the app, not only this player. An existing CookieManager is reused so its
        // stored cookies survive; otherwise a new one is installed.
        if(acceptAllCookies) {
            CookieHandler currentHandler = CookieHandler.getDefault();
            if(currentHandler instanceof CookieManager) {
                ((CookieManager) currentHandler).setCookiePolicy(CookiePolicy.ACCEPT_ALL);
            } else {
                CookieManager cookieManager = new CookieManager();
                cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
                CookieHandler.setDefault(cookieManager);
            }
        }
        // playerView stays null until this point; onActivityCreated, the option sheets and the PiP
        // builders all use it.
        playerView = view.findViewById(R.id.video);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_video_player, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            showOptionsSheet();
            return true;
        } else if (id == android.R.id.home) {
            // Home stops playback with saveState false; stopPlayback only logs that flag.
            stopPlayback(false);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The settings item is shown only while the player is active, so it stays hidden before
        // playback starts and in states 6 and 7.
        final boolean playerActive = isPlayerActive();
        settingsMenuItem =  menu.findItem(R.id.action_settings);
        settingsMenuItem.setVisible(playerActive);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Activity activity;
        if((activity = getActivity()) != null){
            // The host activity may implement either listener, neither or both; a null listener
            // turns the matching notifications below into no-ops.
            playerListener = activity instanceof VideoPlayerListener ? (VideoPlayerListener) activity : null;
            activityListener = activity instanceof PlaybackCompleteListener ? (PlaybackCompleteListener) activity : null;
        }

        if(videoSource != null) {
            playerView.setCallback(new VideoPlayerControlsAdapter() {
                @Override
                public void setControlsVisible(boolean showControls) {
                    // Callbacks that arrive while the fragment is not resumed are ignored, so a
                    // paused host gets no toolbar changes.
                    if (!isResumed()) {
                        return;
                    }
                    boolean showToolbar = true;
                    // The toolbar is hidden along with the controls only while the player is
                    // active; when the player is idle it stays visible.
                    if(!showControls && isPlayerActive()){
                        showToolbar = false;
                    }
                    updateToolbarVisibility(showToolbar, false);
                }

                @SuppressLint("SwitchIntDef")
                @Override
                public void onStateChanged(int state) {
                    if (!isResumed()) {
                        return;
                    }
                    // Maps raw player states: 5 reports PAUSE, 4 hides the toolbar and reports
                    // PLAY, and 7 shows the toolbar again. Every state, listed or not, also sends
                    // a progress update below.
                    switch (state) {
                        case 5:
                            notifyPlayerStateChange(UserAction.PAUSE, playerView.getCurrentPosition());
                            break;
                        case 4:
                            updateToolbarVisibility(false, true);
                            notifyPlayerStateChange(UserAction.PLAY, playerView.getCurrentPosition());
                            break;
                        case 7:
                            updateToolbarVisibility(true, true);
                            break;
                    }
                    if (playerListener != null) {
                        playerListener.sendVideoProgress(videoSource.getId(), playerView.getCurrentPosition(), playerView.getDuration());
                    }
                }

                @Override
                public void onOrientationToggle(int orientation) {
                    getActivity().setRequestedOrientation(orientation);
                    if (playerListener != null) {
                        // Only SENSOR_LANDSCAPE counts as entering full screen; every other
                        // requested orientation is reported as closing it.
                        if(orientation ==ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE){
                            playerListener.onFullScreenModeTapped();
                        }else {
                            playerListener.onCloseFullScreenModeTapped();
                        }
                    }
                }

                @Override
                public void onPlaybackCompleted() {
                    if (activityListener != null) {
                        activityListener.onPlaybackComplete();
                    }
                    // Resets the transcript pick so that the transcript sheet reopens with the
                    // default row checked.
                    transcriptOption = 0;


                }

                @Override
                public void onPlaybackError(Throwable e) {
                    if (!isResumed()) {
                        return;
                    }
                    updateToolbarVisibility(true, true);
                }

                @Override
                public void onQuestionClick() {
                    updateToolbarVisibility(true, true);
                }

                @Override
                public void onPictureInPicture() {
                    enterPip();
                }

                @Override
                public void showControls(long playerPosition) {
                    // Reported as a forward scrub, with the given position sent under "destination
                    // timestamp".
                    notifyPlayerStateChange(UserAction.VIDEO_SCRUB_FORWARD, playerPosition);
                }

                @Override
                public void release() {
                    transcriptOption = 0;
                }

                @Override
                public void setDuration(long playerPosition) {
                    // Reported as a rewind scrub, with the given position sent under "destination
                    // timestamp".
                    notifyPlayerStateChange(UserAction.VIDEO_SCRUB_REWIND, playerPosition);
                }
            });
            // Finds the clip whose id equals clipId and trims the source to it; if no clip
            // matches, the source and chapter keep their full ranges.
            if(clipId != null && videoChapter != null && videoChapter.getNavigation() != null && videoChapter.getNavigation().getClips() != null) {
                for (Clip clip : videoChapter.getNavigation().getClips()) {
                    if (clip.getId().equals(clipId)) {
                        // The parsed in-time is stored as durationMs and the parsed out-time as
                        // the end, so the start becomes out minus in. For example, in 60000 and
                        // out 180000 give a start of 120000.
                        videoSource.setDurationMs(MediaHelper.parseDurationToMillis(clip.getInTime()));
                        videoSource.setEndPosition(MediaHelper.parseDurationToMillis(clip.getOutTime()));
                        videoSource.setStartPosition(videoSource.getEndPosition() - videoSource.getDurationMs());
                        // Sections are dropped, and concept checks are cut to those lying between
                        // durationMs and the end position. With the numbers above, that means
                        // checks inside 60000..180000.
                        videoChapter.getNavigation().setSections(null);
                        videoChapter.getNavigation().setConceptChecks(filterConceptChecks(videoChapter, videoSource.getDurationMs(), videoSource.getEndPosition()));
                        break;
                    }
                }
            }
            playerView.setVideoChaptering(videoChapter);
            // Captions start off; showCaptionOptions turns them on only when a track row is
            // picked.
            playerView.setEnableCaptions(false);
            playerView.setPreviewThumbnail(previewThumbnail);
            playerView.setSource(videoSource, MediaHelper.parseUri(thumbnailUrl), true, 0);
            if(playerListener != null){
                // VIDEO_OPEN is sent once the source has been handed to the player, with no extras
                // bundle.
                playerListener.onPlayerStateChange(UserAction.VIDEO_OPEN, null);
            }

            // A null or empty content value gives an empty accessibility description.
            String accessibilityText = videoSource.getContent() != null && !videoSource.getContent().toString().isEmpty() ? videoSource.getContent().toString() : "";
            playerView.setContentDescription(accessibilityText);
        }
        else{
            if(playerListener != null){
                // Without a source nothing is played, and the listener gets the unknown-playback
                // error string with false.
                playerListener.onPlayerError(getString(R.string.error_video_media_playback_unknown), false);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses only while playing (state 4) and outside picture-in-picture, so a PiP window
        // keeps playing while the activity is paused.
        if (playerView != null && playerView.getPlayerState() == 4 && !inPip) {
            playerView.pause();
        }
    }

    @Override
    public void onStop() {
        // onStop and onDestroy both call stopPlayback; the stopped flag keeps the second call from
        // reporting another close once the player is inactive.
        stopPlayback(true);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        stopPlayback(true);
        super.onDestroy();
    }

    private boolean isPlayerActive() {
        // A missing player view counts as state 0, which is inactive, like states 6 and 7.
        int state = playerView != null ? playerView.getPlayerState() : 0;
        return state != 0 && state != 6 && state != 7;
    }

    /**
     * The start is compared with markIn and the end with markOut. With markIn 120000 and markOut
     * 180000, a range of 130000 to 170000 passes, and a start of 110000 fails.
     */
    private boolean isInTimeRange(String target, String source, long markIn, long markOut) {
        return MediaHelper.parseDurationToMillis(target) >= markIn && MediaHelper.parseDurationToMillis(source) <= markOut;
    }

    private void onOptionSelected(View view) {
        // Main-sheet rows carry their VideoOption as the tag. A row is identified by comparing its
        // title, ignoring case, with the localized strings; any title that matches none of them,
        // including speed, opens the speed sheet.
        VideoOption selectedOption = (VideoOption) view.getTag();
        if (selectedOption.getTitle().equalsIgnoreCase(getResources().getString(R.string.video_option_audio))) {
            showAudioDescriptionOptions();
        } else if (selectedOption.getTitle().equalsIgnoreCase(getResources().getString(R.string.video_option_subtitle_cc))) {
            showCaptionOptions();
        } else if(selectedOption.getTitle().equalsIgnoreCase(getResources().getString(R.string.video_option_Transcript))){
            showTranscriptOptions();
        } else if (selectedOption.getTitle().equalsIgnoreCase(getResources().getString(R.string.video_option_auto_reply))) {
            showReplayOptions();
        } else {
            showSpeedOptions();
        }
    }

    /**
     * Builds the main menu in display order: audio, captions, speed, transcript, replay. Speed and
     * replay always appear. The others need their data, and audio and transcript also need an
     * active player.
     */
    private ArrayList<VideoOption> buildSettingsOptions() {
        ArrayList<VideoOption> options = new ArrayList<>();
        if (audioDescriptions != null && !audioDescriptions.isEmpty() && isPlayerActive()) {
            options.add(new VideoOption(getResources().getString(R.string.video_option_audio), R.drawable.ic_video_player_settings_audio_white_20dp));
        }

        List<VideoPlayerView.CaptionTrack> captionTracks = playerView.getCaptionTracks();
        if (captionTracks != null && !captionTracks.isEmpty()) {
            options.add(new VideoOption(getResources().getString(R.string.video_option_subtitle_cc), R.drawable.ic_video_player_settings_caption_white_18dp));
        }

        options.add(new VideoOption(getResources().getString(R.string.video_option_speed), R.drawable.ic_video_player_settings_speed_white_18dp));

        // The presence check looks only at the first transcript's parsed items, while the
        // transcript sheet lists every transcript.
        if(transcripts!= null && !transcripts.isEmpty() && transcripts.get(0).transcriptItemList != null && transcripts.get(0).transcriptItemList.size() > 0 && isPlayerActive() ) {
               options.add(new VideoOption(getResources().getString(R.string.video_option_Transcript), R.drawable.ic_video_player_settings_transcript_white_24dp));
            }
        options.add(new VideoOption(getResources().getString(R.string.video_option_auto_reply), R.drawable.aquila_ic_video_player_startover_18dp));

        return options;
    }

    /**
     * Keeps a concept check only if its own range lies within markIn..markOut and so does every
     * answer that has both times set. Null answers and answers missing a time are not checked. A
     * null list of checks yields an empty list.
     */
    private ArrayList<ConceptCheck> filterConceptChecks(VideoChapter videoChapter, long markIn, long markOut) {
        ArrayList<ConceptCheck> ccheck = new ArrayList<>();
        if (videoChapter.getNavigation().getConceptChecks() != null) {
            for (ConceptCheck conceptCheck : videoChapter.getNavigation().getConceptChecks()) {
                if (isInTimeRange(conceptCheck.getStartTime(), conceptCheck.getEndTime(), markIn, markOut)) {
                    List<Answer> answers = conceptCheck.getAnswers();
                    boolean ans = true;
                    if (answers != null) {
                        for (Answer answer : answers) {
                            if (answer != null && answer.getStartTime() != null && answer.getEndTime() != null && !isInTimeRange(answer.getStartTime(), answer.getEndTime(), markIn, markOut)) {
                                ans = false;
                                break;
                            }
                        }
                    }
                    if (ans)
                        ccheck.add(conceptCheck);
                }
            }
        }
        return ccheck;
    }

    private void notifyPlayerStateChange(UserAction userAction, long timeStamp) {
        Bundle bundle = new Bundle();
        // PLAY and PAUSE carry the position under "timestamp"; every other action carries it under
        // "destination timestamp". Either way the value is the position in milliseconds as a
        // decimal string.
        if(userAction == UserAction.PLAY || userAction ==UserAction.PAUSE ){
            bundle.putString("timestamp", String.valueOf(timeStamp));
        }else{
            bundle.putString("destination timestamp", String.valueOf(timeStamp));
        }
        // Nothing is sent before the player view exists, even when a listener is set.
        if (playerView != null && playerListener != null) {
            playerListener.onPlayerStateChange(userAction, bundle);
        }
    }

    private void showAudioDescriptionOptions() {
        // Row 0 is the default entry and each description follows it, so row i selects
        // audioDescriptions.get(i - 1).
        int count = audioDescriptions != null ? audioDescriptions.size() : 0;
        List<VideoOption> options = new ArrayList<>(1 + count);
        for (int i = 0; i < count; i++) {
            options.add(new VideoOption(audioDescriptions.get(i).getLabel(), 0));
        }
        options.add(0, new VideoOption(getString(R.string.video_player_audio_description_default), 0));
        optionsSheet = createOptionsSheet(options, new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isAdded() || isRemoving()){
                    return;
                }
                if(optionsSheet != null){
                    optionsSheet.dismiss();
                }

                final int optionId = view != null && view.getTag() != null && view.getTag() instanceof Integer ? (int) view.getTag() : -1;
                // Picking the already-selected row returns early, so the stream is not restarted.
                if(audioOption == optionId){
                    return;
                }

                audioOption = optionId;

                if(audioOption != 0) {
                    String url = UrlNormalizer.Companion.normalizeUrl(audioDescriptions.get(optionId - 1).getSrc());

                    // Case-insensitive test that the whole URL is one non-whitespace token ending
                    // in .m4v or .mp4. A matching URL is played through ExtractorSource, and any
                    // other through HlsSource.
                    Pattern pattern = Pattern.compile("([^\\s]+(\\.(?i)(m4v|mp4))$)");
                    Matcher matcher = pattern.matcher(url);
                    Uri uri;
                    if (matcher.matches()) {
                        // If the description URL and the main source point at the same resource
                        // once their queries are stripped, a description variant of the URI is
                        // built instead of using the URL as is.
                        uri = MediaHelper.clearQuery2(videoSource.getSrc()).toString()
                                .equals(MediaHelper.clearQuery2(MediaHelper.parseUri(url)).toString()) ?
                                MediaHelper.buildDescriptionUri(MediaHelper.parseUri(url)) : MediaHelper.parseUri(url);
                    } else {
                        uri = MediaHelper.clearQuery2(videoSource.getSrc()).toString()
                                .equals(MediaHelper.clearQuery2(MediaHelper.parseUri(url)).toString()) ?
                                MediaHelper.buildDescriptionM3u8UriFromString(url) : MediaHelper.buildM3u8UriFromString(url);
                    }
                    VideoSource source;
                    if (uri != null) {
                        if (!matcher.matches()) {
                            // The new source copies the main source's id, content, positions and
                            // offset, so the same clip range plays with the other audio.
                            source = new HlsSource(videoSource.getId(), videoSource.getContent(),
                                    uri, videoSource.getStartPosition(), videoSource.getDurationMs(), videoSource.getEndPosition(), videoSource.getDefaultOffset(), null);
                        } else {
                            source = new ExtractorSource(videoSource.getId(), videoSource.getContent(),
                                    uri, null, videoSource.getStartPosition(), 1000L * videoSource.getDurationMs(), videoSource.getEndPosition(), videoSource.getDefaultOffset(), null);
                        }
                        // The running playback is stopped before the replacement source is set.
                        playerView.stop();
                        playerView.setSource(source, MediaHelper.parseUri(thumbnailUrl), true, 0);
                    }
                }
                else{
                    // Row 0 restores the original source from the arguments.
                    playerView.stop();
                    playerView.setSource(videoSource, MediaHelper.parseUri(thumbnailUrl), true, 0);
                }
            }
        }, audioOption, false);
    }

    private void showCaptionOptions() {
        final List<VideoPlayerView.CaptionTrack> captionTracks = playerView.getCaptionTracks();
        final int trackCount = captionTracks != null ? captionTracks.size() : 0;
        List<VideoOption> options = new ArrayList<>(1 + trackCount);
        for (int i = 0; i < trackCount; i++) {
            // Each caption row shows its track's trackId, and row i maps to captionTracks.get(i -
            // 1).
            options.add(new VideoOption(captionTracks.get(i).trackId, 0));
        }
        options.add(0, new VideoOption(getString(R.string.video_player_caption_default), 0));
        optionsSheet = createOptionsSheet(options, new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isAdded() || isRemoving()){
                    return;
                }
                if(optionsSheet != null){
                    optionsSheet.dismiss();
                }

                Activity activity = getActivity();
                if (activity != null) {
                    activity.invalidateOptionsMenu(); // Re-runs onPrepareOptionsMenu().
                }

                String language = null;
                VideoPlayerView.CaptionTrack track = null;
                final int optionId = view != null && view.getTag() != null && view.getTag() instanceof Integer ? (int) view.getTag() : -1;
                // captionOption takes the row as is. Row 0 disables captions, and a row within the
                // track count selects that track and enables captions.
                captionOption = optionId;
                if(captionOption == 0){
                    playerView.setEnableCaptions(false);
                }
                else if((optionId -1) < trackCount){
                    track = captionTracks != null ? captionTracks.get(optionId -1) : null;
                    playerView.setCaptionTrack(track);
                    playerView.setEnableCaptions(true);
                }
                if (playerListener != null) {
                    // The listener gets the picked track's language, or null for the default row,
                    // plus whether any non-default row was chosen.
                    playerListener.onCaptionChange(track != null ? track.language : language, optionId > 0);
                }
            }
        }, captionOption, false);
    }

    private void showReplayOptions() {
        List<VideoOption> options = new ArrayList<>();
        // Rows come from the video_replay_options array, so its first two entries fix the meaning
        // of rows 0 and 1 in repeatClickListener.
        String[] voptions = getResources().getStringArray(R.array.video_replay_options);
        for (String option : voptions) {
            options.add(new VideoOption(option, 0));
        }
        optionsSheet = createOptionsSheet(options, repeatClickListener, repeatOption, false);
    }

    private void showSpeedOptions() {
        List<VideoOption> options = new ArrayList<>();
        // Rows come from the video_speed_options array; their positions index the speed table in
        // speedClickListener.
        String[] voptions = getResources().getStringArray(R.array.video_speed_options);
        for (String option : voptions) {
            options.add(new VideoOption(option, 0));
        }
        optionsSheet = createOptionsSheet(options, speedClickListener, speedOption, false);
    }

    private void showOptionsSheet() {
        // Selected index -1 marks no row, and tag mode true makes each row carry its VideoOption
        // for onOptionSelected.
        optionsSheet = createOptionsSheet(buildSettingsOptions(), new OnClickListener() {
            @Override
            public void onClick(View view) {
                onOptionSelected(view);
            }
        },-1, true);
    }

    private void showTranscriptOptions() {
        final int count = transcripts != null ? transcripts.size() : 0;
        List<VideoOption> options = new ArrayList<>(1 + count);
        for (int i = 0; i < count; i++) {
            VideoOption option;
            // Without a label, the row shows the language name written in that language; for
            // example, lang "fr" shows "français".
            if (transcripts.get(i).label != null) {
                option = new VideoOption(transcripts.get(i).label, 0);
            } else {
                Locale loc = new Locale(transcripts.get(i).lang);
                String language = loc.getDisplayLanguage(loc);
                option = new VideoOption(language, 0);
            }
            options.add(option);
        }
        options.add(0, new VideoOption(getString(R.string.video_player_caption_default), 0));
        optionsSheet = createOptionsSheet(options, new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isAdded() || isRemoving()){
                    return;
                }
                if(optionsSheet != null){
                    optionsSheet.dismiss();
                }

                final int optionId = view != null && view.getTag() != null && view.getTag() instanceof Integer ? (int) view.getTag() : -1;
                // Picking the current row again does nothing.
                if(transcriptOption == optionId){
                    return;
                }
                transcriptOption = optionId;
                if(transcriptOption != 0) {
                    // Row i shows transcripts.get(i - 1); the default row hides the transcript
                    // instead.
                    playerView.setTranscript(transcripts.get(optionId - 1).transcriptItemList);
                }
                else{
                    playerView.setTranscriptVisible(false);
                }
            }
        }, transcriptOption, false);
    }

    /**
     * Both getters return 0 before the player view exists.
     */
    public long getPlaybackPosition(){
        return playerView != null ? playerView.getCurrentPosition() : 0;
    }

    public long getPlaybackDuration(){
        return playerView != null ? playerView.getDuration() : 0;
    }
    /**
     * Treats state 4 as playing, as onPause, togglePlayback and the PiP builders do.
     */
    public boolean isPlaying(){
        if(playerView.getPlayerState() ==4){
            return true;
        }
        return false;
    }

    /**
     * Stop playback, sending user action notification for video exit.
     */
    private void stopPlayback(boolean saveState){
        // saveState is only logged; both values take the same path below.
        Logger2.logDebug("Video", "stopPlayback: " + saveState);
        // An active player is stopped and reported as closed on every call. An inactive one is
        // reported only if no earlier call has set stopped.
        if(playerView != null && isPlayerActive()) {
            playerView.stop();

            if(playerListener != null){
                playerListener.onPlayerStateChange(UserAction.VIDEO_CLOSE, null);
            }
        }
        else if(!stopped && !isPlayerActive()){
            if(playerListener != null){
                playerListener.onPlayerStateChange(UserAction.VIDEO_CLOSE, null);
            }
        }
        stopped = true;
    }

    /**
     * Relative seek: the amount in milliseconds is added to the current position, so -SEEK_STEP_MS
     * from 25000 asks for 15000.
     */
    public void seekBy(int amount){
        playerView.seekInPlayer(playerView.getCurrentPosition() + amount);
    }

    private void updateToolbarVisibility(boolean showToolbar, boolean tryUpdateMenu){
        if(playerListener!=null){
            playerListener.requestToolbarVisibilityChange(showToolbar);
        }
        Activity activity;
        // The menu is refreshed only when asked, so onPrepareOptionsMenu re-reads whether the
        // player is active.
        if(tryUpdateMenu && (activity = getActivity()) != null){
            activity.invalidateOptionsMenu();
        }
    }

    private BottomSheetDialog createOptionsSheet(List<VideoOption> options, View.OnClickListener clickListener, int selectedOption, boolean isTag) {
        // Keeps one sheet on screen: any shown sheet is dismissed before the new one is built.
        if (optionsSheet != null) {
            optionsSheet.dismiss();
        }
        Context context = getContext();
        RecyclerView optionsList = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.view_video_option_list, null, false);

        OptionAdapter adapter = new OptionAdapter(options, clickListener, selectedOption, isTag);
        optionsList.setAdapter(adapter);
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(optionsList);

        // The behavior comes from the list's parent, the sheet container that setContentView
        // placed it in.
        final BottomSheetBehavior behavior = BottomSheetBehavior.from((View) optionsList.getParent());
        // The list height is read when the dialog is shown, not here, and becomes the peek height.
        dialog.setOnShowListener(dialog1 -> expandSheet(behavior, optionsList, dialog1));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // The fragment listens for dismissal so onDismiss can drop its reference to the sheet.
        dialog.setOnDismissListener(this);
        dialog.show();
        return dialog;
    }

    /**
     * Entering PiP hides the settings item and puts the player in fullscreen; leaving shows the
     * item again and clears fullscreen.
     */
    public void setPipState(boolean inPip){
            if(inPip) {
                this.inPip = true;
                settingsMenuItem.setVisible(false);
            }else{
                this.inPip = false;
                settingsMenuItem.setVisible(true);
            }
            playerView.setFullscreen(inPip);
}

    public void togglePlayback(){
            // Pauses in state 4 and plays in any other state, then rebuilds the PiP actions so the
            // play/pause icon follows the new state.
            if(playerView.getPlayerState() == 4){
                playerView.pause();
            }else{
                playerView.play();
            }
            updatePipParams();
    }

    @TargetApi(Build.VERSION_CODES.O)
    public ArrayList createPipActions(){
        // Below Android O there are no RemoteActions, and null is returned.
        if (VERSION.SDK_INT >= VERSION_CODES.O) {
            ArrayList<RemoteAction> actions = new ArrayList<>();
            // Actions are ordered backward, play/pause, forward. States other than 4, 2 and 3 get
            // the same builder as state 4.
            actions.add(createSeekAction(BACKWARD_ACTION));
           if(playerView.getPlayerState()==4){
               actions.add(createFourthStatePlayPauseAction());
            }else if(playerView.getPlayerState()==2){
                actions.add(createSecondStatePlayPauseAction());
            }else if(playerView.getPlayerState()==3){
                actions.add(createThirdStatePlayPauseAction());
            }else{
                actions.add(createFourthStatePlayPauseAction());
            }
            actions.add(createSeekAction(FORWARD_ACTION));
            // The same list is also pushed to the activity as its PiP params.
            enterPipWithActions(actions);
            return actions;
        }
           return null;
    }

    public RemoteAction createThirdStatePlayPauseAction() {
        if (VERSION.SDK_INT >= VERSION_CODES.O) {
            Intent action12 = new Intent();
            action12.setAction(PLAY_PAUSE_ACTION);
            // Request code 0 when the player is in state 3, otherwise 3. Distinct request codes
            // keep PendingIntents with the same action apart. The icon is pause in state 3 and
            // play otherwise.
            PendingIntent pi12 = PendingIntent.getBroadcast(getContext(), playerView.getPlayerState()==3?0:3, action12, PendingIntent.FLAG_IMMUTABLE |
                    PendingIntent.FLAG_UPDATE_CURRENT);
            Icon playIcon12 = playerView.getPlayerState()==3?Icon.createWithResource(getContext(), R.drawable.ic_video_pause_white_24dp):Icon
                    .createWithResource(getContext(), R.drawable.ic_video_play_white_24dp);

            RemoteAction thirdStatePlayAction = new RemoteAction(playIcon12, "", "", pi12);
            return thirdStatePlayAction;
        }
        return null;
    }

    public RemoteAction createSecondStatePlayPauseAction() {
        if (VERSION.SDK_INT >= VERSION_CODES.O) {
            Intent action13 = new Intent();
            action13.setAction(PLAY_PAUSE_ACTION);
            // Same scheme for state 2: request code 0 and pause icon in state 2, otherwise request
            // code 2 and play icon.
            PendingIntent pi13 = PendingIntent.getBroadcast(getContext(), playerView.getPlayerState()==2?0:2, action13, PendingIntent.FLAG_IMMUTABLE |
                    PendingIntent.FLAG_UPDATE_CURRENT);
            Icon playIcon13 = playerView.getPlayerState()==2?Icon.createWithResource(getContext(), R.drawable.ic_video_pause_white_24dp):Icon
                    .createWithResource(getContext(), R.drawable.ic_video_play_white_24dp);

            RemoteAction secondStatePlayAction = new RemoteAction(playIcon13, "", "", pi13);
            return secondStatePlayAction;
        }
        return null;
    }

    public RemoteAction createFourthStatePlayPauseAction() {
        if (VERSION.SDK_INT >= VERSION_CODES.O) {
            Intent action11 = new Intent();
            action11.setAction(PLAY_PAUSE_ACTION);
            // Same scheme for state 4: request code 0 and pause icon in state 4, otherwise request
            // code 4 and play icon.
            PendingIntent pi11 = PendingIntent.getBroadcast(getContext(), playerView.getPlayerState()==4?0:4, action11, PendingIntent.FLAG_IMMUTABLE |
                    PendingIntent.FLAG_UPDATE_CURRENT);
            Icon playIcon11 = playerView.getPlayerState()==4?Icon.createWithResource(getContext(), R.drawable.ic_video_pause_white_24dp):Icon
                    .createWithResource(getContext(), R.drawable.ic_video_play_white_24dp);

            RemoteAction fourthStatePlayAction = new RemoteAction(playIcon11, "", "", pi11);
            return fourthStatePlayAction;
        }
        return null;
    }

    public RemoteAction createSeekAction(String action){
        if (VERSION.SDK_INT >= VERSION_CODES.O) {
            Intent action2 = new Intent();
            action2.setAction(action);
            Icon seekIcon = action.equalsIgnoreCase(BACKWARD_ACTION)?Icon.createWithResource(getContext(), R.drawable.ic_video_player_backward_24dp): Icon
                    .createWithResource(getContext(), R.drawable.ic_video_player_forward_24dp);
            // Both seek directions use request code 2 and differ only by intent action and icon.
            PendingIntent pi2 = PendingIntent.getBroadcast(getContext(), 2, action2, PendingIntent.FLAG_IMMUTABLE |
                    PendingIntent.FLAG_UPDATE_CURRENT);
            RemoteAction seekAction = new RemoteAction(seekIcon, "", "", pi2);
            return seekAction;
        }
        return null;
    }

    @TargetApi(Build.VERSION_CODES.O)
    public void enterPip(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The PiP window is fixed at 16:9, regardless of the video's own shape.
            Rational aspectRatio = new Rational(16, 9);
            PictureInPictureParams params =
                    new PictureInPictureParams.Builder()
                            .setAspectRatio(aspectRatio)
                            .setActions(buildPipActions())
                            .build();
            // This is the one method here that asks the activity to enter PiP on O and later;
            // inPip is set afterwards.
            getActivity().enterPictureInPictureMode(params);
            inPip = true;
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    public void enterPipWithActions(ArrayList actions){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Rational aspectRatio = new Rational(16, 9);
            PictureInPictureParams params =
                    new PictureInPictureParams.Builder()
                            .setAspectRatio(aspectRatio)
                            .setActions(actions)
                            .build();
            // On O and later this only updates the params and does not enter PiP; only the N
            // branch below enters directly.
            getActivity().setPictureInPictureParams(params);
            inPip = true;
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            getActivity().enterPictureInPictureMode();
            inPip = true;
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    public void updatePipParams(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Rational aspectRatio = new Rational(16, 9);
            PictureInPictureParams params =
                    new PictureInPictureParams.Builder()
                            .setAspectRatio(aspectRatio)
                            .setActions(buildPipActions())
                            .build();
            // Sets fresh params with rebuilt actions and marks inPip, on O and later as on N.
            getActivity().setPictureInPictureParams(params);
            inPip = true;
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            getActivity().enterPictureInPictureMode();
            inPip = true;
        }
    }
    @TargetApi(Build.VERSION_CODES.O)
    private ArrayList buildPipActions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ArrayList actionArrayList = new ArrayList();
            Intent forwardIntent = new Intent();
            forwardIntent.setAction(FORWARD_ACTION);
            PendingIntent pi1 = PendingIntent.getBroadcast(getContext(), 1, forwardIntent, PendingIntent.FLAG_IMMUTABLE |
                    PendingIntent.FLAG_UPDATE_CURRENT);
            Icon forwardIcon = Icon.createWithResource(getContext(), R.drawable.ic_video_player_forward_24dp);
            RemoteAction forwardAction = new RemoteAction(forwardIcon, "", "", pi1);

            Intent backwardIntent = new Intent();
            backwardIntent.setAction(BACKWARD_ACTION);
            PendingIntent pi2 = PendingIntent.getBroadcast(getContext(), 2, backwardIntent, PendingIntent.FLAG_IMMUTABLE |
                    PendingIntent.FLAG_UPDATE_CURRENT);
            Icon backwardIcon = Icon.createWithResource(getContext(), R.drawable.ic_video_player_backward_24dp);
            RemoteAction backwardAction = new RemoteAction(backwardIcon, "", "", pi2);

            Intent action = new Intent();
            action.setAction(PLAY_PAUSE_ACTION);
            // Request code 0 in state 4 and 4 otherwise, the same scheme as
            // createFourthStatePlayPauseAction.
            PendingIntent pi = PendingIntent.getBroadcast(getContext(), playerView.getPlayerState()==4?0:4, action, PendingIntent.FLAG_IMMUTABLE |
                    PendingIntent.FLAG_UPDATE_CURRENT);
            Icon playIcon = playerView.getPlayerState()==4?Icon.createWithResource(getContext(), R.drawable.ic_video_pause_white_24dp):Icon
                    .createWithResource(getContext(), R.drawable.ic_video_play_white_24dp);

            RemoteAction playAction = new RemoteAction(playIcon, "", "", pi);

            actionArrayList.add(backwardAction);
            // States 4 and 5 get the action built just above, and states 3 and 2 use their own
            // builders. In any other state the list holds only backward and forward.
            if(playerView.getPlayerState()==4){
                actionArrayList.add(playAction);
            }else if(playerView.getPlayerState()==3){
                actionArrayList.add(createThirdStatePlayPauseAction());
            }else if(playerView.getPlayerState()==2 ){
                actionArrayList.add(createSecondStatePlayPauseAction());
            }else if(playerView.getPlayerState()==5){
                actionArrayList.add(playAction);
            }
            actionArrayList.add(forwardAction);
            return actionArrayList;
        }
        else
            return null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Identity check: a late dismissal of a sheet that has already been replaced must not
        // clear the reference to the newer one.
        if (dialog == optionsSheet) {
            optionsSheet = null;
        }
    }

    private static void expandSheet(BottomSheetBehavior behavior, RecyclerView optionsList, DialogInterface dialog) {
        behavior.setPeekHeight(optionsList.getHeight());   // Applies the list's height to the sheet behavior
    }

    /**
     * With useTags true, each row shows its option's icon and is tagged with its VideoOption. With
     * useTags false, each row is tagged with its position, and only the selectedIndex row shows a
     * check.
     */
    private class OptionAdapter extends RecyclerView.Adapter<OptionViewHolder> {
        View.OnClickListener clickListener;
        List<VideoOption> options;
        int selectedIndex;
        boolean useTags;

        OptionAdapter(List<VideoOption> options, View.OnClickListener clickListener, int selectedIndex, boolean isTag) {
            this.options = options;
            this.selectedIndex = selectedIndex;
            this.clickListener = clickListener;
            this.useTags = isTag;
        }

        @Override
        public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View optionItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_video_option_item, parent, false);
            // Every row shares one listener; the tag set in onBindViewHolder tells it which row
            // was clicked.
            optionItemView.setOnClickListener(clickListener);
            return new OptionViewHolder(optionItemView);
        }

        @Override
        public void onBindViewHolder(OptionViewHolder holder, int position) {
            holder.optionText.setText(options.get(position).getTitle());
            holder.optionLayout.setContentDescription(getString(R.string.video_option_item,options.get(position).getTitle()));
            if(useTags){
                holder.itemView.setTag(options.get(position));
                holder.optionIcon.setVisibility(View.VISIBLE);
                holder.optionIcon.setImageResource(options.get(position).getIcon());
            }
            else{
                holder.itemView.setTag(position);

                // The selected row gets the check icon and has the "selected" string appended to
                // its description. Other rows keep the icon INVISIBLE, which keeps its space in
                // the layout.
                if(selectedIndex == position){
                    holder.optionIcon.setVisibility(View.VISIBLE);
                    holder.optionIcon.setImageResource(R.drawable.ic_done_white_24dp);
                    holder.optionLayout.setContentDescription(getString(R.string.video_option_item,options.get(position).getTitle()) + getString(R.string.selected));
                }
                else{
                    holder.optionIcon.setVisibility(View.INVISIBLE);
                }
            }


        }

        @Override
        public int getItemCount() {
            return options.size();
        }
    }

    /**
     * Caches the item's layout, title and icon views so binding does not look them up again.
     */
    class OptionViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout optionLayout;
        private TextView optionText;
        private ImageView optionIcon;

        private OptionViewHolder(View itemView) {
            super(itemView);

            optionLayout = itemView.findViewById(R.id.option_item);
            optionText = itemView.findViewById(R.id.option_text);
            optionIcon = itemView.findViewById(R.id.option_icon);
        }
    }

}
