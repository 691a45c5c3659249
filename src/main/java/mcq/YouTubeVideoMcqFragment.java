/*
 * Plays a YouTube video in a child fragment and stops it at each timed multiple-choice question of
 * a VideoQuiz, which is shown below the video in portrait. bindQuiz creates the player so that it
 * starts at the pause point of the question before resultIndex, then shows that question.
 * progressUpdater polls the playing position every 250 ms and calls pauseForAnswer once the
 * position reaches currentInteraction's time. Answers arrive through the SubmissionListener
 * callbacks and are kept in answersByQuestion, and advanceQuestion moves resultIndex on until the
 * last question, after which the listener or a VideoMcqSummaryView finishes the quiz. The
 * inherited offset field holds the state code: player callbacks, pauseForAnswer and completion
 * write it, while setupViews, the action button and hideOverlayTask read it.
 */
package mcq;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.fragment.app.FragmentManager;

import com.dratetia.aquila.media.video.VideoPlayerControls;
import com.dratetia.aquila.media.video.YouTubeVideoFragment;
import com.dratetia.aquila.media.video.widget.VideoPlayerControlsAdapter;
import com.dratetia.aquila.quiz.R;
import com.dratetia.aquila.quiz.video.data.Interaction;
import com.dratetia.aquila.quiz.video.data.TimedInteraction;
import com.dratetia.aquila.quiz.video.data.VideoQuiz;

import java.util.HashMap;
import java.util.Set;

import quiz.VideoQuizFragment;
import timber.log.Timber;
import app.media3.MediaHelper;
import app.quiz.mcq.VideoMcqQuestionCard;
import app.quiz.mcq.VideoMcqSummaryView;

/**
 * YouTube video-injected multiple choice questions fragment
 */
@Deprecated
public class YouTubeVideoMcqFragment extends VideoQuizFragment implements VideoMcqQuestionCard.SubmissionListener {
    /**
     * Replaced by a new child fragment on each bindQuiz that finds a video id; the action button
     * and advanceQuestion do nothing while it is null.
     */
    protected YouTubeVideoFragment videoPlayer;
    protected FrameLayout videoContainer;

    protected FrameLayout rootView, overlayContainer;

    protected ImageView actionButton;
    protected TextView elapsedTimeView;
    protected TextView totalTimeView;
    protected ProgressBar progressBar;

    /**
     * Holds at most two children, because showQuestionView drops the oldest before adding a third:
     * a question card in a ScrollView, the completion button, or the summary.
     */
    protected ViewSwitcher questionSwitcher;
    protected VideoMcqQuestionCard currentQuestionView;

    protected long lastPlaybackPosition = 0;

    /**
     * The interaction whose time progressUpdater pauses at; set by showQuestion and cleared to
     * null by advanceQuestion once the video is complete after the last question.
     */
    protected TimedInteraction currentInteraction;

    /**
     * Reports the press with the offset held before the switch, then acts on that offset: 0, 2 and
     * 5 resume, 1 pauses, and 4 and 6 seek to computeSeekTime before playing. Other codes only
     * hide the overlay and return orientation to the sensor.
     */
    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @SuppressLint("SwitchIntDef")
        @Override
        public void onClick(View view) {
            if (videoPlayer == null) {
                return;
            }
            if (listener != null && currentInteraction != null && currentInteraction.interaction != null) {
                listener.onPlaybackAction(currentInteraction.interaction.id, offset);
            }
            switch (offset) {
                case 0:
                    videoPlayer.play();
                    break;
                case 1:
                    videoPlayer.pause();
                    break;
                case 2:
                    videoPlayer.play();
                    break;
                case 4:
                    videoPlayer.onSeek(computeSeekTime());
                    videoPlayer.play();
                    break;
                case 5:
                    videoPlayer.play();
                    break;
                case 6:
                    videoPlayer.onSeek(computeSeekTime());
                    videoPlayer.play();
                    break;
            }
            scheduleOverlayHide(0);
            requestOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR, 0);
        }
    };

    /**
     * Runs only while the player reports playing; once playback stops no repost is queued, and a
     * later player state 4 posts it again.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            boolean repeat = (videoPlayer != null) && videoPlayer.isPlaying();
            if (repeat) {
                long position = videoPlayer.getCurrentTime();
                long duration = videoPlayer.getDuration();
                String timeFormat = getString(R.string.video_default_time);
                elapsedTimeView.setText(MediaHelper.formatDurationClock(getContext(), position, timeFormat));
                totalTimeView.setText(MediaHelper.formatDurationClock(getContext(), duration, timeFormat));

                // The guard on duration avoids dividing by zero before the duration is known. The
                // bar's maximum is 1000, set in onViewCreated.
                int progress = (duration > 0) ? (int) (1000 * position / duration) : 0;
                // For a position of 30000 and a duration of 120000, the bar is set to 250, a
                // quarter of its range.
                progressBar.setProgress(progress);

                // check for interactions to pause at
                repeat = true;
                // Reaching or passing the current question's time pauses the video; any queued
                // copy of this task is removed so polling stops until playback restarts.
                if ((currentInteraction != null) && (currentInteraction.interaction != null)) {
                    if (position >= currentInteraction.time) {
                        // we have to pause for answer here
                        pauseForAnswer();
                        repeat = false;
                    }
                }
                if (repeat) {
                    rootView.postDelayed(this, 250);
                } else {
                    rootView.removeCallbacks(this);
                }
            }
        }
    };

    /**
     * Hides the overlay only if the state is still 1 when the delay ends, so an overlay shown for
     * a question or for completion stays up.
     */
    private Runnable hideOverlayTask = new Runnable() {
        @Override
        public void run() {
            if (offset == 1) {
                overlayContainer.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Posted by requestOrientation after its dwell, so a portrait lock lasts only that long before
     * the sensor decides again.
     */
    private Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            requestOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR, 0);
        }
    };

    /**
     * Maps the player's numeric states onto offset; player states 1 and 2 give 7, 3 gives 3, and 4
     * gives 1 and starts progress polling.
     */
    private VideoPlayerControls playbackListener = new VideoPlayerControlsAdapter() {
        @Override
        public void onStateChanged(int playbackState) {
            if (!isAdded()) {
                return;
            }
            boolean activated = false;
            switch (playbackState) {
                case 1:
                case 2:
                    offset = 7;
                    activated = true;
                    break;
                case 3:
                    offset = 3;
                    activated = true;
                    break;
                case 4:
                    requestOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR, 0);
                    offset = 1;
                    rootView.post(progressUpdater);
                    activated = true;
                    break;
                case 5:
                    // While waiting at a question (offset 4), states 5 and 7 leave the code
                    // unchanged and keep the screen on; otherwise they set 2 or 5 and let the
                    // screen turn off.
                    if (offset != 4) {
                        offset = 2;
                    } else {
                        activated = true;
                    }
                    break;
                case 7:
                    if (offset != 4) {
                        offset = 5;
                    } else {
                        activated = true;
                    }
                    break;
                default:
                    activated = true;
                    break;
            }
            // The keep-screen-on flag is false only in the two branches above that change offset
            // to 2 or 5; every other state sets it true.
            rootView.setKeepScreenOn(activated);
            setupViews();
        }

        // Sets offset 6 and, when no question view is in the switcher, adds a single button that
        // finishes the quiz through advanceOrSummarize.
        @Override
        public void onPlaybackCompleted() {
            if (!isAdded()) {
                return;
            }
            offset = 6;
            if (questionSwitcher.getChildCount() == 0) {
                TextView action = (TextView) LayoutInflater.from(getContext()).inflate(
                        R.layout.view_video_mcq_action_button, questionSwitcher, false);
                ViewGroup.LayoutParams params = action.getLayoutParams();
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    int margin = getResources().getDimensionPixelSize(R.dimen.aquila_card_padding);
                    ((ViewGroup.MarginLayoutParams) params).setMargins(margin, margin, margin, margin);
                    action.setLayoutParams(params);
                }
                int count = (quiz != null) ? quiz.size() : 0;
                TimedInteraction finalInteraction = null;
                if (count > 0) {
                    finalInteraction = quiz.getInteractionAt(count - 1);
                }
                Interaction interaction = (finalInteraction != null) ? finalInteraction.interaction : null;
                // The button reads "see results" only when the quiz's last interaction has
                // validation; an empty quiz or a last interaction without one gives "Continue".
                boolean multiplePages = (interaction != null) && interaction.hasValidation();
                action.setText(multiplePages
                        ? R.string.video_mcq_see_results
                        : R.string.Continue);
                action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        advanceOrSummarize();
                    }
                });
                showQuestionView(action);
            }

            // Locks portrait for 5000 ms, after which hideControlsTask returns orientation to the
            // sensor.
            requestOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, 5000);
            setupViews();
        }

        @Override
        public void onVideoReady() {
        }

        @Override
        public void onPlaybackError(Throwable throwable) {
            // Logged before the isAdded check, so errors are recorded even after the fragment is
            // detached.
            Timber.tag("YouTubeTelreRaFragment").e(throwable, "onPlaybackError");
            if (!isAdded()) {
                return;
            }
            // Code 9 falls into the default branch of setupViews, so the overlay is hidden.
            offset = 9;
            setupViews();
            if (listener != null) {
                listener.onPlaybackError(throwable);
            }
        }
    };

    public YouTubeVideoMcqFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_mcq_youtube, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        rootView = (FrameLayout) view;
        videoContainer = view.findViewById(R.id.video_container);
        overlayContainer = view.findViewById(R.id.overlay_container);
        actionButton = view.findViewById(R.id.action_button);
        elapsedTimeView = view.findViewById(R.id.elapsed_time);
        totalTimeView = view.findViewById(R.id.total_time);
        progressBar = view.findViewById(R.id.progress_bar);
        questionSwitcher = view.findViewById(R.id.question_switcher);

        // The overlay starts hidden and is made clickable so taps on it reach the overlay rather
        // than the views beneath.
        overlayContainer.setVisibility(View.GONE);
        overlayContainer.setClickable(true);
        actionButton.setOnClickListener(actionClickListener);

        elapsedTimeView.setText("");
        totalTimeView.setText("");
        // A maximum of 1000 gives the per-mille scale that progressUpdater computes.
        progressBar.setMax(1000);

        // Measuring every child sizes the switcher to the largest of its question, button or
        // summary views.
        questionSwitcher.setMeasureAllChildren(true);
    }

    @Override
    public void onDestroy() {
        // Cancels the three runnables held in fields, so none runs against the views after
        // destruction.
        rootView.removeCallbacks(progressUpdater);
        rootView.removeCallbacks(hideOverlayTask);
        rootView.removeCallbacks(hideControlsTask);
        super.onDestroy();
    }

    @Override
    protected void updateLayout() {
        // The question area is visible only in portrait, where video and overlay take videoHeight;
        // in landscape they fill the screen.
        boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        questionSwitcher.setVisibility(portrait ? View.VISIBLE : View.GONE);
        if (portrait) {
            applyLayoutParams(videoContainer, ViewGroup.LayoutParams.MATCH_PARENT, videoHeight, 0);
            applyLayoutParams(overlayContainer, ViewGroup.LayoutParams.MATCH_PARENT, videoHeight, 0);
            applyLayoutParams(questionSwitcher, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, videoHeight);
        } else {
            applyLayoutParams(videoContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0);
            applyLayoutParams(overlayContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }
    }

    @Override
    protected void bindQuiz(VideoQuiz videoQuiz, boolean autoPlay) {
        quiz = videoQuiz;
        this.autoPlay = autoPlay;

        // Until isReady is set, the quiz and autoPlay are only stored and no player is created.
        if (!isReady) {
            return;
        }
        String videoId = MediaHelper.extractYoutubeVideoId(
                (quiz != null && quiz.video != null) ? quiz.video.src() : null);
        // Without a YouTube id extracted from the video source, no player is created and no
        // question is shown.
        if (!TextUtils.isEmpty(videoId)) {
            offset = 0;
            // resultIndex must be set before computeSeekTime is called below, since the player's
            // start time is derived from it.
            resultIndex = currentItemIndex;
            if (answersByQuestion != null) {
                answersByQuestion.clear();
            }
            FragmentManager fragmentManager = getChildFragmentManager();
            videoPlayer = YouTubeVideoFragment.newInstance(videoId, false, computeSeekTime());
            videoPlayer.setPlayerControls(playbackListener);

            fragmentManager.beginTransaction()
                    .replace(R.id.video_container, videoPlayer)
                    .commit();

            showQuestion(resultIndex);
        }
    }

    @Override
    protected long getVideoDuration() {
        return 0;
    }

    @Override
    protected void release(boolean releasePlayer) {
        if (videoPlayer != null) {
            lastPlaybackPosition = 0;
        }
    }

    @Override
    public void onNextClicked(String questionId) {
        if ((quiz != null) && isAdded()) {
            // Advancing is allowed only if an answer was recorded for this question or the video
            // is waiting at a question (offset 4).
            boolean valid = (answersByQuestion != null) && answersByQuestion.containsKey(questionId);
            if (valid || (offset == 4)) {
                advanceQuestion();
            }
        }
    }

    @Override
    public void onChoiceToggled(CompoundButton button, String questionId, String choiceId, boolean checked) {
        // no-op here
    }

    @SuppressLint("SwitchIntDef")
    @Override
    protected void setupViews() {
        boolean showSpinner = false;
        int drawableResId = R.drawable.ic_video_pause_filled_white_48dp;
        // States 4 and 6 show the replay icon, keep the overlay up with no auto-hide and show the
        // progress bar; every other state shows the pause icon and hides both.
        switch (offset) {
            // awaiting an answer or playback completed
            case 4:
            case 6:
                drawableResId = R.drawable.ic_video_replay_filled_white_48dp;
                showOverlay(0);
                showSpinner = true;
                break;
            default:
                scheduleOverlayHide(0);
                break;
        }
        actionButton.setImageResource(drawableResId);
        progressBar.setVisibility(showSpinner ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSubmitClicked(String questionId, Set<String> feedback, boolean replaying) {
        if ((quiz == null) || !isAdded()) {
            return;
        }
        // A null feedback is not stored, so onNextClicked will not accept that question unless the
        // video is waiting at it.
        if (feedback != null) {
            if (answersByQuestion == null) {
                answersByQuestion = new HashMap<>();
            }
            answersByQuestion.put(questionId, feedback);
        }
        // The 200 ms delay lets the card lay out its new state before the ScrollView is scrolled
        // to its bottom.
        questionSwitcher.postDelayed(new Runnable() {
            @Override
            public void run() {
                View current = questionSwitcher.getCurrentView();
                if ((current != null) && (current instanceof ScrollView)) {
                    ((ScrollView) current).fullScroll(View.FOCUS_DOWN);
                }
            }
        }, 200);
        // A listener returning true takes over the submission, and the card is put in its
        // submitting state instead of advancing; when replaying, neither happens.
        boolean custom = (listener != null) && listener.onAnswerSubmitted(questionId, feedback);
        if (!replaying) {
            if (!custom) {
                advanceQuestion();
            } else {
                currentQuestionView.setSubmitState(R.string.video_mcq_submitting, false);
            }
        }
    }

    /**
     * Pauses, locks portrait for 5000 ms, reveals the current card and reports its interaction id
     * to the listener.
     */
    private void pauseForAnswer() {
        videoPlayer.pause();
        requestOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, 5000);
        if (currentQuestionView != null) {
            currentQuestionView.setRevealed(true);
        }
        if (listener != null && currentInteraction != null && currentInteraction.interaction != null) {
            listener.onItemSelected(currentInteraction.interaction.id);
        }
        // offset becomes 4 only after 150 ms, so until then it holds whatever the player's pause
        // callback set.
        videoContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                offset = 4;
                setupViews();
            }
        }, 150);
    }

    /**
     * Any pending hide is cancelled; a positive duration schedules a new one, while 0, as
     * setupViews passes, keeps the overlay up.
     */
    private void showOverlay(int duration) {
        overlayContainer.setVisibility(View.VISIBLE);
        rootView.removeCallbacks(hideOverlayTask);
        if (duration > 0) {
            rootView.postDelayed(hideOverlayTask, duration);
        }
    }

    /**
     * A duration of 0 or less hides at once without cancelling a pending hide; a positive one
     * replaces any pending hide.
     */
    private void scheduleOverlayHide(int duration) {
        if (duration <= 0) {
            overlayContainer.setVisibility(View.GONE);
        } else {
            rootView.removeCallbacks(hideOverlayTask);
            rootView.postDelayed(hideOverlayTask, duration);
        }
    }

    /**
     * Does nothing while detached and sets the orientation only if it differs; a positive dwell
     * posts hideControlsTask, so portrait with 5000 returns to the sensor after five seconds.
     */
    protected void requestOrientation(final int orientation, int dwell) {
        if (!isAdded()) {
            return;
        }
        if (getActivity().getRequestedOrientation() != orientation) {
            getActivity().setRequestedOrientation(orientation);
        }
        if (dwell > 0) {
            rootView.postDelayed(hideControlsTask, dwell);
        }
    }

    /**
     * Returns the pause time of the question before resultIndex, clamped to the last one. With
     * five questions, resultIndex 2 gives interaction 1's time and resultIndex 7 gives interaction
     * 4's; 0 or less gives 0 without touching quiz.
     */
    private int computeSeekTime() {
        if (resultIndex <= 0) {
            return 0;
        }
        int index = Math.min(quiz.size(), resultIndex) - 1;
        TimedInteraction feedback = quiz.getInteractionAt(index);
        return (feedback != null) ? feedback.time : 0;
    }

    /**
     * Moves resultIndex to the next question and shows it, or, past the last one, ends the quiz.
     */
    protected void advanceQuestion() {
        if ((quiz == null) || (videoPlayer == null)) {
            return;
        }
        resultIndex += 1;

        long position = videoPlayer.getCurrentTime();
        // The video counts as complete only when the position is strictly greater than the
        // reported duration.
        boolean complete = position > videoPlayer.getDuration();
        // Past the last question the listener is told whether the video is complete; if not, the
        // quiz is finished now, otherwise the switcher is emptied and no interaction remains to
        // pause at.
        if (resultIndex >= quiz.size()) {
            if (listener != null) {
                listener.onContinueRequested(complete);
            }
            if (!complete) {
                advanceOrSummarize();
            } else {
                questionSwitcher.removeAllViews();
                currentInteraction = null;
                currentQuestionView = null;
            }
        } else {
            showQuestion(resultIndex);
        }

        // Only when complete or still at position 0 does playback resume here, from the pause
        // point of the question just answered; otherwise the action button resumes it through
        // state 4.
        if ((complete || (position == 0)) && isAdded()) {
            videoPlayer.onSeek(computeSeekTime());
            videoPlayer.play();
            scheduleOverlayHide(0);
        }
    }

    /**
     * A listener returning true from onQuizCompleted handles completion itself; otherwise the
     * summary is shown, and answersByQuestion may still be null.
     */
    private void advanceOrSummarize() {
        if ((listener == null) || !listener.onQuizCompleted(answersByQuestion)) {
            showSummary();
        }
    }

    /**
     * An index outside the quiz clears currentInteraction and returns without changing the
     * switcher.
     */
    private void showQuestion(int index) {
        currentInteraction = ((quiz != null) && (index >= 0) && (index < quiz.size())) ?
                quiz.getInteractionAt(index) : null;
        if (currentInteraction == null) {
            return;
        }

        Context context = getContext();
        // Slide animations are set only after the first question, so question 0 keeps whatever
        // animations were set before.
        if (index > 0) {
            questionSwitcher.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.aquila_slide_in_right));
            questionSwitcher.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.aquila_slide_out_left));
        }
        currentQuestionView = createQuestionView(index, currentInteraction);
        currentQuestionView.setSubmissionListener(this);

        // The card is wrapped in a padded ScrollView that does not clip to its padding, so long
        // questions scroll inside the area below the video.
        ScrollView scrollView = new ScrollView(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        int margin = context.getResources().getDimensionPixelSize(R.dimen.aquila_card_padding);
        scrollView.setLayoutParams(params);
        scrollView.setPadding(margin, margin, margin, margin);
        scrollView.setClipToPadding(false);
        scrollView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        scrollView.addView(currentQuestionView);

        showQuestionView(scrollView);

        if (listener != null) {
            // The title uses resultIndex rather than index; callers pass resultIndex, so question
            // 0 of 4 is formatted with 1 and 4.
            String title = getString(R.string.video_mcq_title, resultIndex + 1, quiz.size());
            listener.setTitle(title);
            // currentInteraction.interaction is dereferenced here, so a listener requires each
            // shown interaction to be non-null.
            listener.onQuestionChanged(resultIndex, currentInteraction.interaction.id);
        }
    }

    /**
     * With no children the view is added without a transition; with one or two, the oldest beyond
     * one is removed and showNext animates to the new view.
     */
    private void showQuestionView(View questionView) {
        int childCount = questionSwitcher.getChildCount();
        if (childCount >= 2) {
            questionSwitcher.removeViewAt(0);
        }
        if (childCount > 0) {
            questionSwitcher.addView(questionView);
            questionSwitcher.showNext();
        } else {
            questionSwitcher.addView(questionView, 0);
        }
    }

    /**
     * Shows the results and sets resultIndex to 0 so any later computeSeekTime returns 0.
     */
    private void showSummary() {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        VideoMcqSummaryView summaryView = new VideoMcqSummaryView(getContext());
        summaryView.setLayoutParams(params);
        summaryView.bindQuiz(quiz, answersByQuestion);
        summaryView.setCallback(new VideoMcqSummaryView.SummaryCallback() {
            @Override
            public void onAction() {
                if (!isAdded()) {
                    return;
                }
                if (listener != null) {
                    listener.onTryAgain();
                }

                Context context = getContext();
                questionSwitcher.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.aquila_slide_in_left));
                questionSwitcher.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.aquila_slide_out_right));
                if (videoPlayer != null) {
                    videoPlayer.onSeek(0);
                }

                // Restarting goes back through bindQuiz with autoPlay, which clears the answers,
                // builds a new player at time 0 and shows question 0.
                currentItemIndex = 0;
                bindQuiz(quiz, true);

                scheduleOverlayHide(0);
            }
        });
        showQuestionView(summaryView);
        resultIndex = 0;
        if (listener != null) {
            listener.setTitle(getString(R.string.summary));
        }
    }

    /**
     * Reads the player's current time, so videoPlayer must be non-null; questions before the last
     * get "next".
     */
    private VideoMcqQuestionCard createQuestionView(int index, TimedInteraction feedback) {
        Context context = getContext();
        VideoMcqQuestionCard view = new VideoMcqQuestionCard(context);
        view.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));

        long position = videoPlayer.getCurrentTime();
        int labelResId, size = quiz.size();
        boolean submit = index == size - 1;
        // For the last question at time 60000, a position of 45000 gives "see results", 60200
        // counts as replaying and gives "Continue", and position 0 also gives "Continue".
        boolean replaying = submit && (position > 0) && (position > feedback.time);
        if (submit) {
            labelResId = (!replaying && position > 0) ? R.string.video_mcq_see_results : R.string.Continue;
        } else {
            labelResId = R.string.next;
        }
        view.bind(feedback.interaction.id, feedback.interaction, null, labelResId);
        return view;
    }
}
