/*
 * Runs a video quiz screen. An embedded player fragment plays the quiz video, a ViewSwitcher shows
 * one multiple-choice card per timed interaction, and a seek bar with tick marks shows where the
 * interactions fall. A progress task polls the player every 250 ms, updates the labels and the
 * bar, and calls prepareQuestionResult once playback reaches the current interaction's timecode.
 * Cards report answers back through onAnswerSubmitted, and the label decides whether the video
 * resumes, moves forward or back, or re-seeks the current question; each path rebuilds the card
 * through showQuestion and redraws the ticks. State is shared through hitIndex, currentIndex,
 * currentInteraction, several static fields and the SessionSettings singleton, which also carries
 * position and question index across orientation changes; bindQuiz must run first because it
 * creates the player and attaches playerListener.
 */
package app.solbevo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.dratetia.assessment.R;
import com.dratetia.assessment.mediashare.service.models.solbevo.SaveQuiz;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.QuizPollOption;
import com.dratetia.assessment.mediashare.solbevo.data.TimedInteraction;
import com.dratetia.assessment.mediashare.solbevo.data.VideoQuiz;
import com.dratetia.assessment.mediashare.solbevo.widget.BaseVideoQuizFragment;
import com.dratetia.assessment.mediashare.solbevo.widget.NoOpPlaybackListener;
import com.dratetia.assessment.mediashare.solbevo.widget.VideoMcqQuestionCard;
import com.dratetia.assessment.mediashare.solbevo.widget.VideoQuizSummaryView;
import com.dratetia.assessment.mediashare.solbevo.widget.YouTubeVideoFragment;

import app.assessment.SessionSettings;
import app.assessment.TimeFormatter;
import app.assessment2.UiUtils;

import listeners.ChoiceEventListener;

import player2.PlayerCallback;
import player2.PlayerEventListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.assessment2.DisplayUtils;

/**
 * Acts as the submission listener for every card it builds, so answers, label changes and
 * navigation requests from a card come back into this fragment's methods.
 */
public class VideoMcqFragment extends BaseVideoQuizFragment implements VideoMcqQuestionCard.SubmissionListener, CommunicationListener {

    /**
     * Compared with the retry-settings type of a question's first prompt child to choose how
     * retries are counted; any other or missing type becomes "" and matches neither constant.
     */
    private static String FIXED_RETRY_TYPE = "FIXED";
    private static String UNLIMITED_RETRY_TYPE = "UNLIMITED";
    /**
     * Compared with the type of the current interaction's first prompt child; formative questions
     * get retry handling and flag the next card as a new question.
     */
    private static String FORMATIVE_TYPE = "FORMATIVE";


    @Nullable
    protected ConstraintLayout rootLayout;
    @Nullable
    protected FrameLayout videoContainer;
    @Nullable
    protected LinearLayout bottomBar;
    @Nullable
    protected YouTubeVideoFragment videoPlayer;
    @Nullable
    protected FrameLayout overlayContainer;
    @Nullable
    protected ImageView actionButton;
    @Nullable
    protected TextView elapsedLabel;
    @Nullable
    protected TextView totalLabel;
    @Nullable
    protected SeekBar progressBar;
    @Nullable
    protected LinearLayout progressTicksLayout;
    @Nullable
    protected ViewSwitcher questionSwitcher;
    @Nullable
    protected VideoMcqQuestionCard currentQuestionView;
    @Nullable
    protected TimedInteraction currentInteraction;

    /**
     * The hosting activity, cast in onViewCreated, which throws if the activity is not a
     * ChoiceEventListener. It receives full-screen flag changes, selection changes and highlight
     * changes, and several delayed runnables call it without a null check.
     */
    ChoiceEventListener navigationCallback;
    /**
     * Starting question index that bindQuiz uses when no orientation restore is in progress;
     * updateSelection stores zero for any non-positive selection.
     */
    private int initialIndex;
    /**
     * Passed as the third argument when bindQuiz creates the player fragment. updateCuepoint sets
     * it to (selectedIndex - 1) * 1000, so a selection of 3 gives 2000, and a restore replaces it
     * with savedPositionMs.
     */
    private int maxReachedIndex;
    /**
     * The activity when it implements PlayerCallback, otherwise null; on the CHECK_BUTTONS_CHANGE
     * label it is told onMuteChanged(true).
     */
    protected PlayerCallback checkButtonListener;
    protected long  resumePosition = 0L;
    /**
     * Passed to the next card built by createQuestionView and cleared right after, so it affects
     * only one card. Formative interactions and bindQuiz set it before a new card is built.
     */
    boolean expectingNewQuestion = false;
    /**
     * Recomputed for every card as the number of interactions minus the number that
     * getAnsweredQuestions reports as answered.
     */
    protected int unansweredCount = 0;
    /**
     * Static, so every instance shares it. It becomes true once every interaction has an answered
     * content item, and only onViewCreated sets it back to false.
     */
    static boolean allAnswered;
    /**
     * Set by the replay click; the next progress tick consumes it by jumping to interaction 0 and
     * rebuilding its card.
     */
    boolean restartRequested = false;
    boolean retriesExhausted = false;
    /**
     * Set true when prepareQuestionResult stops playback for a question, and cleared by every
     * seek-bar change and every progress tick.
     */
    boolean questionActive = false;
    long seekPosition = 0L;
    /**
     * Static. It is set 150 ms after prepareQuestionResult and on the CONTINUE label; the next
     * action-button click in currentIndex 2 consumes it to step to the following question.
     */
    static  boolean advanceAfterPlay = false;
    /**
     * Set by updateCuepoint. For a completed quiz, bindQuiz starts from question 0 when this
     * equals 100.
     */
    private int startProgress =0;
    protected ImageView zoomButton;
    /**
     * Set by computeResumeTime when the previous and current interactions share a timecode;
     * advanceQuestion then opens the question at once instead of seeking back.
     */
    private boolean sameTimeInteraction;
    /**
     * Handed to each card as its offset. updateSelection sets it, and formative answers replace it
     * with indexOfQuestion for the last answered question id.
     */
    private int resumeOffset = 0;
    /**
     * Last sync time read back from SessionSettings when an orientation restore is detected;
     * bindQuiz then uses it as the player's start argument.
     */
    long savedPositionMs = 0L;
    /**
     * Static. It is set when the orientation saved in SessionSettings differs from the current
     * one, or when the audio-muted flag that the zoom button sets is found. bindQuiz and every
     * progress tick clear it.
     */
    private static boolean restoringState = false;
    /**
     * Starts with 10 slots; drawTicks grows it with Arrays.copyOf when a quiz has more
     * interactions than it holds.
     */
    int[] tickPositions = new int[10];
    /**
     * Last label the card reported through onSubmitLabelChanged; prepareQuestionResult replays it
     * for formative questions so the button state matches the card.
     */
    String actionLabel = null;
    /**
     * Question id from the latest onAnswerSubmitted call, used to look up the resume offset of
     * formative questions.
     */
    private String currentQuestionId = null;

  /**
   * Static video length taken from onDurationChanged. It scales the ticks and detects an
   * interaction placed exactly at the end, which makes the navigation methods seek 400 or 500 ms
   * earlier.
   */
  static long durationMs =0L;
    /**
     * Posted with a delay by scheduleControlsHide and showOverlay, and each new post removes the
     * pending one first. It acts only while currentIndex is 1, the value set when the player
     * reports state 4.
     */
    private Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            if (currentIndex == 1) {
                enterFullscreen();
                if (getContext()!=null && UiUtils.isAccessibilityEnabled(getContext()) && getView() !=null){
                getView().announceForAccessibility(getActivity().getString(R.string.accessibility_vq_video_statusBar_hiding));
                }}
        }
    };

    private final Runnable emptyTask = new Runnable() {
        @Override
        public void run() {
        }
    };
    /**
     * Seek-bar handler on a 0 to 1000 scale. Progress changes that do not come from the user raise
     * a high-water mark stored as the SessionSettings scroll position; a user drag is applied only
     * when it lands behind that mark, or when the quiz is completed.
     */
    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        // True from the start of a touch until 100 ms after its release, so programmatic progress
        // updates made during a scrub do not move the high-water mark.
        boolean trackingTouch = false;
        long seekValue =0;
        long progressValue;


        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            seekPosition = progress;
            questionActive = false;
            if (!fromUser) {
                //Seekbar bar progress is updated in progressUpdateTask.
                //This check is to ensure not to set the scroll position if the user is itself seeking (scrubbing).
                if (!trackingTouch) {
                    SessionSettings sessionSettings = SessionSettings.instance;
                    int maxProgress = sessionSettings.getScrollPosition();
                    boolean completed = quiz != null && "Completed".equalsIgnoreCase(quiz.status);
                    // The mark only grows and never stores 1000, the bar's maximum; for a
                    // completed quiz bindQuiz sets it to 1000 and it is left alone here.
                    if (progress >= maxProgress && !completed && progress != 1000) {
                        sessionSettings.setScrollPosition(progress);
                    }
                }
                return;
            }
        // Only user changes get this far because the other branch returns; a user change that
        // arrives without onStartTrackingTouch still counts as a scrub.
        if (fromUser) {
                trackingTouch = true;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            trackingTouch = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // A release with no tracked scrub, or before the player exists, changes nothing.
            if (!trackingTouch || videoPlayer == null ) {
                return;
            }
            boolean completed = quiz != null && "Completed".equalsIgnoreCase(quiz.status);
            // With a mark of 400, releasing at 300 seeks while releasing at 600 is ignored, unless
            // the quiz is completed.
            if (completed || seekBar.getProgress() < SessionSettings.instance.getScrollPosition()) {
                // Turns the per-mille progress into a time using the player's current position:
                // progress 300 with a position of 60000 ms gives 18000.
                seekValue = seekBar.getProgress() * videoPlayer.getCurrentPosition() / 1000L;
                videoPlayer.seekTo(seekValue);

                if (currentInteraction != null && currentInteraction.interaction.prompt.children.size()>0 && FORMATIVE_TYPE.equals(currentInteraction.interaction.prompt.children.get(0).type)){
                    expectingNewQuestion =true;
                }

                // Selects the first interaction at or after the new time and shows its card, then
                // pauses, so the user lands on the question ahead rather than inside it.
                seekToInteraction(seekValue);
                videoPlayer.pausePlayback();
                progressValue = seekBar.getProgress();
            }
            // trackingTouch stays set for 100 ms more, so progress changes caused by the seek just
            // made still skip the high-water mark update.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    trackingTouch = false;
                }
            }, 100L);
        }
    };

    /**
     * Handles the play/pause button, branching on currentIndex. Before the branch it restores the
     * saved question index after a rotation and reports the current interaction to the host.
     */
    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @SuppressLint("SwitchIntDef")
        @Override
        public void onClick(View v) {
            if ((videoPlayer == null)) {
                return;
            }

            SessionSettings sessionSettings = SessionSettings.instance;
            // The zoom button sets this flag before rotating. Here it marks that hitIndex should
            // come back from the page saved in SessionSettings, and the flag is cleared.
            if (sessionSettings.isAudioMuted()) {
                hitIndex = sessionSettings.getCurrentPage();
                sessionSettings.setAudioMuted(false);
            }
            if(host != null && currentInteraction != null && currentInteraction.interaction != null) {
                host.showMessage(currentInteraction.interaction.interactionId, currentIndex);
            }
            switch (currentIndex) {
                // currentIndex 1 is set when the player reports state 4; a click here pauses the
                // video.
                case 1:
                    videoPlayer.pause();
                    break;

                // currentIndex 2 comes from prepareQuestionResult and from the player's state 5.
                // When advanceAfterPlay is set, the click steps to the next question instead of
                // only calling pausePlayback.
                case 2:
                    if (currentInteraction != null && currentInteraction.interaction != null) {
                        if (currentInteraction.interaction.prompt.children.size()>0 && FORMATIVE_TYPE.equals(currentInteraction.interaction.prompt.children.get(0).type)){
                            expectingNewQuestion = true;
                            resumeOffset = indexOfQuestion(currentQuestionId, quizDetails);
                        }

                    }
                    if (advanceAfterPlay ) {
                        if (quiz != null && hitIndex < quiz.getInteractionCount()) {
                            // Seeks 100 ms ahead of the current interaction's timecode, so
                            // playback restarts just before it.
                            videoPlayer.seekTo(quiz.timedInteractions.get(hitIndex).timecode - 100);
                        }
                        videoPlayer.pausePlayback();
                        sessionSettings.setOfflineMode(false);
                        // hitIndex grows only while it is below the interaction count. With 5
                        // interactions and hitIndex 2, the next card is index 3; at hitIndex 5 it
                        // stays 5.
                        boolean summaryVisible = (quiz.getInteractionCount() > hitIndex);
                        if (summaryVisible) {
                            hitIndex += 1;
                        }
                        showQuestion(hitIndex);

                        // getSeekTime returns 0 in this class, so this branch draws ticks only
                        // when a subclass returns a positive time.
                        if (getSeekTime() > 0) {
                            drawTicks(quiz, getSeekTime());
                            durationMs = getSeekTime();
                        }

                        advanceAfterPlay = false;
                    }
                    else {
                        videoPlayer.pausePlayback();
                    }
                    break;

                case 4:
                    videoPlayer.pausePlayback();
                    sessionSettings.setOfflineMode(false);
                    break;

                // currentIndex 6 is set by onPlaybackCompleted. The click rewinds to 0, clears the
                // cards and resets hitIndex, then falls into the playback path below;
                // restartRequested lets the progress loop rebuild question 0.
                case 6:
                    restartRequested = true;
                    videoPlayer.seekTo(0L);
                    videoPlayer.setStartPosition(0);
                    videoPlayer.pausePlayback();
                    sessionSettings.setOfflineMode(false);
                    hitIndex = 0;
                    questionSwitcher.removeAllViews();
                    // Waits 200 ms so the rewind has taken effect before the bar and the player
                    // position are read to pick the nearest interaction.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            seekToInteraction(progressBar.getProgress() * videoPlayer.getCurrentPosition() / 1000L);
                        }
                    }, 200L);
                    // a restart then starts playback like the cases below
                case 0:
                // currentIndex 0 is set by bindQuiz and 5 by the player's state 7. Formative
                // questions flag the next card as new and recompute its offset before
                // pausePlayback is called.
                case 5:
                    if (currentInteraction != null && currentInteraction.interaction != null) {
                        if (currentInteraction.interaction.prompt.children.size()>0 && FORMATIVE_TYPE.equals(currentInteraction.interaction.prompt.children.get(0).type)){
                            expectingNewQuestion = true;
                            resumeOffset = indexOfQuestion(currentQuestionId, quizDetails);
                        }

                    }
                    videoPlayer.pausePlayback();
                    sessionSettings.setOfflineMode(false);
                    break;
            }
            // With a zero delay this shows the overlay in portrait, and in landscape goes full
            // screen and hides the card.
            scheduleControlsHide(0);
        }
    };

    /**
     * Polling loop started by the player's state 4. It reposts itself every 250 ms and stops by
     * returning early once the player is not playing or the fragment has no activity; the next
     * state 4 starts it again.
     */
    private final Runnable progressUpdateTask = new Runnable() {
        @Override
        public void run() {
            boolean isPlaying = (videoPlayer != null) && videoPlayer.isPlaying();
            if (!isPlaying || getActivity() == null) {
                return;
            }

            int orientation = getActivity().getResources().getConfiguration().orientation;
            if(orientation == Configuration.ORIENTATION_LANDSCAPE){
                bottomBar.setVisibility(View.VISIBLE);
            }
            questionActive = false;
            // Here duration is read from getCurrentPosition and position from getStartPosition;
            // elapsed and total labels and the bar all use these two values.
            long duration = videoPlayer.getCurrentPosition();
            if (duration > 0 ) {
                drawTicks(quiz, duration);
            }

            // Consumes a replay request on the first tick after playback restarts.
            if (restartRequested){
                currentInteraction = quiz.getTimedInteraction(0);
                hitIndex = 0;
                showQuestion(hitIndex);
                restartRequested = false;
            }
            long position = videoPlayer.getStartPosition();

            SessionSettings sessionSettings = SessionSettings.instance;
            sessionSettings.setLastSyncTime(position);

            // The orientation recorded here is what bindQuiz compares against to detect a
            // rotation.
            switch (orientation) {
                case Configuration.ORIENTATION_LANDSCAPE: {
                    sessionSettings.setOrientation("LANDSCAPE");
                    break;
                }
                case Configuration.ORIENTATION_PORTRAIT: {
                    sessionSettings.setOrientation("PORTRAIT");
                    break;
                }

            }
            String timeHint = getString(R.string.video_default_time);

            elapsedLabel.setText(TimeFormatter.formatTime(getContext(), position, timeHint));
            totalLabel.setText(
                    TimeFormatter.formatTime(getContext(), duration, timeHint));

            // Progress is position over duration in per mille: 30000 over 120000 gives 250; a zero
            // duration gives 0 instead of dividing by zero.
            int progress = duration > 0 ? (int) (1000L * position / duration) : 0;
            progressBar.setProgress(progress);
            restoringState = false;
            sessionSettings.setLastSyncTime(position);
            sessionSettings.setCurrentPage(hitIndex);

            if (currentInteraction != null && currentInteraction.interaction != null) {
                // Compares whole seconds rounded up: a timecode of 12300 ms gives 13, and a
                // position of 12001 ms also gives 13, so the question opens. After that the player
                // pauses and the next tick returns early.
                int desiredTimeSeconds = (int) Math.ceil(currentInteraction.timecode / 1000f);
                int seconds = (int) Math.ceil(position / 1000f);
                if (seconds >= desiredTimeSeconds) {
                    prepareQuestionResult();
                }
            }
            // Reposting from inside the task keeps exactly one loop running; onDestroy removes it
            // from rootLayout.
            rootLayout.postDelayed(VideoMcqFragment.this.progressUpdateTask, 250L);
        }
    };
    /**
     * Turns player callbacks into currentIndex values and refreshes the controls through
     * initViews.
     */
    private final PlayerEventListener playerListener = new NoOpPlaybackListener() {

        @Override
        public void onVideoLoaded() {
        }


        @Override
        public void onPlaybackError(Throwable e) {
            // Callbacks can arrive after the fragment is detached; they are dropped so no view or
            // resource is touched.
            if (!isAdded()) {
                return;
            }
            // 9 has no case in initViews, so the controls fall to its default branch before the
            // host hears of the error.
            currentIndex = 9;
            initViews();
            if (host != null) {
                host.onPlaybackError(e);
            }

        }

        @Override
        public void onPlaybackCompleted() {
            // Only records the state; the replay icon appears once a state change calls initViews.
            currentIndex = 6;
        }


        @Override
        public void onPlayerStateChanged(int playbackState) {
            if (!isAdded()) {
                return;
            }
            Context context = getContext();
            boolean keepScreenOn = true; // Default to keep screen on

            // Player states 1 and 2 both map to currentIndex 7, 3 to 3, 4 to 1, 5 to 2 and 7 to 5;
            // other values leave currentIndex unchanged but still refresh the views.
            switch (playbackState) {
                case 1:
                case 2:
                    currentIndex = 7;
                    break;
                    
                case 3:
                    currentIndex = 3;
                    break;

                case 4:
                    // After a rotation started by the zoom button, restores the question index and
                    // marks the state as restoring.
                    SessionSettings sessionSettings = SessionSettings.instance;
                    if (sessionSettings.isAudioMuted()) {
                    restoringState = sessionSettings.isAudioMuted();
                    hitIndex = sessionSettings.getCurrentPage();
                    }
                	enterFullscreen();
                    if (context != null && UiUtils.isAccessibilityEnabled(context) && getView() != null) {
                    	getView().announceForAccessibility(context.getString(R.string.accessibility_vq_video_playing));
                    	getView().announceForAccessibility(context.getString(R.string.accessibility_vq_video_statusBar_hiding));
                	}
                    currentIndex = 1;
                    // Starts the progress loop; a single post is enough because the task reposts
                    // itself.
                    rootLayout.post(progressUpdateTask);
                    break;

                case 5:
                    exitFullscreen();
                    if (context != null && UiUtils.isAccessibilityEnabled(context) && getView() != null) {
                    	getView().announceForAccessibility(context.getString(R.string.accessibility_vq_video_paused));
                	}

                    // A currentIndex of 4 is kept and the screen stays on; otherwise the paused
                    // state lets the screen turn off.
                    if (currentIndex != 4) {
                        currentIndex = 2;
                        keepScreenOn = false;
                    }

                    SessionSettings sessionSettings1 = SessionSettings.instance;
                    if (sessionSettings1.isAudioMuted()){
                        sessionSettings1.setAudioMuted(false);
                    }
                    break;

                case 7:
                    exitFullscreen();
                    // After a finished video the next round starts at question 0; a currentIndex
                    // of 4 is kept as is.
                    if (currentIndex == 6) {
                        hitIndex = 0;
                    } else if (currentIndex != 4) {
                        currentIndex = 5;
                        keepScreenOn = false;
                    }
                    break;
            }

            // The screen stays on unless the state 5 or state 7 branches cleared keepScreenOn.
            rootLayout.setKeepScreenOn(keepScreenOn);
            initViews();
        }

    };


    /**
     * Builds the card for one interaction. It sets the layout for the current orientation, picks
     * the button label, recomputes the answered and retry counters, and passes them all to
     * setQuestion.
     */
    private VideoMcqQuestionCard createQuestionView(int curIndex, TimedInteraction cp) {
        Context context = getContext();
        VideoMcqQuestionCard questionView = new VideoMcqQuestionCard(context);
     int orientation = getActivity().getResources().getConfiguration().orientation;
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                questionView.setLayoutParams(
                                new FrameLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT));
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                // In landscape the card and the switcher take three fifths of the display width:
                // 2400 px gives 1440 px.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        (DisplayUtils.getDisplayMetrics2(getContext()).widthPixels) * 3 / 5,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );
                // Centre the card
                params.gravity = Gravity.CENTER;

                // Set margins (top, left, right, bottom)
                params.setMargins(0, 30, 0, 30);
                questionView.setLayoutParams(params);
                questionView.setGravity(Gravity.CENTER);
                questionSwitcher.getLayoutParams().width  = (DisplayUtils.getDisplayMetrics2(getContext()).widthPixels) * 3 / 5;
                break;
        }
        long position = videoPlayer.getCurrentPosition();
        // The last card says next once playback has passed its timecode or has not started. With 4
        // interactions, curIndex 3, timecode 90000 and position 95000 the label is next; at
        // position 80000 it is see results.
        boolean isLastQuestion = curIndex == quiz.getInteractionCount() - 1;
        final boolean isPlayed = isLastQuestion && position > 0 && position > cp.timecode;

        int buttonLabel;
        if (isLastQuestion) {
            if (isPlayed || position <= 0) {
                buttonLabel = R.string.next;
            } else {
                buttonLabel = R.string.video_mcq_see_results;
            }
        } else {
            buttonLabel = R.string.next;
        }

        Map<Integer, Boolean> answeredQuestion = getAnsweredQuestions();
        unansweredCount = quiz.timedInteractions.size() - answeredQuestion.size();
        // allAnswered is only ever set true here, so once every interaction is answered it stays
        // true for later cards.
        if (answeredQuestion.size() == quiz.timedInteractions.size()){
            allAnswered = true;
        }

        // Reads currentInteraction rather than cp; showQuestion passes currentInteraction as cp,
        // so both refer to the same interaction.
        if (currentInteraction.interaction.prompt.children.size()>0 && currentInteraction.interaction.prompt.children.get(0).type!=null){

            String interactionType = currentInteraction.interaction.prompt.children.get(0).type;
            if (interactionType != null && interactionType.equals(FORMATIVE_TYPE)){
                Map<Integer, Boolean> retryCompletedQuestion = getRetryCompletedQuestions();
                // The map holds only true values, so once every interaction appears in it
                // retriesExhausted becomes true.
                if (retryCompletedQuestion.size() == quiz.timedInteractions.size()){
                    retriesExhausted = !retryCompletedQuestion.containsValue(false);
                }
            }
        }

        questionView.setQuestion(
                cp.interaction.interactionId,
                cp.interaction,
                null,
                buttonLabel,
                hitIndex,
                quiz.getInteractionCount(),
                resumeOffset,
                expectingNewQuestion,
                allAnswered,
                unansweredCount,
                retriesExhausted);
        // Cleared after use so only this card is treated as a new question.
        expectingNewQuestion = false;
        return questionView;
    }

    /**
     * Walks back from index - 1 and returns the first timecode strictly below time, treating a
     * missing interaction as 0; it returns 0 when none is lower. With timecodes 5000, 9000, 9000,
     * a call with index 1 and time 9000 returns 5000.
     */
    private int findPreviousTime(int index, int time) {
        for (int i = index-1 ; i >=0; i--) {
            TimedInteraction currentInteraction = quiz.getTimedInteraction(i);
            int timeInMilliSeconds  =  currentInteraction != null ? currentInteraction.timecode : 0;
            if (timeInMilliSeconds < time){
                return timeInMilliSeconds ;
            }

        }
        return 0;
    }

    /**
     * Picks the interaction whose timecode is closest at or after seekValue; on ties the earlier
     * index wins. With timecodes 10000 and 30000, a seek to 12000 picks index 1. If no timecode is
     * at or after the seek, hitIndex becomes -1 and showQuestion clears currentInteraction and
     * shows nothing.
     */
    private void seekToInteraction(long seekValue) {
        // Interactions more than 1,000,000,000 ms after the seek point are never chosen.
        long nearestDiff = 1000000000;
        int hitIndexUpdate = -1;
        for (int index = 0; index < quiz.timedInteractions.size(); index++) {
            long diffTS = (quiz.timedInteractions.get(index).timecode) - seekValue;
            if (diffTS >= 0 && diffTS < nearestDiff) {
                nearestDiff = diffTS;
                currentInteraction = quiz.getTimedInteraction(index);
                hitIndexUpdate = index;
            }
        }
        hitIndex = hitIndexUpdate;
        showQuestion(hitIndexUpdate);
    }

    /**
     * Returns the time to seek back to before replaying toward the current question: the previous
     * interaction's timecode, or 0 at question 0.
     */
    private int computeResumeTime() {
        sameTimeInteraction = false;
        int seekDuration = 0;
        int cusorDuration = 0;
        if (hitIndex > 0) {
            // hitIndex can equal the interaction count after the last question; clamping makes the
            // previous index the last interaction.
            int previousIndex = Math.min(quiz.getInteractionCount(), hitIndex);
            previousIndex = previousIndex - 1;
            TimedInteraction previousInteraction = quiz.getTimedInteraction(previousIndex);
            int timeUpdate = (previousInteraction != null) ? previousInteraction.timecode : 0;
            TimedInteraction cursorInteraction = quiz.getTimedInteraction(hitIndex);
            cusorDuration = (cursorInteraction != null) ? cursorInteraction.timecode : 0;
            // When the previous interaction shares the current timecode, the search moves to the
            // last earlier distinct timecode and sameTimeInteraction is set for advanceQuestion.
            if (timeUpdate == cusorDuration) {
                sameTimeInteraction = true;
                timeUpdate = findPreviousTime(previousIndex, cusorDuration);
            }
            seekDuration = timeUpdate;
        }
        return seekDuration;
    }

    /**
     * A delay of zero or less applies the change at once and leaves any pending hide task in
     * place; a positive delay replaces the pending hide task with a new one.
     */
    private void scheduleControlsHide(int delayMs) {
        if (delayMs <= 0) {
            int orientation = getContext().getResources().getConfiguration().orientation;
            switch (orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    overlayContainer.setVisibility(View.VISIBLE);
                      break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    enterFullscreen();
                    questionSwitcher.setVisibility(View.GONE);
                    break;
            }

        } else {
            rootLayout.removeCallbacks(hideControlsTask);
            rootLayout.postDelayed(hideControlsTask, delayMs);
        }
    }

    /**
     * Tells the activity through onChoiceFlagChanged(false) and sets the window's full-screen
     * flag; exitFullscreen undoes both.
     */
    private void enterFullscreen() {
        if (navigationCallback != null) {
            navigationCallback.onChoiceFlagChanged(Boolean.FALSE);
        }
        if (getActivity() != null) {
            getActivity()
                    .getWindow()
                    .setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Does nothing unless the switcher's current child is a ScrollView.
     */
    private void scrollQuestionToEnd() {
        View current = questionSwitcher.getCurrentView();
        if (current instanceof ScrollView) {
            ScrollView scrollView = (ScrollView) current;
            scrollView.fullScroll(View.FOCUS_DOWN);
        }
    }

    /**
     * Maps the index of every timed interaction that has an answered content item to true.
     *
     * @return Map of interaction indices to boolean status
     */
    private HashMap<Integer, Boolean> getAnsweredQuestions() {
        // Only true values are stored, so a missing key means the interaction is not answered and
        // the map size counts the answered ones.
        HashMap<Integer, Boolean> retryQuestionStatus = new HashMap<>();
        for (int index = 0; index != quiz.timedInteractions.size(); ++index) {
            for (int j = 0; j < quiz.timedInteractions.get(index).interaction.getContents().size(); j++) {
                boolean completion = quiz.timedInteractions.get(index).interaction.contents.get(j).isHidden;
                if (completion) {
                    retryQuestionStatus.put(index, true);
                    break;
                }

            }

        }
        return retryQuestionStatus;
    }

    /**
     * Returns index to true for interactions whose first prompt child is marked and whose retries
     * are finished. The retry type and attempt count come from currentInteraction, not from each
     * interaction, and every interaction needs at least one prompt child.
     */
    private HashMap<Integer, Boolean> getRetryCompletedQuestions() {
        HashMap<Integer, Boolean> retryQuestionStatus = new HashMap<>();
        for (int index = 0; index != quiz.timedInteractions.size(); ++index) {
            boolean completion = quiz.timedInteractions.get(index).interaction.prompt.children.get(0).isMarked;
            if (completion && currentInteraction != null && currentInteraction.interaction.prompt.children.size()>0) {
                QuizPollOption quizPollOption = currentInteraction.interaction.prompt.children.get(0).quizPollOption;
                String retryType = quizPollOption != null && quizPollOption.getRetrySettings() != null && quizPollOption.getRetrySettings().getType() != null ? quizPollOption.getRetrySettings().getType() : "" ;
                if (retryType.equals(UNLIMITED_RETRY_TYPE)){
                    boolean retryComlete = quiz.timedInteractions.get(index).interaction.prompt.children.get(0).isInline;
                    if(retryComlete){
                        retryQuestionStatus.put(index, true);
                    }
                }

                // Under the fixed type an interaction is finished when its child is inline or when
                // attempts minus level is zero, for example 3 attempts at level 3.
                if (retryType.equals(FIXED_RETRY_TYPE)){
                    boolean retryComlete = quiz.timedInteractions.get(index).interaction.prompt.children.get(0).isInline;
                    boolean attemptsUsedUp = quizPollOption != null && quizPollOption.getRetrySettings() != null && quizPollOption.getRetrySettings().getAttempts() != null && quizPollOption.getRetrySettings().getAttempts() - quiz.timedInteractions.get(index).interaction.prompt.children.get(0).level == 0;
                    if(retryComlete || attemptsUsedUp){
                        retryQuestionStatus.put(index, true);
                    }
                }
            }
        }
        return retryQuestionStatus;
    }
    /**
     * Stops playback at a question: it pauses the player, reveals the card, records progress with
     * the host and sets currentIndex 2. After 150 ms it arms advanceAfterPlay and refreshes the
     * controls; after 600 ms it shows the card in landscape.
     */
    private void prepareQuestionResult() {

        // Replays the card's last label so a formative question that wants a submit keeps the
        // action button disabled.
        if (currentInteraction.interaction.prompt.children.size()>0 && FORMATIVE_TYPE.equals(currentInteraction.interaction.prompt.children.get(0).type)&& actionLabel!=null){
            actionButton.setEnabled(false);
            onSubmitLabelChanged(actionLabel);
        }
        SessionSettings sessionSettings = SessionSettings.instance ;
        // Offline mode stays set while a question is open; the play paths of the action button
        // clear it.
        sessionSettings.setOfflineMode(true);
        questionActive = true ;
        int orientation = getActivity().getResources().getConfiguration().orientation;
        if(orientation==Configuration.ORIENTATION_LANDSCAPE){
            bottomBar.setVisibility(View.VISIBLE);
        }
        Context context = getContext();
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
        if (sessionSettings.isAudioMuted() ){
            sessionSettings.setAudioMuted(false);
        }

        if (currentQuestionView != null) {
            currentQuestionView.setRevealed(true);
        }

        boolean completed = quiz != null && "Completed".equalsIgnoreCase(quiz.status);
        if (host != null && currentInteraction != null && currentInteraction.interaction != null && !completed) {
            // pendingIndex only moves forward: with pendingIndex 3, reaching question 2 again
            // reports nothing, while question 4 is recorded and sent to the host. Completed
            // quizzes skip this step.
            if (hitIndex >= pendingIndex) {
                pendingIndex = hitIndex;
                sessionSettings.setSelectedIndex(hitIndex);
                host.setSource( currentInteraction.interaction.interactionId);
            }
        }


        currentIndex = 2;
        // The 150 ms delay lets the pause settle before the controls switch to the paused look.
        videoContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                advanceAfterPlay = true;
                initViews();
                navigationCallback.onChoiceSelectionChanged(true, hitIndex);
            }
        },  150L);
        sessionSettings.setCurrentPage(hitIndex);
        // In landscape the card is shown again 600 ms later, after the pause and the refresh above
        // have run.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
            if (getActivity() != null && getActivity().getResources() != null
                    && getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    questionSwitcher.setVisibility(View.VISIBLE);
                    enterFullscreen();
            }

            }
        },  600L);

    }

    /**
     * Rebuilds every tick from scratch on each call. A tick's raw x is ceil(barWidth * timecode /
     * videoLength): a width of 1000, a timecode of 30000 and a length of 120000 give 250.
     * Interactions sharing a timecode form one group and get one drawable, answered only when all
     * members are answered.
     */
    private void drawTicks(VideoQuiz videoQuiz, long durationMs) {
        progressTicksLayout.removeAllViews();
        int getprogressCount = videoQuiz.getInteractionCount();
        if (tickPositions.length < getprogressCount) {
            tickPositions = Arrays.copyOf(tickPositions, getprogressCount);
        }
        float progressBarwidth = progressBar.getMeasuredWidth();
        float videoLength = durationMs;
        float previousTickXPosition = 0 ;
        // Groups interaction indices by timecode, so the size of a key's list tells whether a tick
        // stands alone or is shared.
        ListMultimap<Float, Integer> progressTimeline = ArrayListMultimap.create();
        for (int i = 0; i < getprogressCount; i++) {
            progressTimeline.put((float) videoQuiz.timedInteractions.get(i).timecode, i);
        }
        // both flags keep their value from one tick to the next
        boolean allAnswered = false;
        boolean animationCompletedFlag = false;
        for (int startIdx = 0, stopIdx = getprogressCount; startIdx < stopIdx; startIdx++) {
            int position = (int) Math.ceil(progressBarwidth * videoQuiz.timedInteractions.get(startIdx).timecode / videoLength); // Tick position

            if (getContext() != null) {
                ImageView imageView = new ImageView(getContext());
                // Ends true when any content item of this interaction is hidden; with no content
                // items it keeps the value from the previous tick.
                for (int j = 0; j < videoQuiz.timedInteractions.get(startIdx).interaction.contents.size(); j++) {
                      allAnswered =videoQuiz.timedInteractions.get(startIdx).interaction.contents.get(j).isHidden;
                    if (allAnswered) {
                        break;
                    }

                }
                // Interactions titled exactly COMPLETED always get the answered drawables.
                boolean completed = videoQuiz.timedInteractions.get(startIdx).interaction.title.equals("COMPLETED");
                // whether the tick shares its timecode with the next one
                boolean sharesTimecode = true;

                if (completed) {
                    if (progressTimeline.get((float) videoQuiz.timedInteractions.get(startIdx).timecode).size()==1){
                        imageView.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_single_answered_quepoint));
                        previousTickXPosition +=imageView.getDrawable().getMinimumWidth(); // Update the last tick position

                    }else if (progressTimeline.get((float) videoQuiz.timedInteractions.get(startIdx).timecode).size()>1){

                        // Within a shared group only the last member, whose next interaction has a
                        // different timecode or which is the last interaction, gets a drawable;
                        // earlier members add an empty view.
                        if (startIdx != getprogressCount-1) {
                            if ((float) videoQuiz.timedInteractions.get(startIdx).timecode != (float) videoQuiz.timedInteractions.get(startIdx + 1).timecode) {
                                sharesTimecode = false;
                            }
                            if (!sharesTimecode) {
                                imageView.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_multiple_answered_quepoint));
                                previousTickXPosition += imageView.getDrawable().getMinimumWidth();
                            }
                            animationCompletedFlag = sharesTimecode;
                        } else {
                            imageView.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_multiple_answered_quepoint));
                            previousTickXPosition += imageView.getDrawable().getMinimumWidth();
                        }
                }

            } else {
                   // Interactions not titled COMPLETED pick plain or answered drawables from their
                   // hidden-content state, counting answered members for shared groups.
                   if (hitIndex <= startIdx) {

                       if (progressTimeline.get((float) videoQuiz.timedInteractions.get(startIdx).timecode).size() == 1) {
                    if (allAnswered) {
                        imageView.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_single_answered_quepoint));
                    } else {
                        imageView.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_single_quepoint));
                    }
                    previousTickXPosition += imageView.getDrawable().getMinimumWidth();
                } else if (progressTimeline.get((float) videoQuiz.timedInteractions.get(startIdx).timecode).size() > 1) {
                        if (startIdx == getprogressCount-1){
                            int setPos = startIdx;
                            int completeAnimation = 0;
                            // Walks back from the group's last member over as many indices as the
                            // group has and counts members with hidden content. For a group at
                            // indices 5, 6 and 7, all three answered gives the answered drawable,
                            // fewer gives the plain one.
                            for (int i = 0; i < progressTimeline.get((float) videoQuiz.timedInteractions.get(setPos).timecode).size(); i++) {
                                for (int j = 0; j < videoQuiz.timedInteractions.get(setPos).interaction.contents.size(); j++) {
                                    allAnswered = videoQuiz.timedInteractions.get(setPos).interaction.contents.get(j).isHidden;
                                    if (allAnswered) {
                                        completeAnimation++;
                                        break;
                                    }
                                }
                                setPos--;
                                // Stops at index 0 so the walk never reads a negative index.
                                if (setPos==-1)
                                    break;
                            }
                            if (completeAnimation<progressTimeline.get((float) videoQuiz.timedInteractions.get(startIdx).timecode).size()){
                                imageView.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_multiple_quepoint));
                                previousTickXPosition += imageView.getDrawable().getMinimumWidth();
                            }
                            else {
                                imageView.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_multiple_answered_quepoint));
                                previousTickXPosition += imageView.getDrawable().getMinimumWidth();
                            }
                        }
                        else {
                            // Reading startIdx + 1 is in range because the last index took the
                            // branch above.
                            if ((float) videoQuiz.timedInteractions.get(startIdx).timecode != (float) videoQuiz.timedInteractions.get(startIdx + 1).timecode) {
                                sharesTimecode = false;
                            }
                            if (!sharesTimecode) {
                                int setPos = startIdx;
                                int completeAnimation = 0;
                                for (int i = 0; i < progressTimeline.get((float) videoQuiz.timedInteractions.get(setPos).timecode).size(); i++) {
                                    for (int j = 0; j < videoQuiz.timedInteractions.get(setPos).interaction.contents.size(); j++) {
                                        allAnswered = videoQuiz.timedInteractions.get(setPos).interaction.contents.get(j).isHidden;
                                        if (allAnswered) {
                                            completeAnimation++;
                                            break;
                                        }
                                    }
                                    setPos--;
                                    if (setPos==-1)
                                        break;
                                }
                                if (completeAnimation<progressTimeline.get((float) videoQuiz.timedInteractions.get(startIdx).timecode).size()){
                                    imageView.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_multiple_quepoint));
                                    previousTickXPosition += imageView.getDrawable().getMinimumWidth();
                                }
                                else {
                                    imageView.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_multiple_answered_quepoint));
                                    previousTickXPosition += imageView.getDrawable().getMinimumWidth();
                                }
                            }
                            animationCompletedFlag = sharesTimecode;
                        }

                }
                }
                    else {
                       if (progressTimeline.get((float) videoQuiz.timedInteractions.get(startIdx).timecode).size() == 1) {
                           if (allAnswered) {
                               imageView.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_single_answered_quepoint));
                           } else {
                               imageView.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_single_quepoint));
                           }
                           previousTickXPosition += imageView.getDrawable().getMinimumWidth();
                       } else if (progressTimeline.get((float) videoQuiz.timedInteractions.get(startIdx).timecode).size() > 1) {
                               if (startIdx == getprogressCount-1){
                                   int setPos = startIdx;
                                   int completeAnimation = 0;
                                   for (int i = 0; i < progressTimeline.get((float) videoQuiz.timedInteractions.get(setPos).timecode).size(); i++) {
                                       for (int j = 0; j < videoQuiz.timedInteractions.get(setPos).interaction.contents.size(); j++) {
                                           allAnswered = videoQuiz.timedInteractions.get(setPos).interaction.contents.get(j).isHidden;
                                           if (allAnswered) {
                                               completeAnimation++;
                                               break;
                                           }
                                       }
                                       setPos--;
                                       if (setPos==-1)
                                           break;
                                   }
                                   if (completeAnimation<progressTimeline.get((float) videoQuiz.timedInteractions.get(startIdx).timecode).size()){
                                       imageView.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_multiple_quepoint));
                                       previousTickXPosition += imageView.getDrawable().getMinimumWidth();
                                   }
                                   else {
                                       imageView.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_multiple_answered_quepoint));
                                       previousTickXPosition += imageView.getDrawable().getMinimumWidth();
                                   }
                               }
                               else {
                               if ((float) videoQuiz.timedInteractions.get(startIdx).timecode != (float) videoQuiz.timedInteractions.get(startIdx + 1).timecode) {
                                   sharesTimecode = false;
                               }
                               if (!sharesTimecode) {
                               int setPos = startIdx;
                               int completeAnimation = 0;
                               for (int i = 0; i < progressTimeline.get((float) videoQuiz.timedInteractions.get(setPos).timecode).size(); i++) {
                                   for (int j = 0; j < videoQuiz.timedInteractions.get(setPos).interaction.contents.size(); j++) {
                                       allAnswered = videoQuiz.timedInteractions.get(setPos).interaction.contents.get(j).isHidden;
                                       if (allAnswered) {
                                           completeAnimation++;
                                           break;
                                       }
                                   }
                                   setPos--;
                                   if (setPos==-1)
                                       break;
                               }
                               if (completeAnimation<progressTimeline.get((float) videoQuiz.timedInteractions.get(startIdx).timecode).size()){
                                   imageView.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_multiple_quepoint));
                                   previousTickXPosition += imageView.getDrawable().getMinimumWidth();
                               }
                               else {
                                   imageView.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_multiple_answered_quepoint));
                                   previousTickXPosition += imageView.getDrawable().getMinimumWidth();
                               }
                               }
                               animationCompletedFlag = sharesTimecode;
                               }

                       }
                }
            }
                LinearLayout.LayoutParams tickParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                tickParams.gravity = Gravity.CENTER;

                // Each tick's view id is its interaction index.
                imageView.setId(startIdx);
                float width = 10;
                if (imageView.getDrawable() != null) {
                    // Subtracts the widths of all drawables placed so far, this one included, and
                    // adds half of this one. A raw x of 250 for the second 20 px tick gives 250 -
                    // 40 + 10 = 220.
                    position = (int) (position - previousTickXPosition + (imageView.getDrawable().getMinimumWidth()/2));
                }
                    // Extra offset chosen by the row width: 1300 px gives 15 and 900 px gives 24.
                    // Widths from 400 to 599 keep the default 10, below 400 give 0, and 1600 or
                    // more give 5.
                    if (progressTicksLayout.getWidth() < 1600){
                        if (progressTicksLayout.getWidth() >= 1400) {
                            width = 10;
                        } else if (progressTicksLayout.getWidth() >= 1200) {
                            width = 15;
                        } else if (progressTicksLayout.getWidth() >= 1000) {
                            width = 12;
                        } else if (progressTicksLayout.getWidth() >= 800) {
                            width = 24;
                        } else if (progressTicksLayout.getWidth() >= 600) {
                            width = 14;
                        } else if (progressTicksLayout.getWidth() < 400) {
                            width = 0;
                        }
                    }

                    else {
                        width = 5;
                    }


                    // A tick at or before the start is offset by half its drawable instead.
                    if (position <= 0 && imageView.getDrawable() != null){
                    width = (float) imageView.getDrawable().getMinimumWidth() / 2;
                }
                // A tick exactly at the video's end, when its timecode is shared, gives back half
                // its drawable so it stays inside the row.
                if ( videoQuiz.timedInteractions.get(startIdx).timecode == videoLength && animationCompletedFlag && imageView.getDrawable() != null) {
                    width-= (float) imageView.getDrawable().getMinimumWidth() / 2;
                }                float ea = ((float) progressTicksLayout.getWidth() -  position)/ progressTicksLayout.getWidth();
                int pa =(int) Math.ceil(width * ea);
                    imageView.setX((int) (position + pa ));

                imageView.setLayoutParams(tickParams);
                progressTicksLayout.addView(imageView);
            // Only ticks at x 0 or at the video's end write a slot; others keep their earlier
            // value.
            if (position == 0) {
            tickPositions[startIdx] = 0;
            } else if (videoQuiz.timedInteractions.get(startIdx).timecode == videoLength) {
            tickPositions[startIdx] =(int) videoLength;}

      }

        }

    }

    /*
     * Helper methods
     */

    private void showOverlay(int hideDelayMs) {
        // Shows the controls out of full screen and cancels any pending hide; only a positive
        // delay schedules a new hide.
        exitFullscreen();
        overlayContainer.setVisibility(View.VISIBLE);
        rootLayout.removeCallbacks(hideControlsTask);
        if (hideDelayMs > 0) {
            rootLayout.postDelayed(hideControlsTask, hideDelayMs);
        }
    }

    /**
     * Rebuilds the card for hitIndex. The bound check lets an index equal to the count reach
     * getTimedInteraction, and a null interaction ends the call without changing the switcher.
     */
    private void showQuestion(int hitIndex) {
        currentInteraction =
                quiz != null && 0 <= hitIndex && hitIndex <= quiz.getInteractionCount()
                        ? quiz.getTimedInteraction(hitIndex)
                        : null;
        if (currentInteraction == null) {
            return;
        }
        Context context = getContext();
        // The first card appears without slide animations; later cards slide in from the right.
        if (hitIndex > 0) {
            questionSwitcher.setInAnimation(
                    AnimationUtils.loadAnimation(context, R.anim.video_slide_in_right));
            questionSwitcher.setOutAnimation(
                    AnimationUtils.loadAnimation(context, R.anim.video_slide_out_left));
        }

        currentQuestionView = createQuestionView(hitIndex, currentInteraction);
        currentQuestionView.setSubmissionListener(this);
        showQuestionView(currentQuestionView);

    }

    /**
     * Shows the results view in place of the cards. Clicking it resets the host's player, rewinds,
     * and binds the quiz again from question 0 with the slide direction reversed.
     */
    private void showSummary() {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        if (getContext() == null)
            return;
        VideoQuizSummaryView summaryView = new VideoQuizSummaryView(getContext());
        summaryView.setLayoutParams(params);
        summaryView.setQuiz(quiz, answeredOptions);
        summaryView.setCallback(
                new VideoQuizSummaryView.SummaryCallback() {
                    @Override
                    public void onSummaryClicked() {
                        if (!isAdded()) {
                            return;
                        }
                        if (host != null) {
                            host.resetPlayer();
                        }
                        Context context = getContext();
                        questionSwitcher.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.video_slide_in_left));
                        questionSwitcher.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.video_slide_out_right));

                        if ((videoPlayer != null)) {
                            videoPlayer.seekTo(0L);
                        }
                        requestedIndex = 0;
                        bindQuiz(quiz, true);
                        scheduleControlsHide(0);
                    }
                });
        // hitIndex is 0 before showQuestionView runs, so the switcher animates to the summary
        // unless the quiz has no interactions.
        hitIndex = 0;
        showQuestionView(summaryView);
        if (host != null) {
            host.setTitle(getString(R.string.summary));
        }
    }

    /**
     * The summary is shown only when there is no host or applyTrackSelection returns false.
     */
    private void showSummaryOrFinish() {
        if (host == null || !host.applyTrackSelection(answeredOptions)) {
            showSummary();
        }
    }

    /**
     * Reverses enterFullscreen and announces the status bar when accessibility is on.
     */
    private void exitFullscreen() {
        if (navigationCallback != null) {
            navigationCallback.onChoiceFlagChanged(Boolean.TRUE);
        }
        if (getActivity() != null) {
            getActivity()
                    .getWindow()
                    .clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (getContext() != null && UiUtils.isAccessibilityEnabled(getContext()) && getView() != null) {
            getView().announceForAccessibility(getActivity().getString(R.string.accessibility_vq_video_statusBar_showing));
        }
    }

    /**
     * Keeps at most two children. With none, the view is added without switching; with one, it is
     * appended and shown; with two, the oldest is removed first. showNext is skipped when hitIndex
     * equals the interaction count.
     */
    private void showQuestionView(@Nullable View questionView) {
        if (questionView != null) {
            int childCount = questionSwitcher.getChildCount();
            if (childCount >= 2) {
                questionSwitcher.removeViewAt(0);
            }
            if (childCount > 0) {
                questionSwitcher.addView(questionView);
                if (hitIndex != quiz.getInteractionCount()) {
                    questionSwitcher.showNext();
                }
            } else {
                questionSwitcher.addView(questionView, 0);
            }
        }
    }

    /**
     * Advances to the next question before redrawing, so each call also moves hitIndex.
     */
    protected void redrawTicks() {
        if (quiz == null) {
            return;
        }
        advanceQuestion();
        if (durationMs > 0) {
            drawTicks(quiz, durationMs);
        }
    }

    /**
     * Re-seeks the current question and rebuilds its card. Whether or not the previous interaction
     * shares the timecode, the player seeks to the current timecode, 400 ms earlier when it equals
     * durationMs (120000 gives 119600), then pausePlayback is posted.
     */
    public void retryQuestion(){
        if (quiz == null) {
            return;
        }
        if (hitIndex < quiz.getInteractionCount() && currentInteraction.interaction.prompt.children.size()>0) {
            int seekDuration = quiz.timedInteractions.get(hitIndex).timecode;
            int timecode = hitIndex != 0 ? quiz.timedInteractions.get(hitIndex - 1).timecode : 0;
            if (seekDuration != timecode) {
                if (quiz.timedInteractions.get(hitIndex).timecode== durationMs){
                    videoPlayer.seekTo(seekDuration-400);
                }
                else {
                    videoPlayer.seekTo(seekDuration);
                }
                // A zero delay still runs after the current message, once the seek call has
                // returned.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        videoPlayer.pausePlayback();
                    }
                },  0L);

            } else {
                if (quiz.timedInteractions.get(hitIndex).timecode== durationMs){
                    videoPlayer.seekTo(seekDuration-400);
                }
                else {
                    videoPlayer.seekTo(seekDuration);
                }
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        videoPlayer.pausePlayback();
                    }
                },  0L);
            }
        }
        showQuestion(hitIndex);
        if (durationMs > 0) {
            drawTicks(quiz, durationMs);

        }
    }

    @Override
    public void onChoiceChecked(CompoundButton button, String questionId, String choiceId, boolean isChecked) {
    }

    @Override
    public void onProgressUpdated() {
    }

    /**
     * Non-positive durations are ignored; a positive one is stored in the static field and draws
     * the ticks.
     */
    @Override
    public void onDurationChanged(long durationMs) {
        if (durationMs > 0) {
            drawTicks(quiz, durationMs);
            VideoMcqFragment.durationMs = durationMs ;
        }
    }

    /**
     * Advances the quiz, pauses the player, and after 200 ms asks the activity to highlight item
     * 0.
     */
    @Override
    public void onNextRequested(String questionId, boolean isSummaryRequested) {
        if (quiz == null || !isAdded()) {
            return;
        }

        advanceQuestion();
        if (getSeekTime() > 0) {
            drawTicks(quiz, getSeekTime());
        }

        if ((videoPlayer != null)) {
            videoPlayer.pause();
        }

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                navigationCallback.onChoiceHighlightChanged(true, 0);
            }
        },  200L);
    }

    @Override
    public void onQuizEnd() {
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
        initViews();
    }

    /**
     * Main move-on path. It increments hitIndex, then either builds the next card or, past the
     * last question, shows the summary or finishes. It then seeks back for replay or opens the
     * question directly, and redraws the ticks.
     */
    protected void advanceQuestion() {
        if (quiz == null || videoPlayer == null) {
            return;
        }
        // The increment stops at the interaction count, which stands for past the last question.
        boolean summaryVisible = (quiz.getInteractionCount() > hitIndex);
        if (summaryVisible) {
            hitIndex += 1;
        }
        if (currentInteraction != null &&  currentInteraction.interaction.prompt.children.size()>0) {
            if (FORMATIVE_TYPE.equals(currentInteraction.interaction.prompt.children.get(0).type)){
                expectingNewQuestion = true ;
                resumeOffset = indexOfQuestion(currentQuestionId, quizDetails);
            }
        }
        long position = videoPlayer.getCurrentPosition();
        long duration = videoPlayer.getStartPosition();
        // Whole seconds the current position is ahead of getStartPosition: 45300 against 43000
        // gives 2, so hitLast is true; 43900 gives 0.
        long sec = position > duration ? (int) ((position - duration) / 1000L) : 0;

        boolean hitLast = sec >= 1;
        if (hitIndex >= quiz.getInteractionCount()) {
            if (host != null) {
                host.setControlsVisible(hitLast);
            }
            // When the position is not ahead, a completed quiz closes the activity and any other
            // quiz goes to the host or the summary. When it is ahead, the cards are cleared
            // instead.
            if (!hitLast) {
                boolean completed = quiz != null && "Completed".equalsIgnoreCase(quiz.status);
                if (completed) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                } else {
                    showSummaryOrFinish();
                }
            } else {
                questionSwitcher.removeAllViews();
                currentInteraction = null;
                currentQuestionView = null;
            }
        } else {
            showQuestion(hitIndex);
        }

        // Also sets sameTimeInteraction, which the branch below reads.
        int seekDurationMs = computeResumeTime();
        // When the player is ahead or at 0, it seeks back to the previous interaction's time so
        // playback reaches the next question, or opens the question at once when both share a
        // timecode. Otherwise the next question opens immediately.
        if ((hitLast || position == 0) && isAdded()) {

            if (sameTimeInteraction) {
                prepareQuestionResult();
            }
            else {
                videoPlayer.seekTo(seekDurationMs);
                videoPlayer.pausePlayback();
                if(getContext().getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) {
                    scheduleControlsHide(0);
                }
            }
        } else {
            if (hitIndex < quiz.getInteractionCount() && isAdded()) {
                prepareQuestionResult();
            }
        }
        if (durationMs > 0) {
            drawTicks(quiz, durationMs);
        }
    }

    /**
     * Like retryQuestion, but it increments hitIndex first and posts pausePlayback after 500 ms.
     * currentInteraction must not be null when an index below the count is reached.
     */
    protected void moveForward() {
        if (quiz == null) {
            return;
        }
        boolean summaryVisible = (quiz.getInteractionCount() > hitIndex);
        if (summaryVisible) {
            hitIndex += 1;
        }
        if (hitIndex < quiz.getInteractionCount() && currentInteraction.interaction.prompt.children.size()>0) {
            int seekDuration = quiz.timedInteractions.get(hitIndex).timecode;
            int timecode = hitIndex != 0 ? quiz.timedInteractions.get(hitIndex - 1).timecode : 0;
            if (seekDuration != timecode) {
                if (quiz.timedInteractions.get(hitIndex).timecode== durationMs){
                    videoPlayer.seekTo(seekDuration-400);
                }
                else {
                    videoPlayer.seekTo(seekDuration);
                }
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        videoPlayer.pausePlayback();
                    }
                },  500L);

            } else {
                if (quiz.timedInteractions.get(hitIndex).timecode== durationMs){
                    videoPlayer.seekTo(seekDuration-400);
                }
                else {
                    videoPlayer.seekTo(seekDuration);
                }
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        videoPlayer.pausePlayback();
                    }
                },  500L);
            }
        }
        showQuestion(hitIndex);
        if (durationMs > 0) {
            drawTicks(quiz, durationMs);
        }
    }
    /**
     * Marks the player fragment to be retained across configuration changes and pauses before
     * moving on.
     */
    public void goToNextQuestion() {
        videoPlayer.setRetainInstance(true);
        videoPlayer.pause();
         moveForward();
    }

    public void goToPreviousQuestion() {
        videoPlayer.setRetainInstance(true);
        videoPlayer.pause();
        moveBackward();
    }

    /**
     * Disables the action button and re-seeks the current question; onSubmitLabelChanged enables
     * the button again.
     */
    public void submitAnswer() {
        videoPlayer.setRetainInstance(true);
        videoPlayer.pause();
        actionButton.setEnabled(false);
        retryQuestion();
    }

    /**
     * Steps back one question unless at 0 and compares its timecode with the next one's, seeking
     * 500 ms earlier when that next timecode equals durationMs. For the last interaction the next
     * timecode counts as 0, so a non-zero timecode skips the seek and only the delayed
     * pausePlayback runs.
     */
    protected void moveBackward() {
        if (quiz == null) {
            return;
        }
        boolean summaryVisible = hitIndex != 0;
        if (summaryVisible) {
            hitIndex -= 1;
        }
        int seekDuration = quiz.timedInteractions.get(hitIndex).timecode;
        int timecode = quiz != null ? ((hitIndex + 1 < quiz.timedInteractions.size()) ? quiz.timedInteractions.get(hitIndex + 1).timecode : 0) : 0;
        if (seekDuration != timecode) {
            if (hitIndex + 1 < quiz.timedInteractions.size()) {
                if (quiz.timedInteractions.get(hitIndex+1).timecode== durationMs){
                    videoPlayer.seekTo(seekDuration-500);
                }
                else {
                    videoPlayer.seekTo(seekDuration);
                }
            }
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    videoPlayer.pausePlayback();
                }
            },  1000L);

        } else {
            if (quiz.timedInteractions.get(hitIndex+1).timecode== durationMs){
                videoPlayer.seekTo(seekDuration-500);
            }
            else {
                videoPlayer.seekTo(seekDuration);
            }
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    videoPlayer.pausePlayback();
                }
            },  1000L);
        }
        showQuestion(hitIndex);

        if (durationMs > 0) {
            drawTicks(quiz, durationMs);
        }
    }
    /**
     * The label is stored even when the fragment is detached. Submit, compared ignoring case,
     * disables the button; next, SUBMIT_QUIZ or an empty label enables it with the play icon;
     * anything else enables it; a disabled button gets the disabled icon.
     */
    @Override
    public void onSubmitLabelChanged(String label) {
        actionLabel = label;
        if (videoPlayer == null || getContext() == null ||!isAdded()) {
            return;
        }
        if (label.toUpperCase().equals(getString(R.string.submit).toUpperCase())) {
            actionButton.setEnabled(false);
        }

        else if (label.toUpperCase().equals(getString(R.string.next).toUpperCase())
                || (label.equals(getString(R.string.SUBMIT_QUIZ)))|| label.isEmpty()) {
            actionButton.setImageResource(R.drawable.ic_video_play_filled_white_48dp);
            actionButton.setEnabled(true);
            }
        else {
            actionButton.setEnabled(true);
        }

        if (!actionButton.isEnabled()) {
            actionButton.setImageResource(R.drawable.ic_video_play_disable);
        }
        }


    @Override
    public void onAdvanceQuestion() {
        showSummaryOrFinish();
    }

    /**
     * Handles the card's result. A wrong selection (options present, isCorrect false) is checked
     * with host.checkCategory, which for formative questions is gated on retries left. If
     * that check is false the quiz moves on, otherwise the label decides. Any other result goes
     * straight to the label switch. A wrong selection with retryRequested only stores options,
     * scrolls the card and redraws ticks.
     */
    @Override
    public void onAnswerSubmitted(@Nullable String questionId, @Nullable Set<String> optionIds, boolean retryRequested, String label, boolean isCorrect) {
        if (quiz == null || !isAdded()) {
            return;
        }
        // Stored so formative questions can look up their offset when the next card is built.
        currentQuestionId = questionId;

        // answeredOptions is created on the first answer and keyed by question id; a later answer
        // to the same question replaces the earlier one.
        if (optionIds != null) {
            if (answeredOptions == null) {
                answeredOptions = new HashMap<>();
            }
            answeredOptions.put(questionId, optionIds);
        }

        // Scrolls after 200 ms so the card has laid out its feedback before scrolling to the end.
        questionSwitcher.postDelayed(this::scrollQuestionToEnd, 200L);
        boolean allCorrect = false;
        int maxAttemps = 0;
        if (optionIds != null && !isCorrect) {
            if (currentInteraction != null &&  currentInteraction.interaction.prompt.children.size()>0) {
                if (FORMATIVE_TYPE.equals(currentInteraction.interaction.prompt.children.get(0).type)) {
                    QuizPollOption quizPollOption = currentInteraction.interaction.prompt.children.get(0).quizPollOption;
                    // Remaining attempts are attempts minus level: 3 and 1 give 2. Without retry
                    // settings the value is minus the level, which is non-zero for any positive
                    // level.
                    maxAttemps = quizPollOption != null && quizPollOption.getRetrySettings() != null && quizPollOption.getRetrySettings().getAttempts() != null ? quizPollOption.getRetrySettings().getAttempts() : 0;
                    maxAttemps = maxAttemps - currentInteraction.interaction.prompt.children.get(0).level;
                    String retryType = quizPollOption != null && quizPollOption.getRetrySettings() != null && quizPollOption.getRetrySettings().getType() != null ? quizPollOption.getRetrySettings().getType() : "" ;
                    boolean flag = false;
                    // Unlimited retries allow a category check while the child is not inline;
                    // other types also need remaining attempts other than zero. A false result
                    // advances the quiz.
                    if (retryType.equals(UNLIMITED_RETRY_TYPE)){
                        if (!(currentInteraction.interaction.prompt.children.get(0).isInline)) {
                            flag = host != null && host.checkCategory(questionId, optionIds);
                        }
                    }
                    else {
                        if (!(currentInteraction.interaction.prompt.children.get(0).isInline) && maxAttemps != 0) {
                            flag = host != null && host.checkCategory(questionId, optionIds);
                        }
                    }
                    allCorrect = flag;
                }
                else {
                    allCorrect = host != null && host.checkCategory(questionId, optionIds);
                }
            }

            else {
                allCorrect = host != null && host.checkCategory(questionId, optionIds);
            }
            // A wrong answer with retryRequested stops here; only the stored options, the scroll
            // and the final tick redraw apply.
            if (!retryRequested) {
                if (!allCorrect) {
                    advanceQuestion();
                } else {
                    // Formative questions with retries left, unless the label is NEXT or PAST, get
                    // the upper-cased submit string as their label; it reaches the SUBMIT case
                    // when that string upper-cases to SUBMIT.
                    if (currentInteraction != null &&  currentInteraction.interaction.prompt.children.size()>0 && FORMATIVE_TYPE.equals(currentInteraction.interaction.prompt.children.get(0).type)) {
                        if (!label.equals("NEXT") && !label.equals("PAST")) {
                            QuizPollOption quizPollOption = currentInteraction.interaction.prompt.children.get(0).quizPollOption;
                            String retryType = quizPollOption != null && quizPollOption.getRetrySettings() != null && quizPollOption.getRetrySettings().getType() != null ? quizPollOption.getRetrySettings().getType() : "";
                            if (retryType.equals(UNLIMITED_RETRY_TYPE)) {
                                if (!(currentInteraction.interaction.prompt.children.get(0).isInline)) {
                                    label = getString(R.string.submit).toUpperCase();
                                }

                            } else {
                                if (!(currentInteraction.interaction.prompt.children.get(0).isInline) && maxAttemps != 0) {
                                    label = getString(R.string.submit).toUpperCase();
                                }

                            }
                        }
                    }
                    // CONTINUE returns to the paused state with advanceAfterPlay armed, NEXT and
                    // PAST step through questions, SUBMIT re-seeks the current question,
                    // CHECK_BUTTONS_CHANGE tells the activity and redraws ticks after 200 ms, and
                    // any other label disables the choices and advances through redrawTicks.
                    switch (label) {
                        case "CONTINUE":
                            advanceAfterPlay = true;
                            currentIndex = 2;
                            initViews();
                            break;

                        case "NEXT":
                            goToNextQuestion();
                            break;

                        case "PAST":
                            goToPreviousQuestion();
                            break;

                        case "SUBMIT":
                            submitAnswer();
                            break;

                        case "CHECK_BUTTONS_CHANGE":
                            if (checkButtonListener != null){
                                checkButtonListener.onMuteChanged(true);
                            }
                            if (durationMs>0){
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        drawTicks(quiz, durationMs);                                    }
                                }, 200L);
                            }
                            break;

                        default:
                            currentQuestionView.disableChoices(R.string.video_mcq_insert_btn_clicked, false);
                            redrawTicks();
                            break;
                    }

                }

                }
        }

            else {
                // Correct answers, and results with no options, come here. For non-unlimited
                // formative questions only isInline is checked, without the remaining-attempts
                // test used above.
                if (currentInteraction != null &&  currentInteraction.interaction.prompt.children.size()>0 && FORMATIVE_TYPE.equals(currentInteraction.interaction.prompt.children.get(0).type)){
                    if (!label.equals("NEXT") && !label.equals("PAST")) {
                        QuizPollOption quizPollOption = currentInteraction.interaction.prompt.children.get(0).quizPollOption;
                        String retryType = quizPollOption != null && quizPollOption.getRetrySettings() != null && quizPollOption.getRetrySettings().getType() != null ?  quizPollOption.getRetrySettings().getType() : "";
                        if (retryType.equals(UNLIMITED_RETRY_TYPE)) {
                            if (!(currentInteraction.interaction.prompt.children.get(0).isInline)) {
                                label = getString(R.string.submit).toUpperCase();
                            }

                        } else {
                            if (!(currentInteraction.interaction.prompt.children.get(0).isInline) ) {
                                label = getString(R.string.submit).toUpperCase();
                            }

                        }
                 }
                }
                switch (label) {
                    case "CONTINUE":
                        advanceAfterPlay = true;
                        currentIndex = 2;
                        initViews();
                        break;

                    case "NEXT":
                        goToNextQuestion();
                        break;

                    case "PAST":
                        goToPreviousQuestion();
                        break;

                    case "SUBMIT":
                        submitAnswer();
                        break;

                    case "CHECK_BUTTONS_CHANGE":
                        if (checkButtonListener != null){
                            checkButtonListener.onMuteChanged(true);
                        }
                        if (durationMs>0){
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    drawTicks(quiz, durationMs);                                    }
                            }, 200L);
                        }
                        break;

                    default:
                        // Any other label disables the card's choices and moves to the next
                        // question.
                        currentQuestionView.disableChoices(R.string.video_mcq_insert_btn_clicked, false);
                        advanceQuestion();
                        break;
                }
            }
        // Every path ends with a redraw so the ticks show the new answered state.
        if (durationMs > 0) {
            drawTicks(quiz, durationMs);
        }
    }

    /**
     * Removes the runnables posted on rootLayout so none runs against views of a destroyed
     * fragment.
     */
    @Override
    public void onDestroy() {
        if (progressUpdateTask != null && rootLayout != null) {
            rootLayout.removeCallbacks(progressUpdateTask);
        }
        if (hideControlsTask != null && rootLayout != null) {
            rootLayout.removeCallbacks(hideControlsTask);
        }
        if (emptyTask != null && rootLayout != null) {
            rootLayout.removeCallbacks(emptyTask);
        }
        super.onDestroy();

    }

    /**
     * Only clears resumePosition, and only once the player exists; the reset argument is not read.
     */
    @Override
    protected void stopPlayback(boolean reset) {
        if (videoPlayer != null) {
            resumePosition = 0L;
        }
    }

    /**
     * Binds the views and listeners, starts with the overlay shown in full screen, sizes the video
     * in portrait, and restores saved state when the zoom button's flag is set.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        rootLayout = (ConstraintLayout) view;
        videoContainer = view.findViewById(R.id.video_container);
        bottomBar = view.findViewById(R.id.bottom_bar_vq);
        overlayContainer = view.findViewById(R.id.overlay_container);
        actionButton = view.findViewById(R.id.action_button);
        elapsedLabel = view.findViewById(R.id.elapsed_time);
        totalLabel = view.findViewById(R.id.total_time);
        progressBar = view.findViewById(R.id.progress_bar);
        questionSwitcher = view.findViewById(R.id.question_switcher);
        progressTicksLayout = view.findViewById(R.id.progressbar_ticks_layout);
         overlayContainer.setVisibility(View.VISIBLE);
         enterFullscreen();
        overlayContainer.setClickable(true);

        actionButton.setOnClickListener(actionClickListener);

        // Toggles the orientation. Before that it saves hitIndex and sets the audio-muted flag,
        // which the recreated fragment reads as the signal to restore that index.
        zoomButton = view.findViewById(R.id.zoom_in_out_expand_button);
        zoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
                public void onClick(View view) {
              SessionSettings sessionSettings = SessionSettings.instance;
                sessionSettings.setCurrentPage(hitIndex);
                sessionSettings.setAudioMuted(true);
                if (getActivity() != null) {
                    int orientation = getActivity().getResources().getConfiguration().orientation;
                    switch (orientation) {
                        case Configuration.ORIENTATION_PORTRAIT: {
                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            break;
                        }
                        case Configuration.ORIENTATION_LANDSCAPE: {
                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            break;
                        }
                    }
            }
        }});

        // Placeholders until the first progress tick writes real times.
        elapsedLabel.setText("_._");
        totalLabel.setText("_._");
          elapsedLabel .setVisibility(View.VISIBLE);
          totalLabel .setVisibility(View.VISIBLE);
          // With accessibility on, the time labels and the bar are silenced and the overlay
          // describes the back navigation instead.
          if (getContext()!=null && UiUtils.isAccessibilityEnabled(getContext()) && getView() != null) {
              elapsedLabel.setContentDescription("");
              totalLabel.setContentDescription("");
              overlayContainer.setContentDescription(getContext().getString(R.string.video_quiz_navigating_back_button));
              progressBar.setContentDescription("");
              progressBar.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
          }
        // All bar values in this class are per mille, matching the 1000 used by the seek handlers
        // and the progress loop.
        progressBar.setMax(1000);

        questionSwitcher.setMeasureAllChildren(true);
        // The activity must implement ChoiceEventListener; otherwise view creation fails with a
        // ClassCastException naming the activity.
        try {
            navigationCallback =  (ChoiceEventListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement navigate Back Button");
        }
        progressBar.setOnSeekBarChangeListener(seekBarListener);
        progressBar.isFocusableInTouchMode();

        int orientation = getActivity().getResources().getConfiguration().orientation;

        // In portrait the video container is 4:3 at full display width: 1080 px gives a height of
        // 810 px.
        if(orientation==Configuration.ORIENTATION_PORTRAIT) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    Resources.getSystem().getDisplayMetrics().widthPixels,
                    Resources.getSystem().getDisplayMetrics().widthPixels / 4 * 3
            );
            videoContainer.setLayoutParams(params );
        }

            SessionSettings sessionSettings = SessionSettings.instance;
        // Restores position, pending index and a clean switcher after a rotation started by the
        // zoom button.
        if (sessionSettings.isAudioMuted()){
            restoringState = sessionSettings.isAudioMuted();
            savedPositionMs = sessionSettings.getLastSyncTime();
            pendingIndex = sessionSettings.getSelectedIndex();
            questionSwitcher.removeAllViews();
        }
        // These statics are shared by every instance, so each new view resets them.
        allAnswered = false;
        advanceAfterPlay = false;
        FragmentActivity activity = getActivity();
        if(activity != null) {
            checkButtonListener = activity instanceof PlayerCallback ? (PlayerCallback) activity : null;

        }

    }

    @Override
    public synchronized void resetState() {
        if (!isAdded() || quiz == null) {
            return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tdx_fragment_video_mcq_youtube, container, false);
    }



    /**
     * Callers draw ticks with this only when it is positive, so with 0 those draws are skipped.
     */
    protected long getSeekTime() {
        return 0;
    }

    @Override
    protected void updateLayout() {
        int orientation = getResources().getConfiguration().orientation;
    }

    /**
     * Non-positive selections start the quiz at question 0.
     */
    @Override
    protected void updateSelection(int selectedIndex, int startPos) {
        resumeOffset= startPos;
        if (selectedIndex <= 0) {
            initialIndex = 0;
        } else {
            initialIndex = selectedIndex;
        }
    }
    @Override
    protected void updateCuepoint(int selectedIndex,int startPos) {
        startProgress= startPos;
        int interactionCount =selectedIndex;
        if (interactionCount <= 0) {
            maxReachedIndex = 0;
        } else {
            maxReachedIndex = (interactionCount - 1) * 1000;
        }
    }

    /**
     * Forwards the save to the card on screen; with no card nothing happens.
     */
    @Override
    public void saveAnswer(SaveQuiz saveQuiz, String postUrl, String userId) {
        if (currentQuestionView != null) {

            currentQuestionView.applySavedQuiz(saveQuiz,postUrl,userId);

        }

    }

    /**
     * Stores the quiz, detects a rotation by comparing the saved orientation, then, once attached,
     * picks the starting question, creates the player fragment in the video container and shows
     * the first card.
     */
    @Override
    protected void bindQuiz(VideoQuiz videoQuiz, boolean autoPlay) {
        quiz = videoQuiz;
        this.autoPlay = autoPlay;

        if (getActivity() != null && !restoringState) {
            int orientation = getActivity().getResources().getConfiguration().orientation;
            switch (orientation) {
                case Configuration.ORIENTATION_PORTRAIT: {

                    SessionSettings sessionSettings = SessionSettings.instance;
                    if (sessionSettings.getOrientation().equals("LANDSCAPE")) {
                    restoringState = true;
                    savedPositionMs = sessionSettings.getLastSyncTime();
                    }
                    break;
                }
                case Configuration.ORIENTATION_LANDSCAPE: {

                    SessionSettings sessionSettings = SessionSettings.instance;
                    if (sessionSettings.getOrientation().equals("PORTRAIT")) {
                        restoringState = true;
                        savedPositionMs = sessionSettings.getLastSyncTime();
                    }
                    break;
                }
            }

        }
        // Before attachment only the quiz, the autoPlay flag and the restore values are kept.
        if (!attached) return;

        if(restoringState) {
            maxReachedIndex = (int) savedPositionMs;
            SessionSettings sessionSettings = SessionSettings.instance;
            pendingIndex = sessionSettings.getSelectedIndex();
            hitIndex = sessionSettings.getCurrentPage();

        }

        String videoUrl = videoQuiz != null ? (videoQuiz.video != null ? videoQuiz.video.getResolvedUrl() : null) : null;
        if (videoUrl == null) {
            return;
        }

        // The resolved URL is reduced to a video id; a null URL or an empty id leaves the player
        // unbound.
        videoUrl = TimeFormatter.extractVideoId(videoUrl);

        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        currentIndex = 0;


        if (restoringState) {
         hitIndex = SessionSettings.instance.getCurrentPage();
        }
        else {
           hitIndex = initialIndex;
        }

        boolean completed = videoQuiz != null && "Completed".equalsIgnoreCase(videoQuiz.status);

        // A completed quiz sets the scroll mark to 1000 and starts from question 0 when nothing
        // was reached or startProgress is 100; a restore still takes precedence.
        if (completed) {
             SessionSettings sessionSettings = SessionSettings.instance;
                sessionSettings.setScrollPosition(1000);

               if (maxReachedIndex == 0 || startProgress == 100) {
                maxReachedIndex = 0;
                hitIndex = 0;
            }
            if(restoringState) {
                maxReachedIndex = (int) savedPositionMs;
                pendingIndex = sessionSettings.getSelectedIndex();
                hitIndex = sessionSettings.getCurrentPage();
            }
        }
        // Answers from an earlier binding are cleared so the summary counts only this run.
        if (answeredOptions != null) {
            answeredOptions.clear();
        }
        FragmentManager fragmentManager = getChildFragmentManager();
        // Cleared before the player starts so the next bind, and the progress loop, do not restore
        // again.
        restoringState = false;
        videoPlayer = YouTubeVideoFragment.newInstance(videoUrl,true,maxReachedIndex);
        videoPlayer.setListener(playerListener);
        videoPlayer.setRetainInstance(true);

        fragmentManager.beginTransaction()
                .replace(R.id.video_container, videoPlayer)
                .commit();
        // The first card of a binding is flagged as a new question.
        expectingNewQuestion = true ;
        showQuestion(hitIndex);
        videoPlayer.setController(this);
    }


    /**
     * Sets the action icon and its description from currentIndex. Unlisted values keep the pause
     * icon and hide the controls; with accessibility on, some states also announce their change.
     */
    @SuppressLint("SwitchIntDef")
    @Override
    protected void initViews() {
        int res = R.drawable.ic_video_pause_filled_white_48dp;
        String ac = null;
        if (getContext() != null ) {
            ac = getContext().getResources().getString(R.string.a11y_pause);
            Context context = getContext();
            switch (currentIndex) {
                // The paused state shows play, or the disabled play icon when the button is
                // disabled, and keeps the overlay up with no automatic hide.
                case 2:
                    if (context != null && UiUtils.isAccessibilityEnabled(context) && getView() !=null) {
                        getView().announceForAccessibility(context.getString(R.string.accessibility_vq_video_paused));
                        ac = getResources().getString(R.string.a11y_play);
                    }
                    res = actionButton.isEnabled() ? R.drawable.ic_video_play_filled_white_48dp : R.drawable.ic_video_play_disable;
                    showOverlay(0);
                    break;

                case 5:
                    res = actionButton.isEnabled() ? R.drawable.ic_video_play_filled_white_48dp : R.drawable.ic_video_play_disable;
                    if (context != null && UiUtils.isAccessibilityEnabled(context) && getView() !=null) {
                        ac = getResources().getString(R.string.a11y_play);
                    }
                    break;

                // A finished video resets hitIndex to 0, shows the replay icon and keeps the
                // overlay up.
                case 6:
                    if (context != null && UiUtils.isAccessibilityEnabled(context) && getView() !=null) {
                        getView().announceForAccessibility(context.getString(R.string.accessibility_vq_video_complete));
                    }
                    hitIndex = 0;
                    res = R.drawable.ic_video_replay_filled_white_48dp;
                    // the finished video also shows the overlay below
                case 4:
                    if (context != null && UiUtils.isAccessibilityEnabled(context) && getView() !=null) {
                        getView().announceForAccessibility(context.getString(R.string.accessibility_vq_answer_the_question));
                    }
                    showOverlay(0);
                    break;

                default:
                    scheduleControlsHide(0);
                    break;

            }

       actionButton.setImageResource(res);
            // The description is applied only when accessibility is on; otherwise the previous one
            // stays.
            if (context != null && UiUtils.isAccessibilityEnabled(context)) {
        actionButton.setContentDescription(ac);
                }
         progressBar.setVisibility(View.VISIBLE);        }
    }
}
