/*
 * Plays a video quiz. An embedded player runs the video while a progress task, repeated every 250
 * ms, moves the seek bar, saves the position to SessionSettings, and pauses when playback reaches
 * the second of the current timed interaction. The paused interaction appears as a
 * VideoMcqQuestionCard inside a ViewSwitcher that holds two children. The card reports back
 * through the SubmissionListener methods, which use retry settings and the button label to retry,
 * jump to the next or previous interaction, or advance and resume. Player callbacks turn player
 * states into the inherited currentIndex value, which both initViews and the action button switch
 * on. hitIndex, currentInteraction, several static flags and SessionSettings are shared by all
 * these paths, and they carry position, page and caption choice across a rotation.
 */
package app.solbevo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.transition.TransitionManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.CaptioningManager;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.media.video.source.HlsSource;
import com.dratetia.assessment.R;
import com.dratetia.assessment.mediashare.service.models.solbevo.SaveQuiz;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.QuizPollOption;
import com.dratetia.assessment.mediashare.solbevo.data.SimpleMediaItem;
import com.dratetia.assessment.mediashare.solbevo.data.TimedInteraction;
import com.dratetia.assessment.mediashare.solbevo.data.VideoQuiz;
import com.dratetia.assessment.mediashare.solbevo.source.ExtractorSource;
import com.dratetia.assessment.mediashare.solbevo.widget.BaseVideoQuizFragment;
import com.dratetia.assessment.mediashare.solbevo.widget.NoOpPlaybackListener;
import com.dratetia.assessment.mediashare.solbevo.widget.VideoMcqQuestionCard;
import com.dratetia.assessment.mediashare.solbevo.widget.VideoPlayerView;
import com.dratetia.assessment.mediashare.solbevo.widget.VideoQuizSummaryView;

import app.assessment.SessionSettings;
import app.assessment.TimeFormatter;
import app.assessment2.DisplayUtils;
import app.assessment2.UiUtils;
import app.assessment2.VideoSourceFactory;

import java.lang.reflect.Field;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import app.media.ContentTypeUtil;

import listeners.ChoiceEventListener;

import player2.PlayerCallback;
import player2.PlayerEventListener;

import cysarix.SpeedAdapter;

public class VideoQuizFragment extends BaseVideoQuizFragment implements VideoMcqQuestionCard.SubmissionListener, SpeedAdapter.SpeedSelectionListener {
    /**
     * Static, so the value is shared by every instance of the fragment and outlives a recreation.
     * drawProgressTicks sets it to true when it finds an interaction with hidden content.
     */
    static boolean anyAnswerCorrect= false;
    /**
     * Static flag. createQuestionView sets it when the number of interactions with hidden content
     * equals the interaction count, and onViewCreated resets it to false. advanceQuestion reads it
     * to choose between loading the next question and ending the run.
     */
    static boolean allQuestionsAnswered = false;
    /**
     * Static so it survives the fragment being rebuilt. bindQuiz sets it when the orientation
     * saved in SessionSettings differs from the current configuration. While it is set,
     * onViewCreated and bindQuiz take position, page and pending index from SessionSettings
     * instead of the start values.
     */
    private static boolean restoredFromRotation = false;
    /**
     * Static. It holds the player duration that was last used to draw the cue markers, not a
     * playback position. The CHECK_BUTTONS_CHANGE label reuses it to redraw the markers after a
     * delay.
     */
    static long savedPosition = 0;
    /**
     * Static cookie store. onViewCreated installs it as the process-wide default CookieHandler, so
     * cookies set by responses are kept across the media requests that go through java.net.
     */
    private static final CookieManager cookieManager = new CookieManager();

    static {
        // Accept cookies from every host so that media requests can reuse session cookies that
        // another host set.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
    }
    protected ConstraintLayout rootLayout;
    protected ConstraintLayout playerConstraintLayout;
    protected VideoPlayerView playerView;
    protected LinearLayout bottomBar;
    protected LinearLayout questionNumberLayer;
    protected LinearLayout quizLayout;
    protected LinearLayout topBar;
    protected ImageView actionButton;
    protected TextView questionNumberText;

    protected TextView elapsedTimeText;
    protected TextView totalTimeText;
    protected TextView toolbarTitle;
    protected SeekBar progressBar;
    protected ViewSwitcher questionSwitcher;
    protected LinearLayout ticksLayout;
    protected ImageView backButton;
    protected ImageView settingsButton;
    protected ImageView zoomButton;
    protected VideoMcqQuestionCard questionView;
    /**
     * Set from the player when it reports state 4, and reset to 0 by stopPlayback. While it is 0,
     * the guards on getPlayerDuration skip drawing the markers, because the tick positions are
     * divided by this duration.
     */
    protected long playerDuration = 0;
    /**
     * The interaction that the progress task waits for. loadInteraction, seekToTime and the replay
     * path set it. It is null when the requested index is outside the quiz, and advanceQuestion
     * clears it after the last question when video time remains.
     */
    protected TimedInteraction currentInteraction;
    ChoiceEventListener navigationListener;
    ArrayList<String> speedOptions;
    /**
     * Compared with the retry settings type of a formative prompt. FIXED limits retries to the
     * attempts count minus the prompt's level.
     */
    private static String RETRY_FIXED = "FIXED";
    private static String RETRY_UNLIMITED = "UNLIMITED";
    /**
     * Compared with the type of the first prompt child. Formative interactions get the retry
     * logic, the forced next card and the disabled play button while their question is shown.
     */
    private static String FORMATIVE_TYPE = "FORMATIVE";
    /**
     * Written by computeResumeTime. It is true when the interaction before hitIndex shares its
     * timecode with the one at hitIndex, and advanceQuestion then pauses for the next question at
     * once instead of seeking.
     */
    private boolean inSameStep;
    protected PlayerCallback hostCallback;
    /**
     * Start index from updateSelection, with negative values clamped to 0. bindQuiz uses it as
     * hitIndex unless the quiz is restored after a rotation.
     */
    private int startIndex = 0;
    /**
     * Start position in milliseconds, passed to the player's load calls. It comes from
     * updateCuepoint or from the synced position after a rotation.
     */
    private int startPositionMs = 0;
    private int startPercent = 0;
    /**
     * Score index passed to each new question card. updateSelection sets it, and formative
     * interactions recompute it from indexOfQuestion.
     */
    private int lastScore = 0;
    /**
     * One-shot flag passed to the next question card. createQuestionView clears it right after
     * setQuestion, so it affects a single card.
     */
    boolean forceNextInteraction = false;
    SpeedAdapter speedAdapter = null;
    BottomSheetDialog speedSheet = null;
    /**
     * Index into speedOptions and speedForIndex. The default 2 is the "Normal" entry, which plays
     * at speed 1.0.
     */
    int speedIndex = 2;
    SettingsPage settingsPage = SettingsPage.MAIN;
    /**
     * Number of interactions without hidden content, recomputed by each call to createQuestionView
     * and passed to the card.
     */
    protected int unansweredCount = 0;
    /**
     * Set by pauseForInteraction. It makes the action button's case 2 seek to the interaction and
     * load the next card instead of just resuming. onPlayerStateChanged clears it at the end of
     * each state change it handles.
     */
    boolean resumingPlayback = false;
    /**
     * Set when playback pauses for an interaction, and cleared by the progress task and by seek
     * bar changes. applyOrientationUi and applyControlLayout check it before showing or hiding the
     * top bar.
     */
    boolean controlsHidden = false;
    /**
     * Set by the replay action. On its next tick, the progress task resets currentInteraction to
     * the first interaction and hitIndex to 0, then clears it.
     */
    boolean restartQuiz = false;
    long seekProgress = 0;
    /**
     * Last synced playback position, read back from SessionSettings after a rotation. bindQuiz
     * copies it into startPositionMs so playback resumes where it stopped.
     */
    long savedPlaybackPos = 0;
    /**
     * True once collectRetryMap marks every interaction. It is only recomputed while the current
     * interaction is formative, and it is passed to each question card.
     */
    private boolean allCorrect = false;

    /**
     * Last label reported by the card through onSubmitLabelChanged. pauseForInteraction applies it
     * again for formative interactions so the action button matches the card.
     */
    private String nextButtonText = null;
    /**
     * Which page of the settings bottom sheet is showing. The sheet's top-left button goes back
     * from SPEED to MAIN, and dismisses the sheet from MAIN.
     */
    public enum SettingsPage{
        MAIN,
        SPEED
    }

    /**
     * Key of the last submitted answer. Formative paths pass it with quizDetails to
     * indexOfQuestion to compute lastScore.
     */
    private String currentInteractionKey = null;
    /**
     * Posted by updateControls and hideControlsAfter, which remove any pending copy first. It
     * applies the control layout only when currentIndex is 1, the value set when the player
     * reaches state 4.
     */
    private Runnable showControlsRunnable = new Runnable() {
        @Override
        public void run() {
            // Show controls after delay only if playing
            if (currentIndex == 1) {
                applyControlLayout();
            }
        }
    };

    /**
     * Runs the action button according to currentIndex. Value 1 pauses, 2 resumes after a
     * question, 4 plays, 6 restarts the quiz, and 0 and 5 go to the shared play step at the end.
     * Other values do nothing beyond the host notice.
     */
    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        @SuppressLint("SwitchIntDef")
        public void onClick(View v) {

            // Every branch below drives the player, so the click is ignored until the view is
            // bound.
            if (playerView == null) return;

            SessionSettings sessionSettings = SessionSettings.INSTANCE;
            // The zoom button sets this flag before it rotates the screen. Here it means hitIndex
            // must be restored from the page saved in SessionSettings, and it is then cleared so
            // the restore happens only once.
            if(sessionSettings.isAudioMuted()){

                hitIndex = sessionSettings.getCurrentPage();
                sessionSettings.setAudioMuted(false);
            }
            // The host hears about the click with the interaction id and the current currentIndex
            // value before the switch changes anything. It is only told when an interaction is
            // loaded.
            if(host != null){
                if(currentInteraction != null && currentInteraction.interaction != null)
                host.showMessage(currentInteraction.interaction.interactionId, currentIndex);
            }
            int nextState = currentIndex;

            // The copy taken above fixes the branch, so the player callbacks that fire during play
            // or pause inside a branch cannot change which branch runs.
            switch (nextState) {
                case 1:
                    hideControlsAfter(0);
                    playerView.pause();
                    return;

                case 2:
                    questionNumberLayer.setVisibility(View.GONE);
                    questionNumberText.setVisibility(View.GONE);
                    // Resuming after a formative question forces the next card into its fresh
                    // state and recomputes lastScore from the last submitted key.
                    if(currentInteraction != null && currentInteraction.interaction.prompt.children.size() > 0 && FORMATIVE_TYPE.equals(currentInteraction.interaction.prompt.children.get(0).type)){
                        forceNextInteraction = true;
                        lastScore = indexOfQuestion(currentInteractionKey, quizDetails);
                    }
                    // A positive delay only schedules showControlsRunnable after 1200 ms and then
                    // queues applyControlLayout. The bars are not hidden at once.
                    updateControls(1200);
                    // resumingPlayback is true only after pauseForInteraction. In that case the
                    // play button also moves hitIndex to the next interaction and loads its card.
                    // Without the flag, the button just resumes.
                    if(resumingPlayback) {
                        if(getActivity() != null && getActivity().getResources() != null) {
                            int orientation = getActivity().getResources().getConfiguration().orientation;
                            switch (orientation) {
                                case Configuration.ORIENTATION_LANDSCAPE:
                                    // Landscape on the last interaction: with 3 interactions and
                                    // hitIndex 2, the switcher is cleared before seeking.
                                    // loadInteraction(3) then finds no interaction and leaves it
                                    // empty.
                                    if (hitIndex+1 == quiz.getInteractionCount()) {
                                        questionSwitcher.removeAllViews();
                                        // Seek to 100 ms before the timecode of the interaction at
                                        // hitIndex, for example 29900 for a timecode of 30000.
                                        // hitIndex is then moved on, so the progress task waits
                                        // for the following interaction.
                                        playerView.seekTo(quiz.timedInteractions.get(hitIndex).timecode - 100);
                                        playerView.play();
                                        updateControls(0);
                                        // The increment stops at the interaction count. Loading an
                                        // index equal to the count sets currentInteraction to null
                                        // and adds no card.
                                        if (quiz.getInteractionCount() > hitIndex) {
                                            hitIndex++;
                                        }
                                        loadInteraction(hitIndex);
                                    } else {
                                        if (hitIndex < quiz.getInteractionCount()) {
                                            playerView.seekTo(quiz.timedInteractions.get(hitIndex).timecode - 100);
                                        }
                                        playerView.play();
                                        updateControls(0);
                                        if (quiz.getInteractionCount() > hitIndex) {
                                            hitIndex++;
                                        }
                                        loadInteraction(hitIndex);
                                    }
                                    // Redraw the markers once the duration is known, because
                                    // answering can change a marker between its plain and answered
                                    // icon.
                                    if(getPlayerDuration() > 0) {
                                        drawProgressTicks(quiz, getPlayerDuration());
                                        savedPosition = getPlayerDuration();
                                    }
                                    resumingPlayback = false;
                                    break;
                                case Configuration.ORIENTATION_PORTRAIT:
                                    // Portrait uses the same seek, advance and load steps as
                                    // landscape without clearing the switcher, and it leaves
                                    // resumingPlayback as it is.
                                    if (hitIndex < quiz.getInteractionCount()) {
                                        playerView.seekTo(quiz.timedInteractions.get(hitIndex).timecode - 100);
                                    }
                                    playerView.play();
                                    updateControls(0);
                                    if (quiz.getInteractionCount() > hitIndex) {
                                        hitIndex++;
                                    }
                                    loadInteraction(hitIndex);
                                    if(getPlayerDuration() > 0) {
                                        drawProgressTicks(quiz, getPlayerDuration());
                                        savedPosition = getPlayerDuration();
                                    }
                                    break;
                            }
                            // pauseForInteraction set offline mode while a question was on screen.
                            // Clearing it lets applyOrientationUi show the top bar again in
                            // landscape.
                            sessionSettings.setOfflineMode(false);
                        }
                    }
                    else  playerView.play();
                    return;

                // For value 4, bring the layout back and play directly, skipping the formative
                // bookkeeping of the shared tail.
                case 4:
                    updateControls(0);
                    playerView.play();
                    sessionSettings.setOfflineMode(false);
                    return;

                // Values 0 and 5 break to the shared tail below, which applies the layout, updates
                // the formative state and starts playback.
                case 0:
                case 5:
                    break;

                // Replay after the video ends. Seek to the start, drop the old cards, reset
                // hitIndex and let restartQuiz make the progress task reset currentInteraction on
                // its next tick.
                case 6:
                    playerView.seekTo(0);
                    playerView.showBuffering();
                    playerView.play();
                    sessionSettings.setOfflineMode(false);
                    playerView.seekTo(0);
                    questionSwitcher.removeAllViews();
                    hitIndex=0;
                    restartQuiz = true;
                    // After 50 ms the bar's progress, in thousandths, is turned into milliseconds.
                    // Progress 0 with a duration of 90000 gives 0, and seekToTime then loads the
                    // first interaction at or after that time.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            seekToTime(progressBar.getProgress() * playerView.getDuration() / 1000);
                        }
                    }, 50);

                    break;

                default:
                    return;
            }

            // Shared tail for values 0, 5 and 6. It shows the bars, marks a formative interaction
            // as forced, starts playback and ends offline mode.
            updateControls(0);
            if(currentInteraction != null && currentInteraction.interaction.prompt.children.size() > 0 && FORMATIVE_TYPE.equals(currentInteraction.interaction.prompt.children.get(0).type)) {
                forceNextInteraction = true;
                lastScore = indexOfQuestion(currentInteractionKey, quizDetails);
            }
            playerView.play();
            sessionSettings.setOfflineMode(false);
        }
    };

    /**
     * Runs only while the player is in state 4. Each run posts itself again after 250 ms, so the
     * loop stops on its own at the first tick in another state, and onPlayerStateChanged starts it
     * again.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            boolean playing = playerView != null && playerView.getPlayerState() == 4;
            if(playing) {
                // During playback the big question number and the top bar are hidden, so they only
                // show while a question is paused.
                if (questionNumberLayer.getVisibility() == View.VISIBLE){
                    questionNumberLayer.setVisibility(View.GONE);
                    topBar.setVisibility(View.GONE);
                }
                controlsHidden = false;
                int orientation =getActivity().getResources().getConfiguration().orientation;
                // Save the orientation while playing. bindQuiz compares this value with the new
                // configuration to detect that the fragment was rebuilt by a rotation.
                switch (orientation) {
                    case Configuration.ORIENTATION_LANDSCAPE:
                        bottomBar.setVisibility(View.VISIBLE);
                        SessionSettings.INSTANCE.setOrientation("LANDSCAPE");
                        break;
                    case Configuration.ORIENTATION_PORTRAIT:
                        SessionSettings.INSTANCE.setOrientation("PORTRAIT");
                        break;

                }
                restoredFromRotation = false;
                // The duration is read on every tick and the markers are redrawn, because the
                // bar's measured width and the answered states can change after the first layout.
                long duration = playerView.getDuration();
                if(duration > 0) {
                    drawProgressTicks(quiz, duration);
                    savedPosition = duration;
                }

                // Second half of the replay action: once playback runs again, start waiting for
                // the first interaction.
                if(restartQuiz){
                    currentInteraction = quiz.getTimedInteraction(0);
                    hitIndex=0;
                    restartQuiz = false;
                }


                // Save position and page on every tick so that a rotation can restore them in
                // bindQuiz.
                long currentPosition = playerView.getCurrentPosition();
                SessionSettings.INSTANCE.setLastSyncTime(currentPosition);
                SessionSettings.INSTANCE.setCurrentPage(hitIndex);
                String defaultRightTime = getString(R.string.video_default_time);
                elapsedTimeText.setText(TimeFormatter.format(getContext(), currentPosition, defaultRightTime));
                totalTimeText.setText(TimeFormatter.format(getContext(), duration, defaultRightTime));
                // The bar's max is 1000, so progress is in thousandths of the duration. Position
                // 45000 of 90000 gives 500. A duration of 0 gives 0 to avoid dividing by zero.
                int newProgress = duration > 0 ? (int) ((currentPosition * 1000) / duration) : 0;
                progressBar.setProgress(newProgress);
                if (currentInteraction != null && currentInteraction.interaction != null) {
                    // Both times are rounded up to whole seconds. A timecode of 12300 becomes 13,
                    // and a position of 12001 also becomes 13, so the pause can fire up to about a
                    // second before the exact timecode.
                    int eventTime = (int) Math.ceil(currentInteraction.timecode / 1000f);
                    // Pause for the interaction once its timecode has been reached
                    if ((int) Math.ceil(currentPosition / 1000f) >= eventTime) {
                            pauseForInteraction();
                    }
                }
                // Posting again keeps the loop at about four updates per second.
                // pauseForInteraction pauses the player, and the next tick sees a different state
                // and stops.
                rootLayout.postDelayed(progressUpdater, 250);
            }
        }
    };
    /**
     * Turns player events into currentIndex values, keep-screen-on state and a refresh through
     * initViews. It also starts the progress task.
     */
    private PlayerEventListener playerCallback = new NoOpPlaybackListener() {
        @Override
        public void onReady() {
            // When the player becomes ready during playback (currentIndex 1) and the top bar is
            // hidden, schedule the control layout after 1200 ms. The orientation UI is applied in
            // every case.
            if (topBar.getVisibility() != View.VISIBLE) {
                if (currentIndex == 1) {
                    hideControlsAfter(1200);
                }
            }

            applyOrientationUi();
        }

        @Override
        public void onPlayerStateChanged(int playbackState) {
            // Events that arrive after the fragment is detached are dropped, because the steps
            // below need the context and the views.
            if (!isAdded()) return;
            Context context = getContext();
            boolean keepScreenOn = true;
            // Player states 1 and 2 map to 7, state 3 to 3, state 4 to 1, state 5 to 2 and state 7
            // to 5. Other states leave currentIndex unchanged but still refresh the views.
            switch (playbackState) {
                case 1:
                case 2:
                    currentIndex = 7;
                    break;
                case 3:
                    currentIndex = 3;
                    break;
                case 4:
                    // Capture the duration when the player reaches state 4. createQuestionView and
                    // advanceQuestion take the larger of this and the live value.
                    playerDuration = playerView.getDuration();
                    currentIndex = 1;
                    SessionSettings sessionSettings = SessionSettings.INSTANCE;
                    // Same rotation marker as in the action button. The first state 4 after a
                    // rotation takes hitIndex from the saved page and clears the flag.
                    if(sessionSettings.isAudioMuted()){

                        hitIndex = sessionSettings.getCurrentPage();
                        sessionSettings.setAudioMuted(false);
                    }
                    if (context != null && UiUtils.isAccessibilityEnabled(context) && getView() != null) {
                        getView().announceForAccessibility(context.getString(R.string.accessibility_vq_video_playing));
                    }
                    // Start the progress loop. It posts itself again only while the player stays
                    // in state 4.
                    rootLayout.post(progressUpdater);
                    break;
                case 5:
                    currentIndex = 2;
                    // States 5 and 7 let the screen turn off. Every other state keeps it on.
                    keepScreenOn = false;
                    break;
                case 7:
                    currentIndex = 5;
                    keepScreenOn = false;
                    break;
            }
            rootLayout.setKeepScreenOn(keepScreenOn);
            initViews();
            // A pending resume request lasts only until the next handled state change, so the next
            // press of the action button plays normally.
            if(resumingPlayback) resumingPlayback = false;
        }

        @Override
        public void onPlaybackCompleted() {
            currentIndex = 6;
            initViews();
        }

        @Override
        public void onPlaybackError(Throwable e) {
            if (!isAdded()) return;

            // Value 9 has no case in initViews or in the action button, so the controls keep the
            // pause icon. The error is then handed to the host.
            currentIndex = 9;
            initViews();
            if (host != null) {
                host.onPlaybackError(e);
            }
        }
    };

    /**
     * Limits seeking to the part of the video already watched. SessionSettings' scroll position
     * stores the furthest progress, and forward drags past it are ignored unless the quiz is
     * completed.
     */
    SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        // True from the start of a user drag until 500 ms after a seek. While it is set, progress
        // updates from the player do not move the furthest mark.
        private boolean trackingTouch = false;
        long seekTarget = 0;
        long progressValue;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            seekProgress = progress;
            controlsHidden = false;
            if (!fromUser) {
                if (!trackingTouch) {
                    // The stored value only rises: a progress update is kept when it is at or
                    // above the current furthest mark.
                    if (progress >= SessionSettings.INSTANCE.getScrollPosition()) {
                        boolean completed = quiz!= null && "COMPLETED".equalsIgnoreCase(quiz.status);
                        // Completed quizzes keep the 1000 that bindQuiz stored. A full bar of 1000
                        // is not saved either, so after the video ends the user cannot scrub
                        // freely.
                        if (!completed && progress != 1000) {
                            SessionSettings.INSTANCE.setScrollPosition(progress);
                        }
                        progressValue = progress;
                    }
                }
            } else {
                trackingTouch = true;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            trackingTouch = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Seeking happens for a completed quiz, or when the drag ends below the furthest mark.
            // With the mark at 600, a drop at 400 seeks and a drop at 700 is ignored.
            if (trackingTouch && (quiz!= null && "COMPLETED".equalsIgnoreCase(quiz.status) || seekBar.getProgress() < SessionSettings.INSTANCE.getScrollPosition())) {
                // Turn thousandths back into milliseconds: progress 400 with a duration of 90000
                // gives 36000.
                seekTarget = ((seekBar.getProgress()) * playerView.getDuration()) / 1000;
                playerView.seekTo(seekTarget);
                // Seeking away from a formative question forces the next card into its fresh
                // state.
                if(currentInteraction != null && currentInteraction.interaction.prompt.children.size() > 0 && FORMATIVE_TYPE.equals(currentInteraction.interaction.prompt.children.get(0).type)) {
                    forceNextInteraction = true;
                }

                // Select the first interaction at or after the target, so the next pause happens
                // at the next unanswered point after the new position.
                seekToTime(seekTarget);
                playerView.showBuffering();
                playerView.play();
                questionNumberLayer.setVisibility(View.GONE);
                // Delay the reset so that the progress callbacks caused by the seek itself arrive
                // while trackingTouch is still true and do not count as newly watched progress.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        trackingTouch = false;
                    }
                }, 500);
            } else {
                trackingTouch = false;
            }
        }
    };

    /**
     * Builds the results view from the quiz and answeredOptions and puts it in the switcher.
     * Tapping it resets the host player, rewinds and binds the same quiz again with autoplay on.
     */
    private void showSummary() {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        VideoQuizSummaryView summaryView = new VideoQuizSummaryView(getContext());
        summaryView.setLayoutParams(layoutParams);
        summaryView.setQuiz(quiz, answeredOptions);
        summaryView.setCallback(new VideoQuizSummaryView.SummaryCallback() {
            @Override
            public void onSummaryClicked() {
                if (!isAdded()) return;

                if (host != null) {
                    host.resetPlayer();
                }
                Context context = getContext();
                // Reverse slide animations so the return to the first question slides the other
                // way from the forward animations that loadInteraction sets.
                questionSwitcher.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.video_slide_in_left));
                questionSwitcher.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.video_slide_out_right));

                if (playerView != null) {
                    playerView.seekTo(0);
                }
                // Reset the inherited requested index before bindQuiz reloads the video from the
                // beginning.
                requestedIndex = 0;

                bindQuiz(quiz, true);
                updateControls(0);
            }
        });

        // hitIndex is reset before showQuestionView. In portrait that method skips showNext only
        // when hitIndex equals the interaction count, so a quiz with questions shows the summary.
        hitIndex = 0;
        showQuestionView(summaryView);

        if (host != null) {
            host.setTitle(getString(R.string.summary));
        }
    }

    /**
     * The host gets the first chance to handle the answers through applyTrackSelection. The
     * summary is shown when there is no host or when that call returns false.
     */
    private void showSummaryIfNeeded() {
        if(host == null || !host.applyTrackSelection(answeredOptions)) showSummary();
    }
    /**
     * The orientation is read now, but the bars and the fullscreen flag are applied 500 ms later,
     * after layout changes from the current event have settled.
     */
    private void applyOrientationUi() {
        final int orientation = getActivity().getResources().getConfiguration().orientation;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
        {
            @Override
            public void run() {
                bottomBar.setVisibility(View.VISIBLE);
                switch (orientation) {
                    case Configuration.ORIENTATION_LANDSCAPE:


                        if (getActivity() != null) {
                            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        }

                        // In landscape the top bar shows only outside offline mode, which
                        // pauseForInteraction sets. controlsHidden then decides between hiding it
                        // and showing it again.
                        if(!SessionSettings.INSTANCE.isOfflineMode()) topBar.setVisibility(View.VISIBLE);
                        if (controlsHidden) {
                            topBar.setVisibility(View.GONE);
                            }else {
                            if(!SessionSettings.INSTANCE.isOfflineMode()) topBar.setVisibility(View.VISIBLE);
                        }
                        break;
                    // Portrait leaves fullscreen and shows the top bar whatever controlsHidden
                    // says.
                    case Configuration.ORIENTATION_PORTRAIT:
                        if (getActivity() != null) {
                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        }
                        topBar.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }, 500);
    }


    /**
     * Keeps at most two views in the ViewSwitcher. The oldest is dropped, the new view is appended
     * and showNext animates to it. A null view is ignored.
     */
    private void showQuestionView(View view) {
        if (view != null) {
            int childCount = questionSwitcher.getChildCount();
            // childCount is read before the removal. With 2 children, one is removed and the new
            // one added, so the count stays 2 and the later check still sees children.
            if (childCount >= 2) {
                questionSwitcher.removeViewAt(0);
            }

            if (childCount > 0) {
                questionSwitcher.addView(view);
                if (getActivity() != null && getActivity().getResources() != null) {
                    final int orientation = getActivity().getResources().getConfiguration().orientation;
                    switch (orientation) {
                        case Configuration.ORIENTATION_PORTRAIT:
                            // In portrait, no animation to the new view happens when hitIndex
                            // equals the interaction count, so the previous view stays on screen.
                            if (hitIndex != quiz.getInteractionCount())
                                questionSwitcher.showNext();
                            break;
                        case Configuration.ORIENTATION_LANDSCAPE:
                            questionSwitcher.showNext();
                            break;
                    }
                }

            } else {
                // The first view goes in at index 0 with no showNext, so it appears without a
                // slide animation.
                questionSwitcher.addView(view, 0);
            }

            if (getActivity() != null && getActivity().getResources() != null) {
                int orientation = getActivity().getResources().getConfiguration().orientation;
                // In landscape a question covers the video, so the top bar and the number layer
                // are hidden and the bottom bar stays visible.
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    topBar.setVisibility(View.GONE);
                    questionNumberLayer.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Builds and sizes a card for one interaction, chooses its button text and passes it the
     * counts and flags it needs. It also updates the answered and all-correct flags as side
     * effects.
     */
    private VideoMcqQuestionCard createQuestionView(int interactionIndex, TimedInteraction interaction) {
        Context context = getContext();
        VideoMcqQuestionCard questionView = new VideoMcqQuestionCard(context);

        int orientation = getActivity().getResources().getConfiguration().orientation;
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                questionView.setLayoutParams(layoutParams);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                questionNumberLayer.setVisibility(View.GONE);
                bottomBar.setVisibility(View.VISIBLE);
                topBar.setVisibility(View.GONE);
                int marginPixel = 80;
                // In landscape the card takes three fifths of the display width: 1920 px gives
                // 1152 px, centered with an 80 px top margin.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DisplayUtils.getDisplayMetrics2(getContext()).widthPixels * 3 / 5,ViewGroup.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER;
                params.setMargins(0,marginPixel,0,0);
                questionView.setLayoutParams(params);
                questionView.setGravity(Gravity.CENTER);
                questionView.setWeightSum(1f);
                // The switcher's height is set to the same three-fifths-of-width value, so the
                // card area is a square of that size in landscape.
                questionSwitcher.getLayoutParams().height = DisplayUtils.getDisplayMetrics2(getContext()).widthPixels * 3 / 5;
                break;

        }
        // The larger of the captured and the live duration is used, because either one can still
        // be 0 early in loading.
        long duration = Math.max(playerDuration, playerView.getDuration());
        boolean lastInteraction = interactionIndex == quiz.getInteractionCount() - 1;



        // On the last interaction, the card says "see results" only when the duration is known and
        // the video ends at or before the interaction. A duration of 60000 with a last timecode of
        // 58000 leaves 2 s to watch, so the card shows "next".
        boolean continueWatching = lastInteraction && duration > 0 && duration > interaction.timecode;
        int nextText;
        if (lastInteraction) {
            if (!continueWatching && duration > 0) {
                nextText = R.string.video_mcq_see_results;
            } else {
                nextText = R.string.next;
            }
        } else {
            nextText = R.string.next;
        }

        if(getPlayerDuration() > 0) drawProgressTicks(quiz, getPlayerDuration());
        // An interaction counts as answered when one of its contents is hidden. The map size is
        // that count, and the difference from the total is passed to the card as unanswered.
        HashMap<Integer, Boolean> viewedResources = collectAnsweredMap();
        unansweredCount = quiz.timedInteractions.size() - viewedResources.size();
        if(viewedResources.size() == quiz.timedInteractions.size()) allQuestionsAnswered = true;

        // The all-correct check uses the current interaction's type and is only run for formative
        // interactions.
        if(currentInteraction.interaction.prompt.children.size() > 0) {
            String type = null;
            if(currentInteraction.interaction.prompt.children.get(0).type != null) {
                type = currentInteraction.interaction.prompt.children.get(0).type;
            }
            if(type != null && type.equals(FORMATIVE_TYPE)){
                HashMap<Integer, Boolean> hashMap = collectRetryMap();
                // The retry map only holds entries for interactions that qualify, so allCorrect is
                // set only when their number matches the total.
                if(hashMap.size() == quiz.timedInteractions.size()) allCorrect = hashMap.containsValue(false) ? false : true;
            }
        }
        questionView.setQuestion(interaction.interaction.interactionId, interaction.interaction, null, nextText, hitIndex, quiz.getInteractionCount(), lastScore, forceNextInteraction, allQuestionsAnswered, unansweredCount, allCorrect);
        // Clear the one-shot flag so the next card is built without the forced state unless a
        // caller sets it again.
        forceNextInteraction = false;
        return questionView;
    }

    /**
     * Walks back from the interaction before the given index and returns the first timecode lower
     * than the given one. It returns 0 when none exists, so a group of questions at one cue point
     * resumes from the cue before the group.
     */
    private int findPreviousInteractionTime(int currentInteractionIndex, int currentInteractionTime) {
        int previousTime = 0;
        for (int i = currentInteractionIndex - 1; i >= 0; i--) {
            int interactionTime;
            TimedInteraction interaction = quiz.getTimedInteraction(i);
            if (interaction != null) {
                interactionTime = interaction.timecode;
            } else {
                interactionTime = 0;
            }

            // If that prev ts is not in that same step that means it is actually the previous time
            if (interactionTime < currentInteractionTime) {
                previousTime = interactionTime;
                break;
            }
        }
        return previousTime;
    }

    /**
     * Moves the quiz state to the first interaction whose timecode is at or after the given time,
     * and loads its card. Ties keep the lower index because the comparison is strict.
     */
    private void seekToTime(long seekTime) {

        if (quiz != null && quiz.timedInteractions != null) {
            // Start with a very high difference and reduce it while looking for the closest interaction.
            long timeDiff = 1000000000;
            int currentIndex = -1;
            for (int index = 0; index < quiz.timedInteractions.size(); index++) {

                // Pick the nearest interaction at or after the seek time.
                long timeStmp = quiz.timedInteractions.get(index).timecode - seekTime;
                // With timecodes [10000, 20000, 20000] and a seek to 15000, the differences are
                // -5000, 5000 and 5000. Index 1 wins, and negative differences are skipped.
                if (timeStmp >= 0 && timeStmp < timeDiff) {
                    currentInteraction = quiz.getTimedInteraction(index);
                    currentIndex = index;
                    timeDiff = timeStmp;
                }

            }

            // When the seek lies past every interaction, the index stays -1. loadInteraction(-1)
            // then sets currentInteraction to null and adds no card.
            hitIndex = currentIndex;
            loadInteraction(currentIndex);
        }
    }


    /**
     * Returns where playback should restart after a question: the timecode of the interaction just
     * before hitIndex. When that shares a timecode with the interaction at hitIndex, inSameStep is
     * set and the earlier distinct cue is used.
     */
    private int computeResumeTime() {
        int previousInteractionTime = 0;
        inSameStep = false;
        if (hitIndex > 0) {
            // The index is capped at the count, so with hitIndex 5 and 3 interactions the previous
            // index is 2.
            int currentInteractionIndex = Math.min(quiz.getInteractionCount(), hitIndex) - 1;
            TimedInteraction previousInteraction = quiz.getTimedInteraction(currentInteractionIndex);
            if (previousInteraction != null) {
                previousInteractionTime = previousInteraction.timecode;
            } else {
                previousInteractionTime = 0;
            }

            int currentInteractionTime = 0;
            TimedInteraction currentInteraction = quiz.getTimedInteraction(hitIndex);
            if (currentInteraction != null) {
                currentInteractionTime = currentInteraction.timecode;
            } else {
                currentInteractionTime = 0;
            }
            //If the same step then seek to previous timestamp point
            if (previousInteractionTime == currentInteractionTime) {
                inSameStep = true;
                previousInteractionTime = findPreviousInteractionTime(currentInteractionIndex, currentInteractionTime);
            }
        }

        return previousInteractionTime;
    }

    /**
     * Returns the default display height in pixels, or -1 when no WindowManager is available. The
     * settings sheet uses it for its height and peek height.
     */
    public static float getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null)
            return -1;

        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        final int screenHeight = metrics.heightPixels;
        return screenHeight;
    }

    /**
     * A positive value is a delay in milliseconds before showControlsRunnable runs, replacing any
     * pending one. Zero hides the top bar, and in portrait also the number layer, at once.
     * applyControlLayout is then queued in both cases.
     */
    private void updateControls(int autoHideFlags) {
        if (autoHideFlags > 0) {
            rootLayout.removeCallbacks(showControlsRunnable);
            rootLayout.postDelayed(showControlsRunnable, autoHideFlags);
        } else {
            final int orientation = getContext().getResources().getConfiguration().orientation;
            switch (orientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    topBar.setVisibility(View.GONE);
                    quizLayout.setVisibility(View.VISIBLE);
                    break;

                case Configuration.ORIENTATION_PORTRAIT:
                    questionNumberLayer.setVisibility(View.GONE);
                    topBar.setVisibility(View.GONE);
                    break;

            }
        }
        applyControlLayout();

    }
    /**
     * After one second, hides the top bar and the number layer and shows the bottom bar. In
     * portrait, controlsHidden being set skips the hiding. It also puts the window in fullscreen
     * in both orientations.
     */
    private void applyControlLayout() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
        {
            @Override
            public void run() {

                // The delayed run checks the context again because the fragment may have been
                // detached during the second.
                if(getContext() != null && getContext().getResources() != null){
                    int orientation = getContext().getResources().getConfiguration().orientation;
                    switch (orientation) {
                        case Configuration.ORIENTATION_PORTRAIT:
                            if (!controlsHidden) {
                                questionNumberLayer.setVisibility(View.GONE);
                                topBar.setVisibility(View.GONE);
                            }
                            break;
                        case Configuration.ORIENTATION_LANDSCAPE:
                            topBar.setVisibility(View.GONE);
                            questionNumberLayer.setVisibility(View.GONE);
                            quizLayout.setVisibility(View.VISIBLE);
                            break;

                    }
                }

                bottomBar.setVisibility(View.VISIBLE);

                if (getActivity() != null) {
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        }, 1000);
    }

    /**
     * Follows the system captioning preference. onViewCreated uses it as the starting caption
     * state before any choice restored after a rotation.
     */
    private boolean isCaptionsEnabled() {
        CaptioningManager captioningManager = (CaptioningManager) getContext().getSystemService(Context.CAPTIONING_SERVICE);
        return captioningManager.isEnabled();
    }

    /**
     * True when a player exists and its state is not 0, 6 or 7. stopPlayback uses it to skip
     * stopping a player in those states.
     */
    private boolean isPlaying() {
        boolean buffering = playerView != null
                && playerView.getPlayerState() != 0
                && playerView.getPlayerState() != 6
                && playerView.getPlayerState() != 7;
        return buffering;
    }

    /**
     * Scrolls to the bottom only when the shown child is a ScrollView, so that content revealed
     * after an answer comes into view.
     */
    private void scrollQuestionToBottom() {
        View child = questionSwitcher.getCurrentView();
        if (child instanceof ScrollView) {
            ((ScrollView) child).fullScroll(View.FOCUS_DOWN);
        }
    }
    /**
     * Maps each interaction index that has at least one hidden content to true. Indexes without
     * hidden content are missing, so the map size counts the answered interactions.
     */
    private HashMap<Integer, Boolean> collectAnsweredMap() {
        HashMap<Integer, Boolean> hashMap = new HashMap<>();
        for(int i = 0; i < quiz.timedInteractions.size(); i++){
            for(int j = 0; j < quiz.timedInteractions.get(i).interaction.getContents().size(); j++) {
                if (quiz.timedInteractions.get(i).interaction.contents.get(j).isHidden) {
                    hashMap.put(i, true);
                    break;
                }
            }
        }
        return hashMap;
    }
    /**
     * Marks interactions whose first prompt child is hidden and can no longer be retried. Retry
     * settings come from the current interaction's first child, while the inline flag and level
     * come from interaction i.
     */
    private HashMap<Integer, Boolean> collectRetryMap() {
        HashMap<Integer, Boolean> hashMap = new HashMap<>();
        for(int i = 0; i < quiz.timedInteractions.size(); i++){
                if (quiz.timedInteractions.get(i).interaction.prompt.children.size() > 0 && quiz.timedInteractions.get(i).interaction.prompt.children.get(0).isHidden) {
                        QuizPollOption quizPollOption = null;
                    if(currentInteraction != null && currentInteraction.interaction.prompt.children.size() > 0) {
                        quizPollOption = currentInteraction.interaction.prompt.children.get(0).quizPollOption;
                        String retryType = quizPollOption != null && quizPollOption.getRetrySettings() != null && quizPollOption.getRetrySettings().getType() != null ? quizPollOption.getRetrySettings().getType() : "";
                        if (retryType.equals(RETRY_UNLIMITED) && quiz.timedInteractions.get(i).interaction.prompt.children.get(0).isInline) {
                            hashMap.put(i, true);
                        } else if (retryType.equals(RETRY_FIXED) && (quiz.timedInteractions.get(i).interaction.prompt.children.get(0).isInline || (quizPollOption != null && quizPollOption.getRetrySettings() != null && quizPollOption.getRetrySettings().getAttempts() != null && quizPollOption.getRetrySettings().getAttempts() - quiz.timedInteractions.get(i).interaction.prompt.children.get(0).level == 0))) {
                            hashMap.put(i, true);
                        }
                    }
                }

                }
        return hashMap;
    }
    /**
     * Stops playback at the current interaction and shows its question. It sets the flags that the
     * action button and the layout code read, and reports the furthest reached interaction to the
     * host.
     */
    private void pauseForInteraction() {
        // A formative question disables the play button until the card reports a label that
        // enables it again, and the last known label is applied right away.
        if(currentInteraction.interaction.prompt.children.size() > 0 && FORMATIVE_TYPE.equals(currentInteraction.interaction.prompt.children.get(0).type) && nextButtonText != null){
            actionButton.setEnabled(false);
            onSubmitLabelChanged(nextButtonText);
        }
        // Offline mode marks that a question is on screen. applyOrientationUi keeps the landscape
        // top bar hidden until the action button clears it.
        SessionSettings.INSTANCE.setOfflineMode(true);
        controlsHidden = true;
        if (playerView != null) {
            playerView.pause();
            if(currentInteraction.interaction.prompt.children.size() > 0 && FORMATIVE_TYPE.equals(currentInteraction.interaction.prompt.children.get(0).type)) {
                actionButton.setImageResource(R.drawable.ic_video_play_disable);
            }
        }
        if (questionView != null) {
            // Reveal the card 200 ms after pausing, which gives the switcher animation time to
            // start.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
            {
                @Override
                public void run() {
                    questionView.setRevealed(true);
                }
            }, 200);
            int orientation = getActivity().getResources().getConfiguration().orientation;
            switch (orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    questionNumberLayer.setVisibility(View.VISIBLE);
                    questionNumberText.setVisibility(View.VISIBLE);
                    // In portrait the number is shown as a word, so hitIndex 0 shows ONE.
                    // numberToWord returns an empty string past ten, so an eleventh question shows
                    // blank text.
                    questionNumberText.setText(numberToWord(hitIndex+1));
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    topBar.setVisibility(View.GONE);
                    questionNumberLayer.setVisibility(View.GONE);
                    questionNumberText.setVisibility(View.GONE);
                    questionNumberText.setText(numberToWord(hitIndex+1));
                    break;
            }
        }
        // The resume flag and currentIndex 2 make the next press of the action button take the
        // resume branch, and initViews shows the play icon at once.
        resumingPlayback = true;
        currentIndex = 2;
        initViews();
        SessionSettings.INSTANCE.setCurrentPage(hitIndex);
        boolean completed = quiz != null && "COMPLETED".equalsIgnoreCase(quiz.status);
        if (host != null) {
            if (currentInteraction != null && currentInteraction.interaction != null) {
                // pendingIndex only moves forward. The host is told about a new interaction id
                // only when the quiz is not completed and this interaction is at or past the
                // furthest one reached.
                if(!completed && hitIndex >= pendingIndex) {
                    pendingIndex = hitIndex;
                    SessionSettings.INSTANCE.setSelectedIndex(pendingIndex);
                    host.setSource(currentInteraction.interaction.interactionId);
                }
            }
        }

    }
    /**
     * Rebuilds the cue markers above the seek bar. Each interaction gets an ImageView placed at
     * its share of the bar width. A single or grouped icon is chosen by how many interactions
     * share the timecode, and the answered variant depends on hidden content.
     */
    private void drawProgressTicks(VideoQuiz quiz, long duration) {
        ticksLayout.removeAllViews();
        float progressBarWidth = progressBar.getMeasuredWidth();
        float totalDuration = duration;
        int vecLocX = 0;
        int interactionCount = quiz.getInteractionCount();
        // Groups interaction indexes by timecode so a shared cue point can be found. With
        // timecodes [5000, 20000, 20000], key 20000 maps to two indexes.
        ListMultimap<Float, Integer> indexes = ArrayListMultimap.create();
        for (int i = 0; i < interactionCount; i++) {
            indexes.put((float) quiz.timedInteractions.get(i).timecode, i);
        }
        float markersWidth = 0.0f;
        boolean anyHiddenContent = false;
        for (int i = 0; i < interactionCount; i++) {
            // Target x in pixels, rounded up. A timecode of 30000 on a 600 px bar with a duration
            // of 120000 gives 150.
            vecLocX = (int) Math.ceil(quiz.timedInteractions.get(i).timecode * progressBarWidth / totalDuration);

            // anyHiddenContent ends up true when one of this interaction's contents is hidden.
            // Later branches reuse it for the single-marker icon.
            for(int j = 0; j < quiz.timedInteractions.get(i).interaction.contents.size(); j++) {
                anyHiddenContent = quiz.timedInteractions.get(i).interaction.contents.get(j).isHidden;
                if (anyHiddenContent) {
                    anyAnswerCorrect = true;
                    break;
                }
            }
            if (getContext() != null) {
                ImageView iv = new ImageView(getContext());
                // Interactions titled COMPLETED use answered icons. In a shared group, only the
                // last member, by index or because the next timecode differs, gets the grouped
                // icon, so a group draws one marker.
                if (quiz.timedInteractions.get(i).interaction.title.equals("COMPLETED")) {
                    if (indexes.get((float) quiz.timedInteractions.get(i).timecode).size() == 1) {
                        iv.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_single_answered_quepoint));
                        markersWidth += iv.getDrawable().getMinimumWidth();
                    } else if (indexes.get((float) quiz.timedInteractions.get(i).timecode).size() > 1){
                        if (i == interactionCount - 1) {
                            iv.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_multiple_answered_quepoint));
                            markersWidth += iv.getDrawable().getMinimumWidth();
                        } else if ((float) quiz.timedInteractions.get(i).timecode != (float) quiz.timedInteractions.get(i + 1).timecode) {
                            iv.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_multiple_answered_quepoint));
                            markersWidth += iv.getDrawable().getMinimumWidth();
                        }
              }
                } else {
                    // Both halves of this check use the same icon rules. A grouped marker is drawn
                    // only on the last member of its group.
                    if (hitIndex <= i) {
                        // if single interaction
                        if (indexes.get(Float.valueOf(quiz.timedInteractions.get(i).timecode)).size() == 1) {
                            if (anyHiddenContent) {
                                iv.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_single_answered_quepoint));
                            } else
                                iv.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_single_quepoint));

                            markersWidth += iv.getDrawable().getMinimumWidth();
                        }
                        // if multi interaction
                        else if (indexes.get((float) quiz.timedInteractions.get(i).timecode).size() > 1){
                            // if last question then check for all of the asked questions
                            if (i == interactionCount - 1) {
                                int multiInteractionAnsweredCount = 0;
                                //second iteration to check for each question at this thumbnail
                                for (int currentIndex = 0, to = i; currentIndex < indexes.get((float) quiz.timedInteractions.get(to).timecode).size(); currentIndex++, to--) {
                                    int size = quiz.timedInteractions.get(to).interaction.contents.size();
                                    for (int cntr = 0; cntr < size; cntr++) {
                                        anyHiddenContent = quiz.timedInteractions.get(to).interaction.contents.get(cntr).isHidden;
                                        if (anyHiddenContent) {
                                            multiInteractionAnsweredCount++;
                                            break;
                                        }
                                    }
                                    if (to == 0) {
                                        break;
                                    }
                                }
                                // The grouped icon stays plain until every member of the group has
                                // hidden content, and then switches to the answered variant.
                                if (multiInteractionAnsweredCount < indexes.get((float) quiz.timedInteractions.get(i).timecode).size()) {
                                    iv.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_multiple_quepoint));
                                    markersWidth += iv.getDrawable().getMinimumWidth();
                                } else {
                                    iv.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_multiple_answered_quepoint));
                                    markersWidth += iv.getDrawable().getMinimumWidth();
                                }
                            }else
                            // if in between questions cuepoints are present
                            if ((float) quiz.timedInteractions.get(i).timecode != (float) quiz.timedInteractions.get(i + 1).timecode) {
                                // find the multi questions for the multi thumbnail and then check for the answered questions against multi interactions
                                int multiInteractionAnsweredCount = 0;
                                //second iteration to check for each question at this thumbnail
                                for (int currentIndex = 0, to = i; currentIndex < indexes.get((float) quiz.timedInteractions.get(to).timecode).size(); currentIndex++, to--) {
                                    int size = quiz.timedInteractions.get(to).interaction.contents.size();
                                    for (int cntr = 0; cntr < size; cntr++) {
                                        anyHiddenContent = quiz.timedInteractions.get(to).interaction.contents.get(cntr).isHidden;
                                        if (anyHiddenContent) {
                                            multiInteractionAnsweredCount++;
                                            break;
                                        }
                                    }
                                    if (to == 0) {
                                        break;
                                    }
                                }
                                if (multiInteractionAnsweredCount < indexes.get((float) quiz.timedInteractions.get(i).timecode).size()) {
                                    iv.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_multiple_quepoint));
                                    markersWidth += iv.getDrawable().getMinimumWidth();
                                } else {
                                    iv.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_multiple_answered_quepoint));
                                    markersWidth += iv.getDrawable().getMinimumWidth();
                                }
                            }
                        }


                    } else {
                            // if single interaction
                            if (indexes.get(Float.valueOf(quiz.timedInteractions.get(i).timecode)).size() == 1) {
                                if (anyHiddenContent) {
                                    iv.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_single_answered_quepoint));
                                } else
                                    iv.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_single_quepoint));
                                markersWidth += iv.getDrawable().getMinimumWidth();
                            }
                            // if multi interaction
                            else if (indexes.get((float) quiz.timedInteractions.get(i).timecode).size() > 1){
                                // if last question then check for all of the asked questions
                                if (i == interactionCount - 1) {
                                    int multiInteractionAnsweredCount = 0;
                                    //second iteration to check for each question at this thumbnail
                                    for (int currentIndex = 0, to = i; currentIndex < indexes.get((float) quiz.timedInteractions.get(to).timecode).size(); currentIndex++, to--) {
                                        int size = quiz.timedInteractions.get(to).interaction.contents.size();
                                        for (int cntr = 0; cntr < size; cntr++) {
                                            anyHiddenContent = quiz.timedInteractions.get(to).interaction.contents.get(cntr).isHidden;
                                            if (anyHiddenContent) {
                                                multiInteractionAnsweredCount++;
                                                break;
                                            }
                                        }
                                        if (to == 0) {
                                            break;
                                        }
                                    }
                                    if (multiInteractionAnsweredCount < indexes.get((float) quiz.timedInteractions.get(i).timecode).size()) {
                                        iv.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_multiple_quepoint));
                                        markersWidth += iv.getDrawable().getMinimumWidth();
                                    } else {
                                        iv.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_multiple_answered_quepoint));
                                        markersWidth += iv.getDrawable().getMinimumWidth();
                                    }
                                } else // if in between questions cuepoints are present
                                if ((float) quiz.timedInteractions.get(i).timecode != (float) quiz.timedInteractions.get(i + 1).timecode) {
                                    // find the multi questions for the multi thumbnail and then check for the answered questions against multi interactions
                                    int multiInteractionAnsweredCount = 0;
                                    //second iteration to check for each question at this thumbnail
                                    for (int currentIndex = 0, to = i; currentIndex < indexes.get((float) quiz.timedInteractions.get(to).timecode).size(); currentIndex++, to--) {
                                        int size = quiz.timedInteractions.get(to).interaction.contents.size();
                                        for (int cntr = 0; cntr < size; cntr++) {
                                            anyHiddenContent = quiz.timedInteractions.get(to).interaction.contents.get(cntr).isHidden;
                                            if (anyHiddenContent) {
                                                multiInteractionAnsweredCount++;
                                                break;
                                            }
                                        }
                                        if (to == 0) {
                                            break;
                                        }
                                    }
                                    if (multiInteractionAnsweredCount < indexes.get((float) quiz.timedInteractions.get(i).timecode).size()) {
                                        iv.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_multiple_quepoint));
                                        markersWidth += iv.getDrawable().getMinimumWidth();
                                    } else {
                                        iv.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_multiple_answered_quepoint));
                                        markersWidth += iv.getDrawable().getMinimumWidth();
                                    }
                                }
                            }
                    }
                }
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.gravity= Gravity.CENTER;
                // The interaction index is used as the view id, so each marker can be told apart
                // while the layout is rebuilt.
                iv.setId(i);
                if (iv.getDrawable() != null) {
                    // markersWidth already includes this marker, so half of it is added back. For
                    // a target of 300 with 40 px of earlier markers and a 20 px icon, the total is
                    // 60 and the result is 300 - 60 + 10 = 250.
                    vecLocX = (int) (vecLocX - markersWidth + iv.getDrawable().getMinimumWidth() / 2);
                }
                float markerCenter = 0;

                // A width-based nudge is subtracted from the position. A 1500 px tick row falls in
                // the 1400 band and shifts markers left by 7 px after rounding up 6.5.
                if (ticksLayout.getWidth() >= 2400) markerCenter = 26f;
                 else if (ticksLayout.getWidth() >= 2200) markerCenter = 22f;
                 else if (ticksLayout.getWidth() >= 2000) markerCenter = 18f;
                 else if (ticksLayout.getWidth() >= 1800) markerCenter = 14f;
                 else if (ticksLayout.getWidth() >= 1600) markerCenter = 10f;
                 else if (ticksLayout.getWidth() >= 1400) markerCenter = 6.5f;
                 else if (ticksLayout.getWidth() >= 1200) markerCenter = 3f;
                 else if (ticksLayout.getWidth() >= 1000) markerCenter = 1f;
                 else markerCenter = 0f;

                // Markers at or past an edge are moved half an icon inward instead of getting the
                // width nudge.
                if (vecLocX <= 0) {
                    if (iv.getDrawable() != null) {
                        iv.setX(vecLocX + iv.getDrawable().getMinimumWidth() / 2);
                    }
                } else if (vecLocX >= ticksLayout.getWidth()) {
                    if (iv.getDrawable() != null) {
                        iv.setX(vecLocX - iv.getDrawable().getMinimumWidth() / 2);
                    }
                } else {
                    iv.setX((int) (vecLocX - Math.ceil(markerCenter)));
                }
                iv.setLayoutParams(lp);
                ticksLayout.addView(iv);
            }
        }
    }
    /**
     * Builds and shows the settings sheet with a caption toggle and a speed page, and pauses
     * playback while it is open. The top-left button goes back from the speed page, or closes the
     * sheet and resumes.
     */
    private void showSettingsSheet() {
        speedSheet = new BottomSheetDialog(getContext());
        speedSheet.setContentView(R.layout.vq_bottom_sheet_video_setting);
        LinearLayout speedSheetTop = (LinearLayout)speedSheet.findViewById(R.id.vq_bottom_bottomsheet_parent);
        ImageView cancelButton = (ImageView) speedSheet.findViewById(R.id.vq_bottom_action_button);
        settingsPage = SettingsPage.MAIN;
        if(cancelButton != null)
            cancelButton.setBackgroundResource(R.drawable.ic_vq_close_bottom_layer);
        TextView videoCaptionAlert = (TextView)speedSheet.findViewById(R.id.vq_bottom_cc_alert_textView);
        TextView videoSpeedSelected = (TextView)speedSheet.findViewById(R.id.vq_bottom_videospeed_selected_textView);
        if (speedSheetTop != null) {
            // The sheet's root takes the full display height. getScreenHeight returns -1 when no
            // window service exists.
            speedSheetTop.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getScreenHeight(getContext())));
            speedSheetTop.setMinimumHeight((int) getScreenHeight(getContext()));
        }
        SwitchMaterial captionToggle = (SwitchMaterial) speedSheet.findViewById(R.id.vq_bottom_toggle_button);
        LinearLayout speedButton = (LinearLayout) speedSheet.findViewById(R.id.vq_bottom_videospeed_button);
        LinearLayout itemLayout = (LinearLayout)speedSheet.findViewById(R.id.vq_bottom_item_layout);
        LinearLayout changeLayout = (LinearLayout)speedSheet.findViewById(R.id.vq_bottomsheet_speedChange_Layout);
        if(itemLayout != null)
            itemLayout.setVisibility(View.VISIBLE);
        if(changeLayout != null)
            changeLayout.setVisibility(View.GONE);
        // The order of these labels must match speedForIndex: index 2, "Normal", maps to 1.0.
        speedOptions = new ArrayList<>();
        speedOptions.add("0.5 X");
        speedOptions.add("0.75 X");
        speedOptions.add("Normal");
        speedOptions.add("1.5 X");
        speedOptions.add("2 X");


        if(videoCaptionAlert != null && captionToggle != null) {
            // The caption toggle is enabled only when the player reports at least one caption
            // track. Otherwise the alert text is shown instead.
            if (playerView.getCaptionTracks() != null && playerView.getCaptionTracks().size() >= 1) {
                videoCaptionAlert.setVisibility(View.GONE);
                captionToggle.setEnabled(true);
            } else {
                videoCaptionAlert.setVisibility(View.VISIBLE);
                captionToggle.setEnabled(false);
            }
        }
        if(captionToggle != null)captionToggle.setChecked(playerView.isSubtitleVisible());
        if(playerView.isSubtitleVisible()){
            // Reads the dialog's private field named behavior by reflection to change its peek
            // height and drag handling. If the field cannot be read, the stack trace is printed
            // and the sheet keeps its defaults.
            try {
                Field f = speedSheet.getClass().getDeclaredField("behavior");
                f.setAccessible(true);
                BottomSheetBehavior behavior = (BottomSheetBehavior)f.get(speedSheet);
                int orientation = getContext().getResources().getConfiguration().orientation;
                switch (orientation) {
                    case Configuration.ORIENTATION_PORTRAIT:
                        // In portrait the peek is two thirds of the height after integer division:
                        // 2400 px gives 2400 / 3 * 2 = 1600, and the sheet cannot be hidden by
                        // swiping.
                        behavior.setPeekHeight(((int)getScreenHeight(getContext()))/3*2);
                        behavior.setHideable(false);
                        break;
                    case Configuration.ORIENTATION_LANDSCAPE:
                        behavior.setPeekHeight((int)getScreenHeight(getContext()));
                        behavior.setHideable(true);
                        break;
                }

            behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

                @Override
                public void onStateChanged(View bottomSheet, int newState) {
                    // A drag is turned into an expand, so the user cannot swipe the sheet to a
                    // collapsed state.
                    if(newState == BottomSheetBehavior.STATE_DRAGGING){
                        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }

                }

                @Override
                public void onSlide(View bottomSheet, float slideOffset) { }

            });
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        // Shows the label for the saved speedIndex on the main page.
        if(videoSpeedSelected != null)videoSpeedSelected.setText(speedOptions.get(speedIndex));
        speedSheet.show();
        playerView.pause();

        if(captionToggle != null) {
            // The caption choice is stored with setNightMode. After a rotation, onViewCreated
            // applies it to the player instead of the system setting.
            captionToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        playerView.setEnableCaptions(true);
                        SessionSettings.INSTANCE.setNightMode(true);
                    } else {
                        playerView.setEnableCaptions(false);
                        SessionSettings.INSTANCE.setNightMode(false);
                    }

                }
            });
        }

        if (speedButton != null) {
            speedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switch to the speed page. The top-left button then acts as a back button,
                    // and the speed list is rebuilt with the current selection.
                    settingsPage = SettingsPage.SPEED;
                    changeLayout.setVisibility(View.VISIBLE);
                    itemLayout.setVisibility(View.GONE);
                    if(getContext() != null && UiUtils.isAccessibilityEnabled(getContext())) {
                        if (cancelButton != null) {
                            cancelButton.setContentDescription(getContext().getString(R.string.video_quiz_back_button));
                        }
                    }
                    if(cancelButton != null)
                        cancelButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_vq_bottomsheet_back));
                    showSpeedOptions(speedAdapter, speedSheet, playerView.getSpeed(), speedOptions);
                }
            });
        }
        if(cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On the speed page the button returns to the main page and shows the newly
                    // chosen speed label. On the main page it closes the sheet and resumes
                    // playback.
                    if(!settingsPage.equals(SettingsPage.MAIN)){
                        if(videoSpeedSelected != null)videoSpeedSelected.setText(speedOptions.get(speedIndex));
                        changeLayout.setVisibility(View.GONE);
                        itemLayout.setVisibility(View.VISIBLE);
                        if(getContext() != null && UiUtils.isAccessibilityEnabled(getContext())) {
                            cancelButton.setContentDescription(getContext().getString(R.string.video_quiz_close_button));
                        }
                        settingsPage = SettingsPage.MAIN;
                        cancelButton.setBackgroundResource(R.drawable.ic_vq_close_bottom_layer);
                    }
                    else {
                        speedSheet.dismiss();
                        playerView.play();
                        settingsPage = SettingsPage.MAIN;
                    }
                }
            });
        }

    }
    /**
     * Applies the orientation UI and cancels a pending showControlsRunnable. It schedules a new
     * one only for a positive delay, so 0 just cancels.
     */
    private void hideControlsAfter(int delayMillis) {
        applyOrientationUi();
        rootLayout.removeCallbacks(showControlsRunnable);
        if (delayMillis > 0) rootLayout.postDelayed(showControlsRunnable, delayMillis);
    }

    /**
     * Makes the interaction at the given index current and shows a new card for it. An index
     * outside the quiz sets currentInteraction to null and leaves the switcher as it is.
     */
    private void loadInteraction(int interactionIndex) {
        currentInteraction = quiz != null && interactionIndex >= 0 && interactionIndex < quiz.getInteractionCount()
                ? quiz.getTimedInteraction(interactionIndex)
                : null;

        if (currentInteraction == null) return;

        Context context = getContext();
        // Forward slide animations from the second interaction on. Index 0 keeps whatever
        // animations were set before, such as the reverse ones from the summary.
        if (interactionIndex > 0) {
            questionSwitcher.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.video_slide_in_right));
            questionSwitcher.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.video_slide_out_left));
        }
        questionView = createQuestionView(interactionIndex, currentInteraction);
        // The fragment receives this card's submit, next and label events.
        questionView.setSubmissionListener(this);
        int orientation = getActivity().getResources().getConfiguration().orientation;
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                topBar.setVisibility(View.GONE);
                questionNumberLayer.setVisibility(View.GONE);
                bottomBar.setVisibility(View.VISIBLE);
                break;
        }
        showQuestionView(questionView);
    }

    /**
     * Fills the speed list with a new adapter marked at speedIndex, and registers this fragment
     * for selections. The divider is added only once so repeated calls do not stack lines.
     */
    public void showSpeedOptions(SpeedAdapter adapter, BottomSheetDialog speedSheet,float speed, ArrayList<String> speedOptions) {
        RecyclerView recyclerView = (RecyclerView) speedSheet.findViewById(R.id.vq_bottomsheet_speedChange_recyclerVw);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        SpeedAdapter adapter1 = new SpeedAdapter(getContext(), speedOptions, speedIndex);

        adapter1.setListener(this);
        recyclerView.setAdapter(adapter1);
        recyclerView.setHasFixedSize(true);
        if (recyclerView.getItemDecorationCount() == 0) recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(),DividerItemDecoration.VERTICAL));
    }

    @Override
    public void onSpeedSelected(String page, int pos) {
        speedIndex = pos;
        SessionSettings.INSTANCE.setColumnCount(pos);
        float speed = speedForIndex(pos);
        playerView.setSpeed(speed);
        showSpeedOptions(speedAdapter, speedSheet, speed, speedOptions);
    }

    @Override
    public void onNextRequested(String buttonLabel, boolean completed) {
        if (quiz == null || !isAdded()) return;
        advanceQuestion();
        if(getPlayerDuration() > 0) {
            drawProgressTicks(quiz, getPlayerDuration());
            savedPosition = getPlayerDuration();
        }
        questionNumberLayer.setVisibility(View.GONE);

    }


    @Override
    public synchronized void resetState() {
        if (isAdded() && quiz != null) {
            return;
        }
    }

    @Override
    protected void updateSelection(int _index, int lastScore) {
        this.lastScore = lastScore;
        startIndex = _index <= 0 ? 0 : _index;
    }

    @Override
    protected void updateCuepoint(int _cuepoint, int _percent) {
        this.startPercent = _percent;
        startPositionMs =  _cuepoint <= 0 ? 0: (_cuepoint -2) * 1000;
    }

    @Override
    public void onQuizEnd() {
        if(playerView != null) playerView.pause();
        initViews();
    }

    @Override
    public void onAdvanceQuestion() {
            showSummaryIfNeeded();
    }

    /**
     * Advances to the next question and redraws the markers once a duration is known.
     */
    protected void refreshQuestionProgress() {
        if(quiz == null) return;
            advanceQuestion();
            if(getPlayerDuration() > 0) {
                drawProgressTicks(quiz, getPlayerDuration());
                savedPosition = getPlayerDuration();
            }
    }
    /**
     * Seeks one second before the interaction at hitIndex, plays and loads its card. The progress
     * task then pauses again at that interaction. Nothing happens when hitIndex is past the last
     * interaction.
     */
    public void seekToCurrentInteraction() {
        if (quiz == null) return;
        if(quiz.getInteractionCount() > hitIndex && quiz.timedInteractions.size() > 0) {
            int questionTime = quiz.timedInteractions.get(hitIndex).timecode;
            playerView.seekTo(questionTime - 1000);
            playerView.play();
            loadInteraction(hitIndex);
            if(getPlayerDuration() > 0) {
                drawProgressTicks(quiz, getPlayerDuration());
                savedPosition = getPlayerDuration();
            }
        }
    }


    @Override
    public void onSubmitLabelChanged(String buttonLabel) {
        nextButtonText = buttonLabel;
        if (playerView == null || getContext() == null || !isAdded()) return;
        if (buttonLabel.toUpperCase().equals(getString(R.string.submit).toUpperCase())) {
            actionButton.setEnabled(false);
        } else if (buttonLabel.toUpperCase().equals(getString(R.string.next).toUpperCase()) || buttonLabel.equals(getString(R.string.SUBMIT_QUIZ)) || buttonLabel.isEmpty()) {
            actionButton.setImageResource(R.drawable.ic_video_play_filled_white_48dp);
            actionButton.setEnabled(true);
        }else  actionButton.setEnabled(true);
        if(!actionButton.isEnabled())  actionButton.setImageResource(R.drawable.ic_video_play_disable);
    }

    @Override
    public void onAnswerSubmitted(String key, Set<String> answers, boolean nextWasVisible, String buttonLabel, boolean repeated) {
        if (quiz == null || !isAdded()) return;
        currentInteractionKey = key;
        if(answers != null) {
            // The map is created on first use. A later answer for the same key replaces the
            // earlier set.
            if (answeredOptions == null) {
                answeredOptions = new HashMap<>();
            }
            answeredOptions.put(key, answers);
        }

        String buttonText = buttonLabel;
        // Scroll after 200 ms so feedback that the card adds below the choices is already laid
        // out.
        questionSwitcher.postDelayed(() -> scrollQuestionToBottom(), 200);

        if (answers != null && !repeated) {
            boolean retryEnabled = false;
            String type = "";
            QuizPollOption quizPollOption = null;
            int retryAttempts = 0;
            if(currentInteraction != null) {
                if(currentInteraction.interaction.prompt.children.size() > 0){
                    if(FORMATIVE_TYPE.equals(currentInteraction.interaction.prompt.children.get(0).type)){
                        quizPollOption = currentInteraction.interaction.prompt.children.get(0).quizPollOption;
                        // Remaining tries are the attempt limit minus the child's level. With 3
                        // attempts at level 1, 2 tries are left, and a missing limit counts as 0.
                        retryAttempts = (quizPollOption != null && quizPollOption.getRetrySettings() != null && quizPollOption.getRetrySettings().getAttempts() != null? quizPollOption.getRetrySettings().getAttempts() : 0) - currentInteraction.interaction.prompt.children.get(0).level;
                        type = quizPollOption!= null && quizPollOption.getRetrySettings() != null && quizPollOption.getRetrySettings().getType() != null ? quizPollOption.getRetrySettings().getType() : "";
                        // UNLIMITED retries are offered unless the child is inline. Any other type
                        // also refuses when no tries are left. When allowed, the host's
                        // checkCategory decides whether this answer gets a retry.
                        if(type.equals(RETRY_UNLIMITED)){
                            if(currentInteraction.interaction.prompt.children.get(0).isInline) retryEnabled = false;
                            else retryEnabled = host == null ? false : host.checkCategory(key, answers);
                        }
                        else{
                            if(currentInteraction.interaction.prompt.children.get(0).isInline || retryAttempts == 0) retryEnabled = false;
                            else retryEnabled = host == null ? false : host.checkCategory(key, answers);
                        }
                    }else  retryEnabled = host == null ? false : host.checkCategory(key, answers);
                }
                else  retryEnabled = false;
            }
            else  retryEnabled = host == null ? false : host.checkCategory(key, answers);

                // When the next button was already visible, nothing is done here and only the
                // markers are redrawn at the end.
                if (!nextWasVisible) {
                    if (!retryEnabled) {
                        advanceQuestion();
                    } else {
                        if(currentInteraction != null) {
                            if (currentInteraction.interaction.prompt.children.size() > 0) {
                                // For a formative question with a retry, the card's label is
                                // replaced by the uppercased submit text unless the child is
                                // inline or no tries are left. A prompt without children leads to
                                // the default case.
                                if (FORMATIVE_TYPE.equals(currentInteraction.interaction.prompt.children.get(0).type)
                                        && !buttonText.equals("NEXT") && !buttonText.equals("PAST")) {
                                    type = quizPollOption != null && quizPollOption.getRetrySettings() != null && quizPollOption.getRetrySettings().getType() != null ? quizPollOption.getRetrySettings().getType() : "";
                                    if (type.equals(RETRY_UNLIMITED)) {
                                        if (currentInteraction.interaction.prompt.children.get(0).isInline)
                                            buttonText = buttonLabel;
                                        else
                                            buttonText = getString(R.string.submit).toUpperCase();
                                    } else {
                                        if (currentInteraction.interaction.prompt.children.get(0).isInline || retryAttempts == 0)
                                            buttonText = buttonLabel;
                                        else
                                            buttonText = getString(R.string.submit).toUpperCase();
                                    }
                                }
                            } else buttonText = "";
                        }
                        // The label decides the action. The SUBMIT case matches only when the
                        // uppercased label is exactly SUBMIT, and labels not listed here keep the
                        // question and refresh progress.
                        switch (buttonText) {
                            case "NEXT":
                                goToNextInteraction();
                                break;
                            case "PAST":
                                goToPreviousInteraction();
                                break;
                            case "SUBMIT":
                                submitAndAdvance();
                                break;
                            case "CONTINUE":
                                // CONTINUE keeps the question on screen: playback pauses and the
                                // next press of the play button takes the resume branch.
                                resumingPlayback = true;
                                playerView.pause();
                                initViews();
                                break;
                            case "CHECK_BUTTONS_CHANGE":
                                 // The host activity is told through onMuteChanged, and the
                                 // markers are redrawn after 200 ms with the last stored duration.
                                 if(hostCallback != null) hostCallback.onMuteChanged(true);
                                if(savedPosition > 0){
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
                                    {
                                        @Override
                                        public void run() {
                                            drawProgressTicks(quiz, savedPosition);
                                        }
                                    }, 200);
                                }
                                break;
                            default:
                                // Lock the choices before moving on so the same question cannot be
                                // answered twice.
                                questionView.disableChoices(R.string.video_mcq_insert_btn_clicked, false);
                                refreshQuestionProgress();
                                break;
                        }
                    }
                }
        } else {
            // A repeated or empty submission uses the same label override without the tries-left
            // check, and its default case advances directly.
            if(currentInteraction != null) {
                if (currentInteraction.interaction.prompt.children.size() > 0) {
                    if (FORMATIVE_TYPE.equals(currentInteraction.interaction.prompt.children.get(0).type)
                            && !buttonText.equals("NEXT") && !buttonText.equals("PAST")) {
                        QuizPollOption quizPollOption = currentInteraction.interaction.prompt.children.get(0).quizPollOption;
                        String type = quizPollOption != null && quizPollOption.getRetrySettings() != null && quizPollOption.getRetrySettings().getType() != null ? quizPollOption.getRetrySettings().getType() : "";

                        if (type.equals(RETRY_UNLIMITED)) {
                            if (currentInteraction.interaction.prompt.children.get(0).isInline)
                                buttonText = buttonLabel;
                            else
                                buttonText = getString(R.string.submit).toUpperCase();
                        } else {
                            if (currentInteraction.interaction.prompt.children.get(0).isInline)
                                buttonText = buttonLabel;
                            else
                                buttonText = getString(R.string.submit).toUpperCase();
                        }
                    }
                } else buttonText = "";
            }
            switch (buttonText) {
                case "NEXT":
                    goToNextInteraction();
                    break;
                case "PAST":
                    goToPreviousInteraction();
                    break;
                case "SUBMIT":
                    submitAndAdvance();
                    break;
                case "CONTINUE":
                    playerView.pause();
                    initViews();
                    break;
                case "CHECK_BUTTONS_CHANGE":
                     if(hostCallback != null) hostCallback.onMuteChanged(true);
                    if(savedPosition > 0){
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
                        {
                            @Override
                            public void run() {
                                drawProgressTicks(quiz, savedPosition);
                            }
                        }, 200);
                    }
                    break;
                default:
                    questionView.disableChoices(R.string.video_mcq_insert_btn_clicked, false);
                    advanceQuestion();
                    break;
            }
        }
        // Redraw after every submission so the marker for this interaction shows its new answered
        // state.
        if(getPlayerDuration() > 0) {
            drawProgressTicks(quiz, getPlayerDuration());
            savedPosition = getPlayerDuration();
        }

    }

    /**
     * Applies the delayed control layout, then returns to the interaction at hitIndex so its
     * question shows again.
     */
    public void submitAndAdvance()
    {
        onProgressUpdated();
        seekToCurrentInteraction();
    }
    @Override
    public void saveAnswer(SaveQuiz quiz, String chapterId, String saveAnswer){
        if(questionView != null){
            questionView.applySavedQuiz(quiz, chapterId, saveAnswer);
        }

    }

    /**
     * Steps hitIndex back by one and replays from one second before that interaction, loading its
     * card again.
     */
    protected void goToPreviousInteraction() {
        if (quiz == null) return;

            hitIndex--;
            int questionTime = quiz.timedInteractions.get(hitIndex).timecode;
            playerView.seekTo(questionTime - 1000);
            playerView.play();
            loadInteraction(hitIndex);
            if(getPlayerDuration() > 0) {
                drawProgressTicks(quiz, getPlayerDuration());
                savedPosition = getPlayerDuration();
            }
    }

    /**
     * Moves hitIndex forward, stopping at the interaction count. It seeks one second before the
     * new interaction when one exists, then plays and loads it. For timecode 20000 it seeks to
     * 19000.
     */
    protected void goToNextInteraction() {
        if (quiz == null) return;

            if(quiz.getInteractionCount() > hitIndex) hitIndex++;
            if (hitIndex < quiz.getInteractionCount()) {
                int questionTime = quiz.timedInteractions.get(hitIndex).timecode;
                playerView.seekTo(questionTime - 1000);
            }
            playerView.play();
            loadInteraction(hitIndex);
            if(getPlayerDuration() > 0) {
                drawProgressTicks(quiz, getPlayerDuration());
                savedPosition = getPlayerDuration();
            }
    }


    /**
     * Moves past the current question. It loads the next card or, when all questions are answered,
     * ends the quiz or clears the card, and then restarts playback from the resume point or pauses
     * at the next question.
     */
    protected void advanceQuestion() {
        if(quiz == null) return;

            if (quiz.getInteractionCount() > hitIndex) hitIndex++;

            // Leaving a formative question forces the next card into its fresh state and
            // recomputes lastScore.
            if(currentInteraction != null && currentInteraction.interaction.prompt.children.size() > 0 && FORMATIVE_TYPE.equals(currentInteraction.interaction.prompt.children.get(0).type)){
                forceNextInteraction = true;
                lastScore = indexOfQuestion(currentInteractionKey, quizDetails);

            }

        long duration = Math.max(playerDuration, playerView.getDuration());
        long currentPosition = playerView.getCurrentPosition();

        // Whole seconds left in the video: a duration of 90000 at position 88500 leaves 1, so
        // controls show. At 89500 the value rounds down to 0.
        int remaining = duration > currentPosition ? (int) ((duration - currentPosition) / 1000) : 0;

        boolean appearControl = remaining >= 1 ? true : false;

            // When everything is answered and time remains, the card is removed so the rest of the
            // video plays clean. With no time left, a completed quiz finishes the activity and any
            // other quiz shows the summary.
            if (allQuestionsAnswered) {
                if (host != null)
                    host.setControlsVisible(appearControl);
                if (!appearControl) {
                    if (quiz!= null && "COMPLETED".equalsIgnoreCase(quiz.status)) {
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.finish();
                        }
                    } else {
                        showSummaryIfNeeded();
                    }
                } else {
                    questionSwitcher.removeAllViews();
                    currentInteraction = null;
                    questionView = null;
                }
            }else {
                loadInteraction(hitIndex);
            }
        if(getPlayerDuration() > 0) drawProgressTicks(quiz, getPlayerDuration());
        // Computed after hitIndex has moved, so it points at the interaction just answered.
        // inSameStep tells whether the next question shares its cue point.
        int resumeTime = computeResumeTime();
        if (appearControl || duration == 0) {
            //continue to the next question
            if (isAdded()) {
                // A separate cue point seeks back and plays so the progress task reaches the next
                // pause. A shared cue point pauses at once for the next question, unless no
                // interaction remains, in which case playback resumes.
                if (!inSameStep) {
                    playerView.seekTo(resumeTime);
                    playerView.play();
                }
                else if (currentInteraction == null) {
                    playerView.play();
                }
                else {
                    pauseForInteraction();
                }
            }

        } else {
            //Point to the next quiz item that is awaiting action
            if (hitIndex < quiz.getInteractionCount() && isAdded()) {
                pauseForInteraction();
            }
        }
    }

    /**
     * Returns the duration captured at state 4, or 0 before the first time the player reaches it
     * and after stopPlayback.
     */
    protected long getPlayerDuration() {
        return playerDuration;
    }

    @Override
    public void onChoiceChecked(CompoundButton button, String choiceId, String interactionId, boolean answered) {
    }

    @Override
    public void onProgressUpdated() {
        applyControlLayout();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tdx_fragment_video_mcq, container, false);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            navigationListener = (ChoiceEventListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement navigate Back Button");
        }
    }

    @Override
    public void onDestroy() {
        if (progressUpdater != null && rootLayout != null) {
            rootLayout.removeCallbacks(progressUpdater);
        }
        if (showControlsRunnable != null && rootLayout != null) {
            rootLayout.removeCallbacks(showControlsRunnable);
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        navigationListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        boolean playing = playerView != null && playerView.getPlayerState() == 4;
        if (playing) {
            playerView.pause();
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        rootLayout = (ConstraintLayout) view;
        playerConstraintLayout = (ConstraintLayout) view.findViewById(R.id.video_player_constraint);
        // Layout changes inside the player area from now on animate instead of jumping.
        TransitionManager.beginDelayedTransition(playerConstraintLayout);
        playerView = view.findViewById(R.id.video);
        bottomBar = view.findViewById(R.id.bottom_bar_vq);
        quizLayout = view.findViewById(R.id.quiz_layout);
        topBar = view.findViewById(R.id.top_bar_vq);
        questionNumberLayer = view.findViewById(R.id.question_number_show_layer);
        questionNumberText = view.findViewById(R.id.question_number_text);
        actionButton = view.findViewById(R.id.action_button);
        elapsedTimeText = view.findViewById(R.id.elapsed_time);
        totalTimeText = view.findViewById(R.id.total_time);
        progressBar = view.findViewById(R.id.progress_bar);
        toolbarTitle = view.findViewById(R.id.text_assessment_toolbar_title);
        questionSwitcher = view.findViewById(R.id.question_switcher);
        backButton = view.findViewById(R.id.navigation_back_vq);
        ticksLayout = view.findViewById(R.id.progressbar_ticks_layout);
        settingsButton = view.findViewById(R.id.setting_icon_vq);
        zoomButton = view.findViewById(R.id.zoom_in_out_expand_button);
        playerView.setEnableMediaControls(false);
        playerView.setCallback(playerCallback);
        playerView.setClickable(false);
        playerView.setEnableMediaControls(false);
        playerView.setCallback(playerCallback);
        bottomBar.setVisibility(View.VISIBLE);
        applyControlLayout();
        actionButton.setOnClickListener(actionClickListener);
        // Placeholder text until the progress task writes the first real times.
        elapsedTimeText.setText("_._");
        totalTimeText.setText("_._");
        elapsedTimeText.setVisibility(View.VISIBLE);
        totalTimeText.setVisibility(View.VISIBLE);
        questionNumberLayer.setVisibility(View.GONE);
        if(getContext() != null && UiUtils.isAccessibilityEnabled(getContext()) && getView() != null) {
            backButton.setContentDescription(getContext().getString(R.string.video_quiz_back_button));
            elapsedTimeText.setContentDescription("");
            totalTimeText.setContentDescription("");

        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateBack();

                if(getContext() != null && UiUtils.isAccessibilityEnabled(getContext()) && getView() != null) {
                    getView().announceForAccessibility(getContext().getString(R.string.video_quiz_navigating_back_button));
                }
            }
        });
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSettingsSheet();
                playerView.pause();
                initViews();
            }
        });
        // The audio-muted flag and the current page are saved before the orientation flips. Once
        // the rebuilt fragment's player reaches state 4, it reads them to restore hitIndex.
        zoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(hitIndex != 0){
                    SessionSettings.INSTANCE.setCurrentPage(hitIndex);
                }
                SessionSettings.INSTANCE.setAudioMuted(true);
                int orientation = getActivity().getResources().getConfiguration().orientation;
                switch (orientation) {
                    case Configuration.ORIENTATION_PORTRAIT:
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                    case Configuration.ORIENTATION_LANDSCAPE:
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                }
                if(getContext() != null && UiUtils.isAccessibilityEnabled(getContext()) && getView() != null) {
                    getView().announceForAccessibility(getContext().getString(R.string.video_quiz_navigating_back_button));
                }
            }
        });

        // A max of 1000 makes progress values thousandths of the duration, the unit the progress
        // task and the seek handlers use.
        progressBar.setMax(1000);
        questionSwitcher.setMeasureAllChildren(true);
        progressBar.setOnSeekBarChangeListener(seekListener);
        progressBar.isFocusableInTouchMode();
        final int orientation = getActivity().getResources().getConfiguration().orientation;
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                // Portrait uses the full screen width with a 4:3 height, and integer division
                // happens first: 1080 px gives 1080 / 4 * 3 = 810 px.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        Resources.getSystem().getDisplayMetrics().widthPixels,
                        Resources.getSystem().getDisplayMetrics().widthPixels/4 * 3);
            playerView.setLayoutParams(lp);
            break;
            case Configuration.ORIENTATION_LANDSCAPE:
                questionSwitcher.setForegroundGravity(Gravity.CENTER);
                quizLayout.setGravity(Gravity.CENTER);
                questionNumberLayer.setVisibility(View.GONE);
                break;
        }
        // Install the shared cookie manager only when a different handler is the default, so the
        // process-wide handler is not replaced again for each new view.
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }
        playerView.setEnableCaptions(isCaptionsEnabled());
        // After a rotation, captions follow the user's last toggle, and position and pending index
        // come from SessionSettings. Cards from the old layout are cleared.
        if(restoredFromRotation){
            playerView.setEnableCaptions(SessionSettings.INSTANCE.isNightMode());
            savedPlaybackPos = SessionSettings.INSTANCE.getLastSyncTime();
            pendingIndex = SessionSettings.INSTANCE.getSelectedIndex();
            questionSwitcher.removeAllViews();
        }
        // Each new view starts with the answered flag and the resume request cleared.
        // createQuestionView sets the answered flag again when it applies.
        allQuestionsAnswered = false;
        resumingPlayback = false;
        bottomBar.setVisibility(View.VISIBLE);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The activity is used as the mute-change callback only when it implements
            // PlayerCallback. Otherwise the field is null and the CHECK_BUTTONS_CHANGE label skips
            // the call.
            hostCallback = activity instanceof PlayerCallback ? (PlayerCallback) activity : null;
        }

    }

    /**
     * Back navigation is left to the host activity through its ChoiceEventListener.
     */
    private void navigateBack() {
        navigationListener.onChoicesCleared();
    }

    /**
     * Maps a speed list index to a playback rate in the same order as the labels built in
     * showSettingsSheet. Indexes outside 0 to 4 give 0.
     */
    private float speedForIndex(int index) {
        if (index == 0) {
            return 0.5f;
        }
        if (index == 1) {
            return 0.75f;
        }
        if (index == 2) {
            return 1.0f;
        }
        if (index == 3) {
            return 1.5f;
        }
        if (index == 4) {
            return 2.0f;
        }
        return 0.0f;
    }

    /**
     * Spells 1 to 10 as upper-case words for the portrait question number, and returns an empty
     * string for any other number.
     */
    private String numberToWord(int number) {
        if (number == 1) {
            return "ONE";
        }
        if (number == 2) {
            return "TWO";
        }
        if (number == 3) {
            return "THREE";
        }
        if (number == 4) {
            return "FOUR";
        }
        if (number == 5) {
            return "FIVE";
        }
        if (number == 6) {
            return "SIX";
        }
        if (number == 7) {
            return "SEVEN";
        }
        if (number == 8) {
            return "EIGHT";
        }
        if (number == 9) {
            return "NINE";
        }
        if (number == 10) {
            return "TEN";
        }
        return "";
    }

    @Override
    protected void updateLayout() {

    }

    @Override
    protected void stopPlayback(boolean recover) {
        if (playerView == null || !isPlaying()) {
            return;
        }

        playerDuration = 0;
        playerView.stop();

    }

    @Override
    @SuppressLint("SwitchIntDef")
    protected void initViews() {
        boolean enable = true;
        int icon = R.drawable.ic_video_pause_filled_white_48dp;
        Context context = getContext();
        String contentDescription = getResources().getString(R.string.a11y_pause);
        switch (currentIndex) {
            // Value 0, set by bindQuiz before the video loads, hides the seek bar and then falls
            // through to the paused handling.
            case 0:
                enable = false;
                /* Fall through */
            case 2:
            case 5:
                if (context != null && UiUtils.isAccessibilityEnabled(context) && getView() != null) {
                    getView().announceForAccessibility(context.getString(R.string.accessibility_vq_video_paused));
                }
                // The play icon follows the button's enabled state, so a formative question that
                // disabled the button keeps the greyed icon.
                icon = actionButton.isEnabled() ? R.drawable.ic_video_play_filled_white_48dp : R.drawable.ic_video_play_disable;
                contentDescription = getResources().getString(R.string.a11y_play);
                hideControlsAfter(0);
                break;
            case 6:
                if (context != null && UiUtils.isAccessibilityEnabled(context) && getView() != null) {
                    getView().announceForAccessibility(context.getString(R.string.accessibility_vq_video_complete));
                }
                // Value 6 shows the replay icon, then falls through to the same announcement and
                // control handling as value 4.
                icon = R.drawable.ic_video_replay_filled_white_48dp;
                /* Fall through */
            case 4:
                if (context != null && UiUtils.isAccessibilityEnabled(context) && getView() != null) {
                    getView().announceForAccessibility(context.getString(R.string.accessibility_vq_answer_the_question));
                }
                hideControlsAfter(0);
                break;
            // Value 7, set for player states 1 and 2, hides the bars through updateControls.
            // Values without a case keep the pause icon.
            case 7:
                updateControls(0);
                break;
        }

        actionButton.setImageResource(icon);
        actionButton.setContentDescription(contentDescription);
        progressBar.setVisibility(enable ? View.VISIBLE : View.GONE);
    }
    @Override
    protected void bindQuiz(VideoQuiz quiz, boolean autoPlay) {
        this.quiz = quiz;
        this.autoPlay = autoPlay;
        forceNextInteraction = true;
            if (getActivity() != null && !restoredFromRotation) {
                int orientation = getActivity().getResources().getConfiguration().orientation;
                switch (orientation) {
                    case Configuration.ORIENTATION_PORTRAIT:
                        // The progress task saves the orientation while playing, so a mismatch
                        // here means the fragment was rebuilt after rotating and must resume from
                        // the saved position, page and pending index.
                        if (SessionSettings.INSTANCE.getOrientation().equals("LANDSCAPE")) {
                            restoredFromRotation = true;
                            savedPlaybackPos = SessionSettings.INSTANCE.getLastSyncTime();
                        }
                        break;
                    case Configuration.ORIENTATION_LANDSCAPE:
                        if (SessionSettings.INSTANCE.getOrientation().equals("PORTRAIT")) {
                            restoredFromRotation = true;
                            savedPlaybackPos = SessionSettings.INSTANCE.getLastSyncTime();
                        }
                        break;
                }
                if(restoredFromRotation){
                    startPositionMs = (int)savedPlaybackPos;
                    hitIndex = SessionSettings.INSTANCE.getCurrentPage();
                    pendingIndex = SessionSettings.INSTANCE.getSelectedIndex();
                }
            }

        // Without an attached fragment only the quiz and the rotation state are kept, and the
        // video is not loaded.
        if (!attached) {
            return;
        }

        if (quiz != null) {
            SimpleMediaItem media = quiz.video;
            if (media != null) {
                // The resolved URL is what gets played and is used to guess the content type. The
                // plain URL is passed to the loaders as a second URI.
                quizId = media.getResolvedUrl();
                toolbarTitle.setText(quiz.quizType.toUpperCase());
                contentId = media.getUrl();
                currentIndex = 0;
                if(restoredFromRotation){
                    hitIndex = SessionSettings.INSTANCE.getCurrentPage();
                    SessionSettings.INSTANCE.setAudioMuted(false);
                }
                else hitIndex = startIndex;
                // Answers from a previous run are cleared so the summary and the host only see
                // this run's answers.
                if(answeredOptions != null) answeredOptions.clear();
                if(getPlayerDuration() > 0) drawProgressTicks(quiz, getPlayerDuration());
                String extension = VideoSourceFactory.getFileExtension(quizId);
                // The type is inferred from the file extension when there is one, with a dot added
                // ("mp4" becomes ".mp4"). Otherwise the whole URL is used.
                int type = TextUtils.isEmpty(extension) ? ContentTypeUtil.inferContentType(quizId) : ContentTypeUtil.inferContentType("." + extension);
                boolean completed = "COMPLETED".equalsIgnoreCase(quiz.status);
                // A completed quiz opens the full seek range by storing 1000 as the furthest
                // progress. It starts from the beginning when no cue point was given or the quiz
                // was watched to 100 percent, unless a rotation position overrides that.
                if (completed) {
                    SessionSettings.INSTANCE.setScrollPosition(1000);
                    if(startPositionMs == 0 || startPercent == 100) {
                        startPositionMs = 0;
                        hitIndex = 0;
                    }
                    if(restoredFromRotation){
                        startPositionMs = (int)savedPlaybackPos;
                        hitIndex = SessionSettings.INSTANCE.getCurrentPage();
                        SessionSettings.INSTANCE.setAudioMuted(false);
                        restoredFromRotation = false;
                    }
                }
                // Cleared here so later rebinds start from the start values unless bindQuiz
                // detects a new rotation.
                restoredFromRotation = false;
                // Type 2 is loaded as an HlsSource. Every other type goes through an
                // ExtractorSource, and both loads start at startPositionMs before the first card
                // is shown.
                if(2 == type) {
                    HlsSource hlsSource = new HlsSource(media.id(), Content.from(media.title()), TimeFormatter.toUri(quizId), -9223372036854775807L, 0, -9223372036854775807L, 0, null);
                    playerView.loadHlsSource(hlsSource, TimeFormatter.toAbsoluteUri(contentId), true, startPositionMs);
                    loadInteraction(hitIndex);
                }else {
                    // When the URL cannot be turned into a URI, nothing is loaded and no card is
                    // shown.
                    Uri uri = TimeFormatter.toAbsoluteUri(quizId);
                    if (uri != null) {
                        ExtractorSource source = new ExtractorSource(media.id(), com.dratetia.assessment.mediashare.solbevo.data.Content.ofText(media.title()), uri, null, -9223372036854775807L,0, -9223372036854775807L);
                        playerView.loadVideoSource(source,TimeFormatter.toAbsoluteUri(contentId), true, startPositionMs);
                        loadInteraction(hitIndex);
                    }
                }
            }
        }
    }
}
