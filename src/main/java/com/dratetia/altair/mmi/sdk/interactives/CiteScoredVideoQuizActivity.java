/*
 * Abstract host for a video multiple-choice quiz. onCreate binds the views, shows the toolbar only
 * in portrait and re-adopts an existing quiz fragment. A subclass passes a VideoQuiz to loadQuiz,
 * which picks a YouTube or plain video fragment, shows it and resumes after the last answered
 * interaction stored in the static lastInteractionIds map under the quiz id. The VideoQuizListener
 * callbacks track the current index, clear the resume entry when the quiz completes and switch the
 * title to the summary.
 */
package com.dratetia.altair.mmi.sdk.interactives;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.analytics.AnalyticsEvent;
import app.base.BaseActivity;
import app.media3.MediaHelper;

import com.dratetia.altair.mmi.sdk.R;
import com.dratetia.aquila.common.UserAction;
import com.dratetia.aquila.common.data.SimpleMediaItem;
import com.dratetia.aquila.quiz.video.data.VideoQuiz;

import java.util.Map;
import java.util.Set;

import mcq.VideoMcqFragment;
import mcq.YouTubeVideoMcqFragment;
import quiz.VideoQuizFragment;
import quiz.VideoQuizListener;

public abstract class CiteScoredVideoQuizActivity extends BaseActivity implements VideoQuizListener {

  protected ProgressBar progressBar;

  protected Toolbar toolbar;

  protected TextView toolbarTitle;

  protected FrameLayout container;

  /**
   * Used as the container's top margin in portrait so content sits below the toolbar.
   */
  private int toolbarHeight;

  protected String quizId;

  /**
   * Updated by onQuestionChanged; -1 until the first change.
   */
  private int currentIndex = -1;

  protected VideoQuizFragment quizFragment;
  private AnalyticsEvent quizSession;

  /**
   * Static, so entries outlive an activity instance; maps quiz id to the id of the last answered
   * interaction.
   */
  private static Map<String, String> lastInteractionIds;

  private VideoQuiz quiz;

  private void configureToolbar() {
    setSupportActionBar(toolbar);
    ActionBar bar = getSupportActionBar();
    if (bar != null) {
      bar.setHomeButtonEnabled(true);
      bar.setDisplayHomeAsUpEnabled(true);
      bar.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
      findViewById(R.id.toolbar_shadow);
    }
  }

  /**
   * Landscape hides the toolbar and drops the top margin so the quiz fills the screen.
   */
  private void updateToolbarVisibility() {
    boolean isPortrait =
        getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    findViewById(R.id.toolbar_shadow);
    toolbar.setVisibility(isPortrait ? View.VISIBLE : View.GONE);
    ViewGroup.LayoutParams params = container.getLayoutParams();
    if (params instanceof ViewGroup.MarginLayoutParams) {
      ((ViewGroup.MarginLayoutParams) params).topMargin = isPortrait ? toolbarHeight : 0;
    }
  }

  /**
   * Replaces whatever is in the container; the four animations are enter, exit, pop-enter and
   * pop-exit.
   */
  private void showFragment(Fragment fragment, boolean animated) {
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    if (animated) {
      transaction.setCustomAnimations(
          R.anim.aquila_slide_in_right,
          R.anim.aquila_slide_out_left,
          R.anim.aquila_slide_in_left,
          R.anim.aquila_slide_out_right
      );
    }
    transaction.replace(R.id.container, fragment);
    transaction.commit();
  }

  protected void loadQuiz(VideoQuiz videoQuiz) {
    // The quiz is stored even when the activity is finishing and nothing else runs.
    quiz = videoQuiz;
    if (isDestroyed() || isFinishing()) {
      return;
    }

    // A null quiz, null video or empty source skips all loading, and showContent is never called,
    // so the progress bar stays up.
    SimpleMediaItem video = videoQuiz != null ? videoQuiz.video : null;
    String videoSrc = video != null ? video.src() : null;
    if (!TextUtils.isEmpty(videoSrc)) {
      String youtubeId = MediaHelper.extractYoutubeVideoId(videoSrc);
      // A non-empty extracted YouTube id selects the YouTube fragment; any other source uses
      // VideoMcqFragment.
      quizFragment = (!TextUtils.isEmpty(youtubeId)) ? new YouTubeVideoMcqFragment()
          : new VideoMcqFragment();
      showFragment(quizFragment, true);
      quizFragment.loadQuiz(videoQuiz);
      showContent();

      // With interactions a, b, c and stored id "b", position becomes 2; stored "c" gives min(3,
      // 2) = 2, the last one; an unknown or missing id starts at 0.
      int position = 0;
      // The local holds an interaction id, looked up by the quizId field before that field is
      // replaced with the loaded quiz's id.
      String quizId = lastInteractionIds == null ? null : lastInteractionIds.get(this.quizId);
      if (!TextUtils.isEmpty(quizId) && videoQuiz.size() > 0) {
        // Resume at the interaction after the last one answered
        for (int i = 0; i < videoQuiz.interactions.size(); i++) {
          if (TextUtils.equals(quizId, videoQuiz.getInteractionAt(i).interaction.id)) {
            position = Math.min(i + 1, videoQuiz.size() - 1);
            break;
          }
        }
      }
      quizFragment.loadQuizAt(videoQuiz, position, false);

      String id = (videoQuiz != null) ? videoQuiz.id : null;
      // onQuizCompleted removes the resume entry by this value, so it should match the key used
      // for the lookup.
      this.quizId = (id != null) ? id : "";

      String title = (videoQuiz != null) ? videoQuiz.title : null;
      quizSession = AnalyticsEvent.createSimple(this.quizId,
          title != null ? title : "");

      Bundle params = new Bundle();
      params.putInt("total_questions_count",videoQuiz.size());
    }
  }

  protected void showContent() {
    container.setVisibility(View.VISIBLE);
    progressBar.setVisibility(View.GONE);
  }

  @Override
  public boolean onAnswerSubmitted(String url, Set<String> answers) {
    return true;
  }

  @Override
  public boolean onQuizCompleted(Map<String, Set<String>> interactionAnswers) {
    // Clearing the entry makes the next load of this quiz start from the first interaction.
    if (lastInteractionIds != null) {
      lastInteractionIds.remove(quizId);
    }
    // Activity.setTitle(int) resolves the string and calls the setTitle override below, which
    // writes the toolbar title.
    setTitle(R.string.summary);
    return true;
  }

  @Override
  public void onQuestionChanged(int index, String url) {
    currentIndex = index;
  }

  @Override
  public void onItemSelected(String id) {

  }

  @Override
  public void onContinueRequested(boolean firstRun) {

  }

  @Override
  public void onTryAgain() {
  }

  @Override
  public void onPlaybackError(Throwable error) {
  }

  @Override
  @SuppressLint("SwitchIntDef")
  public void onPlaybackAction(String url, int actionId) {
    // Action ids 0, 2 and 5 map to PLAY, 1 to PAUSE, and 4 and 6 to REPLAY; other ids match none
    // of these.
    UserAction action;
    switch (actionId) {
      case 0:
      case 2:
      case 5:
        action = UserAction.PLAY;
        break;
      case 1:
        action = UserAction.PAUSE;
        break;
      case 4:
      case 6:
        action = UserAction.REPLAY;
        break;
      default:

    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_video_quiz);
    container = findViewById(R.id.container);
    progressBar = findViewById(R.id.progressbar);
    toolbar = findViewById(R.id.toolbar);
    toolbarTitle = findViewById(R.id.toolbar_title);
    // Read before updateToolbarVisibility, which uses it for the margin.
    toolbarHeight = getResources().getDimensionPixelSize(R.dimen.aquila_browser_toolbar_height);
    configureToolbar();
    updateToolbarVisibility();

    // After recreation the fragment manager has already restored the fragment; only a
    // VideoMcqFragment is adopted, otherwise quizFragment stays null until loadQuiz.
    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
    quizFragment = (fragment != null && fragment instanceof VideoMcqFragment)
        ? (VideoMcqFragment) fragment
        : null;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    updateToolbarVisibility();
    super.onConfigurationChanged(newConfig);
  }

  @Override
  public void setTitle(CharSequence title) {
    // Null or empty titles become an empty string.
    toolbarTitle.setText(TextUtils.isEmpty(title) ? "" : title);
  }
}
