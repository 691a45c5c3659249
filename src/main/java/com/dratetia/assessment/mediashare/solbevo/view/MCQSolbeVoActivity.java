/*
 * Hosts a video quiz screen: onCreate reads the launch extras, then initViews builds the presenter
 * and asks it to load the quiz, and the presenter answers through onQuizLoaded, which adds one of
 * two quiz fragments to the container. The fragment's callbacks for choice selection, highlight
 * and flag drive fade animations of the top bar, the question-number layer and the overlay, and
 * they depend on the current screen orientation. Answer, view and submit callbacks forward the ids
 * stored from the extras to the presenter. When the quiz finishes, any event values the fragment
 * supplied are returned as the activity result.
 */
package com.dratetia.assessment.mediashare.solbevo.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.assessment.SessionSettings;
import app.assessment.TimeFormatter;
import app.assessment2.DialogHelper;
import app.assessment2.UiUtils;
import app.assessment2.ViewUtils2;
import app.di.AssessmentManager;
import app.journal.AssessmentFinishActivity;
import app.journal.JournalHost;
import app.solbevo.VideoMcqFragment;
import app.solbevo.VideoQuizFragment;

import com.dratetia.assessment.R;
import com.dratetia.assessment.mediashare.service.models.solbevo.SaveQuiz;
import com.dratetia.assessment.mediashare.service.response.solbevo.VideoQuizDetails;
import com.dratetia.assessment.mediashare.solbevo.data.VideoQuiz;
import com.dratetia.assessment.mediashare.solbevo.presenter.MCQVideoQuizPresenterImpl;
import com.dratetia.assessment.mediashare.solbevo.widget.BaseVideoQuizFragment;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import listeners.ChoiceEventListener;
import quiz.QuizEventListener;
import player2.PlayerView;

public class MCQSolbeVoActivity extends AssessmentFinishActivity implements ChoiceEventListener, QuizEventListener, PlayerView {

  /**
   * Looked up from the same view id as topBar, so resizing it in onCreate also resizes the bar
   * that the fade methods animate.
   */
  LinearLayout topBarWithStatus;
  /**
   * Written by onChoiceFlagChanged from the orientation at the moment a flag changes.
   */
  boolean isLandscape = false;
  private LinearLayout topBar, questionNumberShowLayer, overlayLayer;
  private TextView questionNumberText;
  private ImageView navigationBackButton;
  private BaseVideoQuizFragment quizWidget;
  private View toolbarShadow;
  private ProgressBar progressBar;
  private ScrollView errorScrollView;
  private MCQVideoQuizPresenterImpl presenter;
  private String itemId;
  private String assignmentId;
  private String assignmentTitle;
  private String courseId;
  private String assessmentId;
  private String quizStatus;
  private int questionNumber;
  protected TextView toolbarTitle;
  /**
   * Stays null until setEventValues receives a non-null map, and onQuizFinished returns a result
   * only when it is set.
   */
  private HashMap<String, String> eventValues;

  /**
   * Used as the button handler of the error dialog. Error dialogs can be shown before initViews
   * creates the presenter, for example when the activity starts with no extras, so the null check
   * is needed before releasing it.
   */
  private DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener() {
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
      if (presenter != null) {
        presenter.onDestroy();
      }
      MCQSolbeVoActivity.this.finish();
    }
  };

  /**
   * Packs the stored event values under the media_share event type and marks the result OK. The
   * activity still has to finish for the caller to receive it.
   */
  private void sendResult() {
    Intent resultIntent = new Intent();
    resultIntent.putExtra("eventValue", eventValues);
    resultIntent.putExtra("eventType", "media_share");
    setResult(RESULT_OK, resultIntent);
  }

  /**
   * Sets or clears a bit mask in the window flags and writes the attributes back. With on false, a
   * mask of FLAG_TRANSLUCENT_STATUS is removed while every other flag is kept.
   */
  public static void setWindowFlag(Activity activity, final int bits, boolean on) {
    Window win = activity.getWindow();
    WindowManager.LayoutParams winParams = win.getAttributes();
    if (on) {
      winParams.flags |= bits;
    } else {
      winParams.flags &= ~bits;
    }
    win.setAttributes(winParams);
  }

  /**
   * Visibility becomes GONE only when the one-second alpha animation ends. Until then, checks of
   * getVisibility still report the old value, so a repeated call simply starts the animation
   * again.
   */
  private void fadeOut(final View view) {
    view.animate().alpha(0f).setDuration(1000).setListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        view.setVisibility(View.GONE);
      }
    });
  }

  /**
   * Animates alpha back to 1 over 900 ms and sets VISIBLE only in the end callback. A view that
   * starts GONE therefore appears only after the animation finishes.
   */
  private void fadeIn(final View view) {
    view.animate().alpha(1f).setDuration(900).setListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        view.setVisibility(View.VISIBLE);
      }
    });
  }

  /**
   * The keys written here are the keys onCreate reads back, and the question number uses its own
   * key, question_number.
   */
  public static Intent createIntent(Context context, String courseId, String assessmentId, String assignmentId, String assignmentTitle, String quizStatus, String itemId, int questionNumber) {
    Intent intent = new Intent(context, MCQSolbeVoActivity.class);
    Bundle bundle = new Bundle();
    intent.putExtra("courseId", courseId);
    intent.putExtra("assessmentId", assessmentId);
    intent.putExtra("assignmentId", assignmentId);
    intent.putExtra("assignmentTitle", assignmentTitle);
    intent.putExtra("quizStatus", quizStatus);
    intent.putExtra("itemId", itemId);
    intent.putExtra("question_number", questionNumber);
    intent.putExtras(bundle);
    return intent;
  }

  /**
   * Must run after onCreate has read the extras, because the presenter starts loading with
   * courseId, assessmentId, assignmentId, assignmentTitle and questionNumber straight away.
   */
  private void initViews() {
    progressBar = findViewById(R.id.progress_bar);
    toolbarShadow = findViewById(R.id.toolbar_shadow);
    errorScrollView = findViewById(R.id.boclip_error);
    navigationBackButton = findViewById(R.id.navigation_back_vq);
    // The content description is only set when accessibility is enabled in the base context.
    if (getBaseContext() != null && UiUtils.isAccessibilityEnabled(getBaseContext())) {
      navigationBackButton.setContentDescription(getBaseContext().getString(R.string.video_quiz_navigating_back_button));
    }
    toolbarTitle = findViewById(R.id.text_assessment_toolbar_title);
    overlayLayer = findViewById(R.id.overlay_layer);
    topBar = findViewById(R.id.top_bar_vq);
    questionNumberText = findViewById(R.id.question_number_text);
    questionNumberShowLayer = findViewById(R.id.question_number_show_layer);
    presenter = new MCQVideoQuizPresenterImpl(this, getLifecycle());
    presenter.loadQuizDetails(courseId, assessmentId, assignmentId, assignmentTitle, questionNumber);
    navigationBackButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The back arrow goes through the same fragment-first back handling as the system back
        // key.
        onChoicesCleared();
        // For Accessibility
        if (getBaseContext() != null && UiUtils.isAccessibilityEnabled(getBaseContext())) {
          view.announceForAccessibility(getBaseContext().getString(R.string.video_quiz_navigating_back_button));
        }
      }
    });

  }

  @Override
  public void resetState() {
    if (quizWidget != null) {
      quizWidget.resetState();
    }
  }

  /**
   * Any change of choice selection hides all three layers that are not already GONE, whatever the
   * selected flag or index.
   */
  @Override
  public void onChoiceSelectionChanged(boolean selected, int index) {

    if (topBar.getVisibility() != View.GONE) {
      fadeOut(topBar);
    }

    if (questionNumberShowLayer.getVisibility() != View.GONE) {
      fadeOut(questionNumberShowLayer);
    }

    if (overlayLayer.getVisibility() != View.GONE) {
      fadeOut(overlayLayer);
    }
  }

  /**
   * Gives the fragment in the container the first chance to handle back, if it is a JournalHost.
   * When the fragment returns true, the activity stays open. Otherwise the superclass back
   * handling runs and the activity finishes. Calling super here, and not this class's
   * onBackPressed, keeps the override from calling itself in a loop.
   */
  @Override
  public void onChoicesCleared() {
    Fragment framgnt = getSupportFragmentManager().findFragmentById(R.id.container);
    boolean interceptBack = false;
    if (framgnt != null && framgnt instanceof JournalHost) {
      interceptBack = ((JournalHost)framgnt).onBackPressed();
    }
    if (!interceptBack) {
      super.onBackPressed();
      finish();
    }
  }

  @Override
  public void setControlsVisible(boolean visible) {

  }

  @Override
  public void resetPlayer() {

  }

  @Override
  public void showProgress() {
    ViewUtils2.show(progressBar);
  }

  @Override
  public void hideProgress() {
    ViewUtils2.hide(progressBar);
  }

  @Override
  public void showMessage(String messageId, int messageType) {

  }

  @Override
  public void onPlaybackError(Throwable error) {

  }

  /**
   * When the video format equals BOCLIP, ignoring case, only the error view is shown and no
   * fragment is added. Otherwise a fragment is added only if video is present and the activity is
   * still alive. A non-empty formatted startTime selects VideoMcqFragment, which also fades the
   * top bar and drops the overlay; an empty one selects VideoQuizFragment.
   */
  @Override
  public void onQuizLoaded(VideoQuizDetails mDetails, VideoQuiz mVideoQuiz, int currentItemIndex) {
    if (mVideoQuiz.video != null && "BOCLIP".equalsIgnoreCase(mVideoQuiz.video.format)) {
      errorScrollView.setVisibility(View.VISIBLE);
      progressBar.setVisibility(View.GONE);
      toolbarShadow.setVisibility(View.GONE);
    } else {
      if (mVideoQuiz.video != null) {
        // The load finishes asynchronously, so the activity may already be closing. Adding a
        // fragment at that point is skipped.
        if (this.isFinishing() || this.isDestroyed()) {
          return;
        }
        boolean isMCQQuiz =
            !TextUtils.isEmpty(TimeFormatter.format(mVideoQuiz.video.startTime));
        toolbarTitle.setText(mVideoQuiz.quizType.toUpperCase());
        if (isMCQQuiz) {
          fadeOut(topBar);
          overlayLayer.setVisibility(View.GONE);
        }
        quizWidget = isMCQQuiz ? new VideoMcqFragment() : new VideoQuizFragment();
        Fragment contentFragment = quizWidget;
        UiUtils.addFragmentWithAnimation(this, contentFragment, false, R.id.container, false);
        // The question is selected only after the fragment has been handed to the container.
        quizWidget.selectQuestion(mDetails, mVideoQuiz, currentItemIndex, false);
      }
    }
  }

  @Override
  public void showErrorDialog(int title, int message) {
    DialogHelper.getInstance().showDialog(this, getString(title), getString(message),
        exitListener, DialogHelper.DialogType.OTHERS, false);
  }

  /**
   * In portrait, the highlighted zero-based index is shown as a word and all three layers are
   * brought up. For example, index 2 gives numberToWord(3), which is "THREE". In landscape, the
   * top bar and number layer are faded out.
   */
  @Override
  public void onChoiceHighlightChanged(boolean highlighted, int choiceIndex) {
    switch (getResources().getConfiguration().orientation) {
      case Configuration.ORIENTATION_PORTRAIT:
        String value = numberToWord(choiceIndex + 1);
        questionNumberText.setText(value);
        if (questionNumberShowLayer.getVisibility() != View.VISIBLE) {
          fadeIn(questionNumberShowLayer);
        }

        if (overlayLayer.getVisibility() != View.VISIBLE) {
          overlayLayer.setVisibility(View.VISIBLE);
        }

        if (topBar.getVisibility() != View.VISIBLE) {
          fadeIn(topBar);
        }
        break;

      case Configuration.ORIENTATION_LANDSCAPE:
        fadeOut(topBar);
        fadeOut(questionNumberShowLayer);
        break;
    }
  }

  @Override
  public void onQuizFinished() {
    if (eventValues != null) {
      sendResult();
    }
    this.finish();
  }

  /**
   * In portrait, the overlay switches at once, the top bar fades to match the flag, and the number
   * layer follows 100 ms later on the main thread, but only if it was not already GONE. In
   * landscape, a flag shows the overlay but fades in the top bar only when SessionSettings is not
   * in offline mode, and the number layer is always faded out.
   */
  @Override
  public void onChoiceFlagChanged(final Boolean isFlagged) {
    switch (getResources().getConfiguration().orientation) {
      case Configuration.ORIENTATION_PORTRAIT:
        isLandscape = false;
        overlayLayer.setVisibility(isFlagged ? View.VISIBLE : View.GONE);
        if (isFlagged) {
          fadeIn(topBar);
        } else {
          fadeOut(topBar);
        }
        if (questionNumberShowLayer.getVisibility() != View.GONE) {
          new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
              if (isFlagged) {
                showView(MCQSolbeVoActivity.this, getQuestionNumberLayer(MCQSolbeVoActivity.this));
              } else {
                hideView(MCQSolbeVoActivity.this, getQuestionNumberLayer(MCQSolbeVoActivity.this));
              }
            }
          }, 100);
        }
        break;

      case Configuration.ORIENTATION_LANDSCAPE:
        isLandscape = true;
        if (isFlagged && overlayLayer.getVisibility() != View.VISIBLE) {
          overlayLayer.setVisibility(View.VISIBLE);
        }
        if (isFlagged) {
          if (!SessionSettings.instance.isOfflineMode()) {
            if (topBar.getVisibility() != View.VISIBLE) {
              fadeIn(topBar);
            }
          }
        } else {
          if (topBar.getVisibility() != View.GONE) {
            fadeOut(topBar);
          }
        }
        if (questionNumberShowLayer.getVisibility() != View.GONE) {
          fadeOut(questionNumberShowLayer);
        }
        break;

    }

  }

  /**
   * The selection map is not read. Each call submits the whole quiz with the stored ids and
   * reports success.
   */
  @Override
  public boolean applyTrackSelection(Map<String, Set<String>> trackSelections) {
    presenter.submitQuiz2(courseId, assessmentId, assignmentId, assignmentTitle, quizStatus, itemId);
    return true;
  }

  @Override
  public void saveAnswer(SaveQuiz answerObj, String quizId, String type) {
    if (quizWidget != null)
      quizWidget.saveAnswer(answerObj, quizId, type);
  }

  @SuppressLint("ObsoleteSdkInt")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_tdx_video_quiz);

    // Reads the platform status_bar_height dimension. The lookup returns 0 when the resource is
    // missing, and then the height stays 0.
    int statusBarHeight = 0;
    int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
    if (resourceId > 0) {
      statusBarHeight = getResources().getDimensionPixelSize(resourceId);
    }

    topBarWithStatus = (LinearLayout) findViewById(R.id.top_bar_vq);
    if (topBarWithStatus != null) {
      LinearLayout.LayoutParams params;
      // Heights above 150 px give the top bar 300 px, and heights above 100 px give it 200 px. For
      // example, 120 px maps to 200. At 100 or below, the layout's own height is kept.
      if (statusBarHeight > 150) {
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 300);
        topBarWithStatus.setLayoutParams(params);
      } else if (statusBarHeight > 100) {
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200);
        topBarWithStatus.setLayoutParams(params);
      }
    }

    // Lays content out behind the status bar, clears the translucent flag, and paints the bar
    // transparent, so the top bar sits under it.
    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
    getWindow().setStatusBarColor(Color.TRANSPARENT);

    Intent intent = getIntent();
    if (intent != null && intent.getExtras() != null) {

      Bundle bundle = getIntent().getExtras();
      if (bundle != null) {
        courseId = bundle.getString("courseId");
        assessmentId = bundle.getString("assessmentId");
        assignmentId = bundle.getString("assignmentId");
        assignmentTitle = bundle.getString("assignmentTitle");
        quizStatus = bundle.getString("quizStatus");
        itemId = bundle.getString("itemId");
        questionNumber = bundle.getInt("question_number");
      }

      initViews();

      configureToolbar();

    } else {
      // With no extras there are no ids to load with, so only the error dialog is shown and the
      // presenter is never created.
      showErrorDialog(R.string.label_server_error, R.string.message_server_error);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        this.finish();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * The plain title is still set through super. The black toolbar title is only applied when an
   * action bar exists and the title is non-null.
   */
  @Override
  public void setTitle(CharSequence title) {
    super.setTitle(title);
    if (getSupportActionBar() != null && title != null) {
      String charSequence = String.valueOf(title);
      setBlackToolbarTitle(charSequence);
    }
  }

  /**
   * Only the first choice in the set's iteration order is submitted. A null or empty set submits a
   * null choice id. The method always returns true.
   */
  @Override
  public boolean checkCategory(String quizId, Set<String> choices) {
    String choiceId = null;
    if (choices != null && choices.size() > 0) {
      Object[] arr = choices.toArray();
      choiceId = String.valueOf(arr[0]);
    }

    presenter.submitAnswer(courseId, assessmentId, quizId, choiceId);
    return true;
  }

  /**
   * Covers 1 to 10 only. Any other number yields an empty string, so the eleventh choice shows
   * blank text.
   */
  private String numberToWord(int number) {
    if (number == 1) {
      return "ONE";
    } else if (number == 2) {
      return "TWO";
    } else if (number == 3) {
      return "THREE";
    } else if (number == 4) {
      return "FOUR";
    } else if (number == 5) {
      return "FIVE";
    } else if (number == 6) {
      return "SIX";
    } else if (number == 7) {
      return "SEVEN";
    } else if (number == 8) {
      return "EIGHT";
    } else if (number == 9) {
      return "NINE";
    } else if (number == 10) {
      return "TEN";
    } else {
      return "";
    }
  }

  /**
   * Records that a question was viewed, passing the given source with the stored course and
   * assessment ids.
   */
  @Override
  public void setSource(String source) {
    presenter.submitQuestionViewed(courseId, assessmentId, source);
  }

  /**
   * A null map is ignored, so values supplied earlier are kept.
   */
  @Override
  public void setEventValues(HashMap<String, String> values) {
    if (values != null) {
      eventValues = values;
    }
  }

  /**
   * Static accessors that take the activity explicitly; the delayed runnable in
   * onChoiceFlagChanged reaches the number layer and the fades through these.
   */
  static LinearLayout getQuestionNumberLayer(MCQSolbeVoActivity act) {
    return act.questionNumberShowLayer;
  }

  static void hideView(MCQSolbeVoActivity act, View view) {
    act.fadeOut(view);
  }

  static void showView(MCQSolbeVoActivity act, View view) {
    act.fadeIn(view);
  }

  @Override
  public void onBackPressed() {
    onChoicesCleared();
  }

  static MCQVideoQuizPresenterImpl getPresenter(MCQSolbeVoActivity act) {
    return act.presenter;
  }

  /**
   * Logs the bundle against the stored courseId under the media_share event type, the same type
   * that sendResult returns.
   */
  @Override
  public void logMediaShareEvent(Bundle bundle) {
    AssessmentManager.getInstance().logBundleEvent(bundle, this.courseId, "media_share");
  }

}
