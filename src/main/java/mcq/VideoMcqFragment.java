/*
 * Plays a quiz video and, while it plays, polls the position every 250 ms so that reaching the
 * current question's time pauses the video and reveals that question's card below it. An integer
 * offset is set by player callbacks and by the question flow; it picks both the overlay button's
 * icon in setupViews and what a click on that button does. Question cards, a final action button
 * and a summary view all enter a ViewSwitcher through addPanel, which keeps at most two children.
 * Submitted answers collect in answersByQuestion, and advanceQuestion moves to the next card and
 * resumes playback. After the last question, either the listener takes the answers or a summary
 * appears, and retrying from it rebinds the quiz from the start.
 */
package mcq;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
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

import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.common.data.SimpleMediaItem;
import com.dratetia.aquila.media.video.VideoPlayerControls;
import com.dratetia.aquila.media.video.source.ExtractorSource;
import com.dratetia.aquila.media.video.widget.VideoPlayerControlsAdapter;
import com.dratetia.aquila.media.video.widget.VideoPlayerView;
import com.dratetia.aquila.quiz.R;
import com.dratetia.aquila.quiz.video.data.Interaction;
import com.dratetia.aquila.quiz.video.data.TimedInteraction;
import com.dratetia.aquila.quiz.video.data.VideoQuiz;

import timber.log.Timber;
import app.media3.MediaHelper;

import app.quiz.mcq.VideoMcqQuestionCard;
import app.quiz.mcq.VideoMcqSummaryView;

import quiz.VideoQuizFragment;

import java.util.HashMap;
import java.util.Set;

/** Video player page that shows the video and pauses at each question, waiting for the answer. */
@Deprecated
public class VideoMcqFragment extends VideoQuizFragment implements VideoMcqQuestionCard.SubmissionListener {

  /**
   * Root of the inflated layout and also the handler for every posted runnable (position polling,
   * overlay hiding, orientation reset), which is why onDestroy removes them from it.
   */
  protected FrameLayout rootLayout;
  protected VideoPlayerView videoPlayer;
  protected FrameLayout overlayContainer;
  protected ImageView actionButton;
  protected TextView elapsedText;
  protected TextView totalText;
  protected ProgressBar progressBar;
  protected ViewSwitcher questionSwitcher;
  /**
   * Card currently shown; set by showQuestion and cleared when the last question is passed before
   * the video ends.
   */
  protected VideoMcqQuestionCard questionView;
  /**
   * Interaction whose time the position updater waits for; null means no pause point is pending.
   */
  protected TimedInteraction currentInteraction;

  /**
   * Duration captured when the player enters state 4 and reset to 0 in release; createQuestionView
   * and advanceQuestion take the larger of this and the player's live duration.
   */
  protected long playedDuration = 0L;

  /** Click listener for the play/pause/replay button on the overlay. */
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
          hideOverlay(0);
          videoPlayer.play();
          break;
        case 1:
          showOverlay(0);
          videoPlayer.pause();
          break;
        case 2:
          hideOverlay(1200);
          videoPlayer.play();
          break;
        case 4:
          hideOverlay(0);
          // getLastInteractionTime reads resultIndex, so this replays from the previous question's
          // time, or from 0 for the first question.
          videoPlayer.seekTo(getLastInteractionTime());
          videoPlayer.play();
          break;
        case 5:
          hideOverlay(0);
          videoPlayer.play();
          break;
        case 6:
          videoPlayer.seekTo(getLastInteractionTime());
          hideOverlay(0);
          videoPlayer.play();
          break;
      }
      // Runs after every click, releasing any portrait lock set by onVideoEnded or
      // onPlaybackCompleted.
      setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR, 0);
    }
  };

  /**
   * Runs only while the player reports state 4 and reposts itself every 250 ms, so it stops on its
   * own once the state changes; onStateChanged restarts it on entering state 4.
   */
  private Runnable positionUpdater = new Runnable() {
    @Override
    public void run() {
      boolean isVideoPlaying = videoPlayer != null
              && videoPlayer.getPlayerState() == 4;
      if (!isVideoPlaying) {
        return;
      }
      long total = videoPlayer.getDuration();
      long current = videoPlayer.getCurrentPosition();
      String defaultTimeText = getString(R.string.video_default_time);
      elapsedText.setText(MediaHelper.formatDurationClock(getContext(), current, defaultTimeText));
      totalText.setText(MediaHelper.formatDurationClock(getContext(), total, defaultTimeText));
      // Per-mille progress to match setMax(1000) in onViewCreated; for example, 30000 ms of 120000
      // gives 250, and a zero total gives 0 instead of dividing by zero.
      int progress = total > 0 ? (int) (1000L * current / total) : 0;
      progressBar.setProgress(progress);

      // Uses >= so a position that jumps past the question time between two polls still triggers
      // the pause.
      if (currentInteraction != null && currentInteraction.interaction != null &&
              current >= currentInteraction.time) {
        onVideoEnded();
      }
      rootLayout.postDelayed(positionUpdater, 250L);
    }
  };

  /**
   * Hides only if offset is still 1 when the delay expires, so a state change in the meantime
   * leaves the overlay shown.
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
   * Scheduled by setOrientation with a positive delay to return to sensor orientation after a
   * portrait lock; it passes delay 0, so it never reschedules itself.
   */
  private Runnable hideControlsTask = new Runnable() {
    @Override
    public void run() {
      setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR, 0);
    }
  };

  private VideoPlayerControls playerCallback = new VideoPlayerControlsAdapter() {
    // If the overlay is up when the video becomes ready, a simulated click runs the action for the
    // current offset (offset 0 starts playback); otherwise, with offset 1, the overlay flashes for
    // 1200 ms.
    @Override public void onVideoReady() {
      if (overlayContainer.getVisibility() == View.VISIBLE) {
        actionButton.performClick();
      } else if (offset == 1) {
        showOverlay(1200);
      }
    }

    // Maps states to offset: 1 and 2 give 7, 3 gives 3, 4 gives 1 and also records the duration,
    // unlocks orientation and starts polling, 5 gives 2, 7 gives 5. Other states keep offset
    // unchanged. The screen stays on except in states 5 and 7.
    @Override
    public void onStateChanged(int state) {
      // Android resource and activity access throws once the fragment is detached, and callbacks
      // can still arrive then.
      if (!isAdded()) return;

      boolean keepOn = false;
      switch (state) {
        case 1:
        case 2:
          offset = 7;
          keepOn = true;
          break;
        case 3:
          offset = 3;
          keepOn = true;
          break;
        case 4:
          playedDuration = videoPlayer.getDuration();
          setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR, 0);
          offset = 1;
          rootLayout.post(positionUpdater);
          keepOn = true;
          break;
        case 5:
          offset = 2;
          break;
        case 7:
          offset = 5;
          break;
        default:
          keepOn = true;
          break;
      }
      rootLayout.setKeepScreenOn(keepOn);
      setupViews();
    }

    @Override
    public void onPlaybackCompleted() {
      if (!isAdded()) return;
      offset = 6;
      if (questionSwitcher.getChildCount() == 0) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        TextView actionView = (TextView) inflater.inflate(
                R.layout.view_video_mcq_action_button, questionSwitcher, false);
        ViewGroup.LayoutParams params = actionView.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
          int margin = getResources().getDimensionPixelSize(R.dimen.aquila_card_padding);
          ((ViewGroup.MarginLayoutParams) params).setMargins(margin, margin, margin, margin);
          actionView.setLayoutParams(params);
        }

        // A null or empty quiz gives no last interaction, so the label falls back to Continue;
        // otherwise it is "see results" only when the last question has validation.
        int totalQuestions = quiz != null ? quiz.size() : 0;
        TimedInteraction lastInteraction = totalQuestions > 0
                ? quiz.getInteractionAt(totalQuestions - 1) : null;
        Interaction interaction = lastInteraction != null ? lastInteraction.interaction : null;
        boolean hasValidation = interaction != null && interaction.hasValidation();
        actionView.setText(hasValidation
                ? R.string.video_mcq_see_results : R.string.Continue);
        actionView.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            finishOrShowSummary();
          }
        });
        addPanel(actionView);
      }
      setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, 5000);
      setupViews();
    }

    // Logs before the isAdded check, so errors are recorded even when detached. Offset 9 has no
    // case in setupViews, so the button keeps the default pause icon and the progress bar stays
    // shown.
    @Override public void onPlaybackError(Throwable error) {
      Timber.tag("TelreRaFragment").e(error, "onPlaybackError");
      if (!isAdded()) {
        return;
      }
      offset = 9;
      setupViews();
      if (listener != null) {
        listener.onPlaybackError(error);
      }
    }
  };

  /**
   * Non-last questions get "next". The last question gets "see results" only when the known
   * duration is positive and not beyond its time, and otherwise gets "Continue". Example: duration
   * 120000 with the last question at 90000 gives Continue; at 120000 it gives see results;
   * duration 0 gives Continue.
   */
  private VideoMcqQuestionCard createQuestionView(int index, TimedInteraction interaction) {
    Context context = getContext();
    VideoMcqQuestionCard questionView = new VideoMcqQuestionCard(context);
    questionView.setLayoutParams(new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

    long videoDuration = Math.max(playedDuration, videoPlayer.getDuration());
    int totalQuestions = quiz.size();
    boolean isLastQuestion = index == (totalQuestions -1);
    boolean showSummaryInstead = isLastQuestion && videoDuration > 0 && videoDuration > interaction.time;
    int actionStringResId = isLastQuestion
            ?  (!showSummaryInstead && videoDuration > 0 ? R.string.video_mcq_see_results : R.string.Continue )
            : R.string.next;
    Interaction question = interaction.interaction;
    questionView.bind(question.id, question, null, actionStringResId);
    return questionView;
  }

  /**
   * Time of the question just before resultIndex, with the index clamped to the quiz size; returns
   * 0 when resultIndex is 0 or the lookup is null. Example: 4 questions and resultIndex 2 gives
   * index 1's time, while resultIndex 6 gives index 3's time.
   */
  private int getLastInteractionTime() {
    if (resultIndex > 0) {
      int answerCount = quiz.size();
      int lastIndex = Math.min(answerCount, resultIndex) - 1;
      TimedInteraction interaction = quiz.getInteractionAt(lastIndex);
      if (interaction != null) {
        return interaction.time;
      }
    }
    return 0;
  }

  /**
   * Treats states 0, 6 and 7 as not playing, and a null player as state 0; release relies on this
   * to decide whether to stop.
   */
  private boolean isVideoPlaying() {
    int state = videoPlayer != null ? videoPlayer.getPlayerState() : 0;
    return state != 0
            && state != 6
            && state != 7;
  }

  /**
   * Reached from the position updater at the question time: pauses, locks portrait for 5 s,
   * reveals the card, sets offset 4 so the button becomes replay, and reports the question id.
   */
  private void onVideoEnded() {
    videoPlayer.pause();
    setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, 5000);
    if (questionView != null) {
      questionView.setRevealed(true);
    }
    offset = 4;
    setupViews();
    if (listener != null && currentInteraction != null && currentInteraction.interaction != null) {
      listener.onItemSelected(currentInteraction.interaction.id);
    }
  }

  /**
   * Shows the overlay immediately and cancels any pending hide; a positive delay schedules a new
   * hide, which only applies if offset is then 1.
   */
  private void showOverlay(int delay) {
    overlayContainer.setVisibility(View.VISIBLE);
    rootLayout.removeCallbacks(hideOverlayTask);
    if (delay > 0) {
      rootLayout.postDelayed(hideOverlayTask, delay);
    }
  }

  /**
   * A zero or negative delay hides the overlay at once without cancelling pending hides; a
   * positive delay replaces any pending hide.
   */
  private void hideOverlay(int delay) {
    if (delay <= 0) {
      overlayContainer.setVisibility(View.GONE);
    } else {
      rootLayout.removeCallbacks(hideOverlayTask);
      rootLayout.postDelayed(hideOverlayTask, delay);
    }
  }

  /**
   * A null quiz or an out-of-range index clears currentInteraction, so the poller stops pausing.
   * Slide animations are set only from the second question on; the first question keeps whatever
   * the switcher had, including the reversed ones set by retry.
   */
  private void showQuestion(int index) {
    currentInteraction = quiz != null && index >= 0 && index < quiz.size()
            ? quiz.getInteractionAt(index) : null;
    if (currentInteraction == null) {
      return;
    }

    Context context = getContext();
    if (index > 0) {
      questionSwitcher.setInAnimation(AnimationUtils.loadAnimation(
              context, R.anim.aquila_slide_in_right));
      questionSwitcher.setOutAnimation(AnimationUtils.loadAnimation(
              context, R.anim.aquila_slide_out_left));
    }

    questionView = createQuestionView(index, currentInteraction);
    questionView.setSubmissionListener(this);

    ScrollView scrollView = new ScrollView(context);
    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    int padding = context.getResources().getDimensionPixelSize(R.dimen.aquila_card_padding);
    scrollView.setLayoutParams(params);
    scrollView.setPadding(padding, padding, padding, padding);
    // Lets the card scroll into the padded area instead of being clipped at it.
    scrollView.setClipToPadding(false);
    scrollView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    scrollView.addView(questionView);

    addPanel(scrollView);
    if (listener != null) {
      // Uses resultIndex rather than index; callers pass resultIndex, so the two match. For
      // example, the second of five questions passes 2 and 5.
      String title = getString(R.string.video_mcq_title,
              (resultIndex + 1), quiz.size());
      listener.setTitle(title);
      listener.onQuestionChanged(resultIndex, currentInteraction.interaction.id);
    }
  }

  /**
   * Retry reports onTryAgain, reverses the slide direction, seeks to 0, resets currentItemIndex
   * and rebinds with autoplay; that rebind clears the answers and shows the first question.
   */
  private void showSummary() {
    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    VideoMcqSummaryView summaryView = new VideoMcqSummaryView(getContext());
    summaryView.setLayoutParams(params);
    summaryView.bindQuiz(quiz, answersByQuestion);
    summaryView.setCallback(new VideoMcqSummaryView.SummaryCallback() {
      @Override public void onAction() {
        if (!isAdded()) {
          return;
        }
        if (listener != null) {
          listener.onTryAgain();
        }

        Context context = getContext();
        questionSwitcher.setInAnimation(AnimationUtils.loadAnimation(
                context, R.anim.aquila_slide_in_left));
        questionSwitcher.setOutAnimation(AnimationUtils.loadAnimation(
                context, R.anim.aquila_slide_out_right));

        if (videoPlayer != null) {
          videoPlayer.seekTo(0L);
        }
        currentItemIndex = 0;
        bindQuiz(quiz, true);
        hideOverlay(0);
      }
    });
    addPanel(summaryView);
    resultIndex = 0;
    if (listener != null) {
      listener.setTitle(getString(R.string.summary));
    }
  }

  private void finishOrShowSummary() {
    // A listener that returns true takes over completion; otherwise the built-in summary is shown.
    boolean handled = listener != null && listener.onQuizCompleted(answersByQuestion);
    if (!handled) {
      showSummary();
    }
  }

  /**
   * Keeps the switcher to two children by dropping index 0 when two are present. Any later view is
   * added and switched to with showNext, while the first view is added at index 0 without an
   * animated switch.
   */
  private void addPanel(View view) {
    int viewCount = questionSwitcher.getChildCount();
    if (viewCount >= 2) {
      questionSwitcher.removeViewAt(0);
    }
    if (viewCount > 0) {
      questionSwitcher.addView(view);
      questionSwitcher.showNext();
    } else {
      questionSwitcher.addView(view, 0);
    }
  }

  /**
   * Increments resultIndex and shows the next card if one remains. Past the last one, the listener
   * learns whether video remains: a finished video leads to completion, and an unfinished one
   * clears the panels so the video plays on with no pending pause.
   */
  protected void advanceQuestion() {
    if (quiz == null) {
      return;
    }
    resultIndex ++;
    long videoDuration = Math.max(playedDuration, videoPlayer.getDuration());
    // Finished means the known duration is at or before the current position.
    boolean videoFinished = videoDuration <= videoPlayer.getCurrentPosition();
    if (resultIndex < quiz.size()) {
      showQuestion(resultIndex);
    } else {
      if (listener != null) {
        listener.onContinueRequested(!videoFinished);
      }

      if (videoFinished) {
        finishOrShowSummary();
      } else {
        questionSwitcher.removeAllViews();
        currentInteraction = null;
        questionView = null;
      }
    }

    // With duration 0, the check above is always true, so the extra test still resumes playback.
    // The seek uses the incremented resultIndex, so playback restarts at the just-answered
    // question's time; for example, answering question 0 at 30000 ms seeks to 30000.
    if ((!videoFinished || videoDuration == 0) && isAdded()) {
      int startTime = getLastInteractionTime();
      videoPlayer.seekTo(startTime);
      videoPlayer.play();
      hideOverlay(0);
    }
  }

  /**
   * Requests the orientation only when it differs; a positive delay schedules hideControlsTask
   * without cancelling earlier ones.
   */
  protected void setOrientation(final int orientation, int delay) {
    if (!isAdded()) {
      return;
    }
    if (getActivity().getRequestedOrientation() != orientation) {
      getActivity().setRequestedOrientation(orientation);
    }
    if (delay > 0) {
      rootLayout.postDelayed(hideControlsTask, delay);
    }
  }

  /**
   * Individual toggles need no handling; only submit and next drive the flow.
   */
  @Override public void onChoiceToggled(
          CompoundButton button, String answerId, String questionId, boolean selected) {}

  /** Callback received from child question views when the user attempts to submit their
   ** selection.
   **
   ** @param questionId Id of the question; matches {@code Interaction#id}
   ** @param answerIds Set of selected answer ids
   ** @param hasFurtherChoices Whether the question stays open after this submission. */
  @Override public void onSubmitClicked(
          String questionId, Set<String> answerIds, boolean hasFurtherChoices) {
    if (quiz == null || !isAdded()) {
      return;
    }

    // The map is created lazily; a null answer set leaves the stored answers untouched.
    if (answerIds != null) {
      answersByQuestion = answersByQuestion != null ? answersByQuestion : new HashMap<>();
      answersByQuestion.put(questionId, answerIds);
    }

    // Waits 200 ms and then scrolls the visible card to the bottom, so whatever the card shows
    // after submitting comes into view.
    questionSwitcher.postDelayed(new Runnable() {
      @Override public void run() {
        View view = questionSwitcher.getCurrentView();
        if (view != null && view instanceof ScrollView) {
          ((ScrollView) view).fullScroll(View.FOCUS_DOWN);
        }
      }
    }, 200L);

    // For a closed question, a listener returning true holds the card in a non-clickable
    // submitting state instead of advancing.
    boolean isSubmitting = listener != null && listener.onAnswerSubmitted(questionId, answerIds);
    if (!hasFurtherChoices) {
      if (!isSubmitting) {
        advanceQuestion();
      } else {
        questionView.setSubmitState(R.string.video_mcq_submitting, false);
      }
    }
  }

  /**
   * Returns the captured duration, not the player's live value.
   */
  @Override protected long getVideoDuration() {
    return playedDuration;
  }

  @Override public void onNextClicked(String questionId) {
    if (quiz == null || !isAdded()) {
      return;
    }
    boolean hasAnswer = answersByQuestion != null && answersByQuestion.containsKey(questionId);
    // Advances only when the question has a stored answer or the video is paused at a question
    // (offset 4).
    if (hasAnswer || offset == 4) {
      advanceQuestion();
    }
  }

  @Override public View onCreateView(
          LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_video_mcq, container, false);
  }

  @Override public void onDestroy() {
    // Removes every scheduled runnable so none touches views after destruction.
    rootLayout.removeCallbacks(positionUpdater);
    rootLayout.removeCallbacks(hideOverlayTask);
    rootLayout.removeCallbacks(hideControlsTask);
    super.onDestroy();
  }

  @Override public void onPause() {
    super.onPause();

    // Pauses only from state 4, the state the poller treats as playing.
    if (videoPlayer != null && videoPlayer.getPlayerState() == 4) {
      videoPlayer.pause();
    }
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    rootLayout = (FrameLayout) view;
    videoPlayer = (VideoPlayerView) view.findViewById(R.id.video);
    overlayContainer = (FrameLayout) view.findViewById(R.id.overlay_container);
    actionButton = (ImageView) view.findViewById(R.id.action_button);
    elapsedText = (TextView) view.findViewById(R.id.elapsed_time);
    totalText = (TextView) view.findViewById(R.id.total_time);
    progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
    questionSwitcher = (ViewSwitcher) view.findViewById(R.id.question_switcher);

    // Built-in controls and captions are off; playback is driven by the overlay button instead.
    videoPlayer.setEnableMediaControls(false);
    videoPlayer.setEnableCaptions(false);
    videoPlayer.setCallback(playerCallback);
    overlayContainer.setVisibility(View.GONE);
    actionButton.setOnClickListener(actionClickListener);
    elapsedText.setText("");
    totalText.setText("");
    progressBar.setMax(1000);
    // Makes the switcher size itself to its largest child, not just the visible one.
    questionSwitcher.setMeasureAllChildren(true);
  }

  /**
   * In portrait, the video and overlay take videoHeight and the switcher fills the rest, with
   * videoHeight passed as its fourth argument. In landscape, the video and overlay fill the screen
   * and the switcher is hidden.
   */
  @Override protected void updateLayout() {
    final Configuration configuration = getResources().getConfiguration();
    boolean isPortrait = configuration.orientation == Configuration.ORIENTATION_PORTRAIT;
    questionSwitcher.setVisibility(isPortrait ? View.VISIBLE : View.GONE);
    if (isPortrait) {
      applyLayoutParams(videoPlayer, ViewGroup.LayoutParams.MATCH_PARENT, videoHeight, 0);
      applyLayoutParams(overlayContainer, ViewGroup.LayoutParams.MATCH_PARENT, videoHeight, 0);
      applyLayoutParams(questionSwitcher, ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.MATCH_PARENT, videoHeight);
    } else {
      applyLayoutParams(videoPlayer, ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.MATCH_PARENT, 0);
      applyLayoutParams(overlayContainer, ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.MATCH_PARENT, 0);
    }
  }

  @Override protected void bindQuiz(VideoQuiz quiz, boolean autoPlay) {
    // Quiz and autoplay are stored even before the view is ready, ahead of the early returns.
    this.quiz = quiz;
    this.autoPlay = autoPlay;
    if (!isReady) {
      return;
    }

    SimpleMediaItem video = quiz != null ? quiz.video : null;
    if (video == null) {
      return;
    }
    quizId = video.src();
    // The thumbnail URL is stored in quizTitle and passed as the player's second URI.
    quizTitle = quiz.video.thumbnailUrl();
    // Offset 0 shows the play button; resultIndex restarts from currentItemIndex and earlier
    // answers are cleared.
    offset = 0;
    resultIndex = currentItemIndex;
    if (answersByQuestion != null) {
      answersByQuestion.clear();
    }

    Uri uri = MediaHelper.parseUri(quizId);
    // The source is set and a question shown only when the src parses as a URI. Playback starts at
    // getLastInteractionTime, the time of the question before resultIndex.
    if (uri != null) {
      ExtractorSource source = new ExtractorSource(
              quiz.video.id(), Content.from(quiz.video.title()), uri, null, -9223372036854775807L, 0L,
              -9223372036854775807L, 0L, null);
      videoPlayer.setSource(source, MediaHelper.parseUri(quizTitle),
              autoPlay, getLastInteractionTime());
      showQuestion(resultIndex);
    }
  }

  @Override protected void release(boolean playWhenReady) {
    // Stops the player and resets playedDuration only while isVideoPlaying reports true.
    if (videoPlayer != null && isVideoPlaying()) {
      playedDuration = 0L;
      videoPlayer.stop();
    }
  }

  /**
   * Default is the pause icon with progress shown. Offsets 0, 2 and 5 show the play icon and the
   * overlay (0 also hides progress), and 4 and 6 show the replay icon. Offset 7 hides the overlay,
   * and any other offset keeps the defaults without touching overlay visibility.
   */
  @SuppressLint("SwitchIntDef")
  @Override protected void setupViews() {
    int drawable = R.drawable.ic_video_pause_filled_white_48dp;
    String description = getResources().getString(R.string.a11y_pause);
    boolean showProgress = true;

    switch (offset) {
      case 0:
        showProgress = false;
        drawable = R.drawable.ic_video_play_filled_white_48dp;
        description = getResources().getString(R.string.a11y_play);
        showOverlay(0);
        break;
      case 2:
        drawable = R.drawable.ic_video_play_filled_white_48dp;
        description = getResources().getString(R.string.a11y_play);
        showOverlay(0);
        break;
      case 4:
        drawable = R.drawable.ic_video_replay_filled_white_48dp;
        description = getResources().getString(R.string.a11y_replay);
        showOverlay(0);
        break;
      case 5:
        drawable = R.drawable.ic_video_play_filled_white_48dp;
        description = getResources().getString(R.string.a11y_play);
        showOverlay(0);
        break;
      case 6:
        drawable = R.drawable.ic_video_replay_filled_white_48dp;
        description = getResources().getString(R.string.a11y_replay);
        showOverlay(0);
        break;
      case 7:
        hideOverlay(0);
        break;
    }

    actionButton.setImageResource(drawable);
    actionButton.setContentDescription(description);
    progressBar.setVisibility(showProgress ? View.VISIBLE : View.GONE);
  }
}
