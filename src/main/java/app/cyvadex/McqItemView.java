/*
 * Displays one multiple-choice item: `bind` fills the question area from a `TermDef` and builds
 * one tappable row per choice, then colors everything through `McqStyles` using the stored
 * `McqItem`. A tap goes from `onClick` to `showAnswerResult`, which grades the row by comparing
 * its tag with `correctAnswer`, styles and announces the result, and then calls
 * `scheduleNextButton`. That method posts a `NextButtonRunnable`, which shows the next button.
 * `McqCallback` receives `onAttempt` when an answer is graded, `onSkip` followed by
 * `onNext(false)` for skip, and `onNext(correct)` for next. `bind` must run before any answer is
 * tapped, because it sets `correctAnswer` and creates the rows. The `attempted` and `correct`
 * flags survive recreation through the saved-state `Bundle`.
 */
package app.cyvadex;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import java.util.List;

import app.util2.AccessibilityAnnouncer;
import app.util2.TextFormatterKt;

import com.dratetia.aquila.common.ImageLoader;
import com.dratetia.aquila.common.data.SimpleMediaItem;
import com.dratetia.aquila.common.data.TermDef;
import com.dratetia.study.mcq.R;

/** Shows one item's worth of content for a multiple choice question. */
public class McqItemView extends LinearLayout implements View.OnClickListener {

  /**
   * Card behind the question; its background must be a `DrawableContainer`, because `applyStyles`
   * recolors that container's first child.
   */
  private RelativeLayout textCard;
  private TextView questionText;
  private ImageView heroImage;
  /**
   * Text of the side that is not shown as the question; a row is graded correct only when its tag
   * string equals this exactly.
   */
  private String correctAnswer;
  private LinearLayout answerContainer;
  /**
   * Used in place of `questionText` when the shown side's type is HTML or MEDIA.
   */
  private WebView questionWebView;
  private AppCompatTextView skipButton;

  /**
   * Result of the most recent answer; it is passed to `onNext`, decides whether
   * `markCorrectAnswer` runs, and is saved in the state `Bundle`.
   */
  private boolean correct = false;
  /**
   * Set once an answer is graded; it is only written to and read from the saved-state `Bundle`.
   */
  private boolean attempted;

  /** Optional callback for clicking skip or next. */
  private McqCallback callback;

  /** Pending task that shows the next button. */
  private NextButtonRunnable nextRunnable;

  /**
   * Passed to every `McqStyles` lookup, so all colors in this view come from this one item.
   */
  private McqItem mcqItem;

  /**
   * `mcqItem` is stored before `initViews`, although styles are only applied later at the end of
   * `bind`.
   */
  public McqItemView(Context context, McqItem mcqParameter) {
    super(context);
    mcqItem = mcqParameter;
    initViews(context);
  }

  /**
   * Applies color
   */
  private void applyStyles(McqItem mcqPar) {
    // Runs at the end of `bind`, so the loop below sees every answer row; called before any rows
    // exist, that loop would do nothing.
    findViewById(R.id.layout_mcq_bg)
        .setBackgroundColor(ContextCompat.getColor(getContext(), McqStyles.backgroundColor(mcqPar)));
    findViewById(R.id.next).setBackgroundResource(McqStyles.nextButtonBackground(mcqPar));
    findViewById(R.id.skip).setBackgroundResource(McqStyles.skipButtonBackground(mcqPar));
    ((Button) findViewById(R.id.next))
        .setTextColor(ContextCompat.getColor(getContext(), McqStyles.nextButtonTextColor(mcqPar)));
    ((AppCompatTextView) findViewById(R.id.skip))
        .setTextColor(ContextCompat.getColor(getContext(), McqStyles.skipButtonTextColor(mcqPar)));
    // Only the first child drawable gets the card fill and the 1dp stroke; with no children the
    // card background is left as it is.
    DrawableContainer.DrawableContainerState drawable =
        (DrawableContainer.DrawableContainerState) textCard.getBackground().getConstantState();
    if (drawable.getChildCount() > 0) {
      GradientDrawable card = (GradientDrawable) drawable.getChild(0);
      card.setColor(ContextCompat.getColor(getContext(), McqStyles.cardColor(mcqPar)));
      card.setStroke(dpToPx(1), ContextCompat.getColor(getContext(), McqStyles.cardStrokeColor(mcqPar)));
    }
    questionText.setTextColor(ContextCompat.getColor(getContext(), McqStyles.questionTextColor(mcqPar)));
    for (int x = 0; x < answerContainer.getChildCount(); x++) {
      FrameLayout answerFrame =
          (FrameLayout) answerContainer.getChildAt(x).findViewById(R.id.study_guide_answer_card);
      TextView answerText = (TextView) answerFrame.findViewById(R.id.study_guide_answer_text);
      answerText.setTextColor(ContextCompat.getColor(getContext(), McqStyles.answerTextColor(mcqPar)));
    }
  }

  /**
   * Builds the spoken position of a choice, for example 1 gives "1st", 22 gives "22nd" and 4 gives
   * "4th"; every number not listed, including 11, takes "th".
   */
  private String ordinalSuffix(int num) {
    String suffix = "";
    switch (num) {
      case 1:
        suffix = "st";
        break;
      case 2:
        suffix = "nd";
        break;
      case 3:
        suffix = "rd";
        break;
      case 21:
        suffix = "st";
        break;
      case 31:
        suffix = "st";
        break;
      case 22:
        suffix = "nd";
        break;
      case 23:
        suffix = "rd";
        break;
      default:
        suffix = "th";
    }
    return Integer.toString(num) + suffix;
  }

  /**
   * Run view injection and initial configuration.
   */
  private void initViews(Context context) {
    // Attaches the inflated layout to this view, so every later `findViewById` searches that
    // layout.
    inflate(context, R.layout.view_study_mcq_item, this);

    answerContainer = (LinearLayout) findViewById(R.id.parent_layout);
    textCard = (RelativeLayout) findViewById(R.id.text_card);
    questionText = (TextView) findViewById(R.id.question_text);
    questionWebView = (WebView) findViewById(R.id.web_view_question);
    skipButton = (AppCompatTextView) findViewById(R.id.skip);
    // Gives the skip text view a spoken role description, so screen readers can present it as a
    // button.
    ViewCompat.setAccessibilityDelegate(skipButton, new
        AccessibilityDelegateCompat() {
          @Override
          public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
            super.onInitializeAccessibilityNodeInfo(host, info);
            info.setRoleDescription(getResources().getString(R.string.ally_study_mcq_button));
          }
        });
    // JavaScript must be on for the `javascript:` color calls that `ColorWebViewClient` makes
    // after the page loads.
    questionWebView.getSettings().setJavaScriptEnabled(true);
    questionWebView.setWebViewClient(new ColorWebViewClient());
    heroImage = (ImageView) findViewById(R.id.hero);
    skipButton.setOnClickListener(v -> onSkipClicked(v));
  }

  /**
   * Calls `onSkip` and then `onNext(false)` in that order, with no null check, so `setCallback`
   * must run before skip can be tapped.
   */
  private void onSkipClicked(View v) {
    callback.onSkip();
    callback.onNext(false);
  }

  /**
   * Mark the correct answer when an incorrect answer was selected.
   */
  private void markCorrectAnswer(LinearLayout layout, String correctString) {
    // Disables every row and stops at the first row whose tag equals `correctString`. That row
    // gets the outline icon, which sets it apart from the filled icon on the row the user chose.
    for (
        int x = 0; x < layout.getChildCount(); x++) {
      View currentView = layout.getChildAt(x);
      currentView.setEnabled(false);
      if (
          correctString.equals(currentView.getTag().toString())) {
        TextView answerText = (TextView) currentView.findViewById(R.id.study_guide_answer_text);
        WebView webview = (WebView) currentView.findViewById(R.id.web_view);
        ImageView answerImage = (ImageView) currentView.findViewById(R.id.study_guide_answer_image);
        answerImage.setImageResource(R.drawable.ic_study_mcq_correct_outline);
        answerImage.setColorFilter(
            ContextCompat.getColor(getContext(), McqStyles.correctColor(mcqItem)));
        answerText.setTypeface(ResourcesCompat.getFont(getContext(), R.font.hind_bold));
        answerText.setTextColor(ContextCompat.getColor(getContext(), McqStyles.correctColor(mcqItem)));
        // The mask drops the alpha byte before formatting, so a color such as 0xFF2E7D32 becomes
        // "#2e7d32". The format pads with zeros to six digits, so 0xFF0000FF becomes "#0000ff".
        webview.evaluateJavascript(
            "javascript:document.body.style.setProperty(\"color\", \""
                + String.format("#%06x",
                (ContextCompat.getColor(getContext(), McqStyles.correctColor(mcqItem)) & 0xffffff))
                + "\")", null);
        answerText.setContentDescription(
            answerText.getText() + " " + getResources().getString(
                R.string.a11y_study_mcq_correct_answer));
        break;
      }
    }
  }

  /**
   * Keeps a single runnable: any pending post is removed before its fields are updated, so at most
   * one run is queued.
   */
  private void scheduleNextButton(View thisView) {
    // Reveals the right answer only after a wrong pick; on a correct pick the selected row is
    // already styled as correct.
    if (!correct) {
      markCorrectAnswer(answerContainer, correctAnswer);
    }
    if (nextRunnable == null) {
      nextRunnable = new NextButtonRunnable(answerContainer, thisView, correctAnswer);
    } else {
      removeCallbacks(nextRunnable);
      nextRunnable.container = answerContainer;
      nextRunnable.selectedView = thisView;
      nextRunnable.answer = correctAnswer;
    }
    long delay = 0;
    // With a zero delay the runnable still waits until the current click handling finishes and
    // then runs on the view's message queue.
    postDelayed(nextRunnable, delay);
  }

  /**
   * Fill item data.
   */
  public void bind(TermDef item, boolean isReversed, boolean showType) {

    // HTML or MEDIA content is shown in a web view instead of the text view.
    boolean definedType =
        item.getDefinition().type != null && (
            item.getDefinition().type.equalsIgnoreCase("HTML") || item.getDefinition().type
                .equalsIgnoreCase("MEDIA"));
    // Same HTML-or-MEDIA test as the definition check above, applied to the term; a null type
    // counts as plain text.
    boolean questionType =
        item.getTerm().type != null && (
            item.getTerm().type.equalsIgnoreCase("HTML") || item.getTerm().type
                .equalsIgnoreCase("MEDIA"));

    String rawData;
    textCard.setVisibility(View.VISIBLE);
    // When the term is shown as the question, the term's type decides between web view and text
    // view. Otherwise the definition's type decides.
    boolean definitionHtml = (isReversed || showType) ? questionType : definedType;

    // The term is shown when `isReversed` or `showType` is true and the definition otherwise;
    // `correctAnswer` further down takes the other side.
    if (isReversed || showType) {
      rawData = item.getTerm().toString();
    } else {
      rawData = item.getDefinition().toString();
    }
    // The web view path hides the hero image, so item media is only shown alongside plain text.
    if (definitionHtml) {
      questionText.setVisibility(View.GONE);
      heroImage.setVisibility(View.GONE);
      questionWebView.setVisibility(View.VISIBLE);
      // Loads the markup as an inline page with an empty base and history URL;
      // `ColorWebViewClient` recolors it once loading finishes.
      questionWebView.loadDataWithBaseURL("", rawData, "text/html", "UTF-8", "");
    } else {
      questionWebView.setVisibility(View.GONE);
      CharSequence formattedText = rawData;
      // Visibility depends on whether the raw string is empty, checked before any HTML formatting
      // is applied.
      questionText.setVisibility(TextUtils.isEmpty(formattedText) ? View.GONE : View.VISIBLE);
      TextFormatterKt.setHtmlText(questionText, rawData);
      // now load media if there is any
      SimpleMediaItem mediaItem = item.getMedia();
      heroImage.setVisibility(mediaItem != null ? View.VISIBLE : View.GONE);

      if (mediaItem != null) {
        String imageUrl = mediaItem.src();
        String desc = mediaItem.alt;
        // An image loads only when the source is non-empty; a missing alt text becomes an empty
        // content description.
        if (!TextUtils.isEmpty(imageUrl)) {
          ImageLoader.loadImage(imageUrl, heroImage, com.bumptech.glide.request.target.Target.SIZE_ORIGINAL,
              com.bumptech.glide.request.target.Target.SIZE_ORIGINAL, true, true, null);
          String finalDescription = (TextUtils.isEmpty(desc)) ? "" : desc;
          heroImage.setContentDescription(finalDescription);
        }
      }
    }

    // The correct answer is the side that is not shown as the question.
    if (isReversed || showType) {
      correctAnswer = item.getDefinition().toString();
    } else {
      correctAnswer = item.getTerm().toString();
    }
    // Expert choices take precedence when present; plain choices are all typed as "text", so they
    // always take the text view path.
    List choiceList =
        (item.getExpertChoices() == null) ? item.getChoices() : item.getExpertChoices();
    final int numChoices = choiceList.size();
    for (int currentChoice = 0;
        currentChoice < numChoices; currentChoice++) {
      View answerItemView = LayoutInflater.from(getContext())
          .inflate(R.layout.view_study_mcq_answeritem, this.answerContainer, false);
      FrameLayout.LayoutParams params =
          new FrameLayout.LayoutParams(
              FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
      // Puts a 10dp gap below each row; on a density of 2.0 that is 20px.
      params.setMargins(0, 0, 0, dpToPx(10));
      String choiceType = (item.getExpertChoices() == null) ? "text"
          : item.getExpertChoices().get(currentChoice).type;
      boolean choiceHtml = choiceType.equalsIgnoreCase(
          "HTML") || choiceType.equalsIgnoreCase("MEDIA");
      // HTML rows keep `MATCH_PARENT` height, while text rows switch to `WRAP_CONTENT` before
      // being added.
      if (choiceHtml) {
        answerContainer.addView(answerItemView, params);
      } else {
        params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        answerContainer.addView(answerItemView, params);
      }

      answerItemView.setFocusable(true);
      // The listener sits on the inner layout; `onClick` relies on that layout's parent being the
      // answer card.
      answerItemView.findViewById(R.id.answerLayout).setOnClickListener(this);
      String tagString = (item.getExpertChoices() == null) ? item.getChoices().get(currentChoice)
          : item.getExpertChoices().get(currentChoice).text;
      // The tag holds the choice's raw text or markup, which both grading methods compare with
      // `correctAnswer`.
      answerItemView.setTag(tagString);
      // hide the text view and load the webview if html exists for the answer choice
      if (choiceHtml) {
        answerItemView.findViewById(R.id.study_guide_answer_text).setVisibility(View.GONE);
        answerItemView.findViewById(R.id.web_view).setVisibility(View.VISIBLE);
        WebView answerItemWebView = (WebView) answerItemView.findViewById(R.id.web_view);
        answerItemWebView.loadDataWithBaseURL("", tagString, "text/html", "UTF-8", "");
        answerItemWebView.getSettings().setJavaScriptEnabled(true);
        answerItemWebView.setWebViewClient(new ColorWebViewClient());
        // HTML rows get the role description but no spoken position or content description.
        setA11yButtonRole(answerItemView.findViewById(R.id.answer_layout));
      } else {
        answerItemView.findViewById(R.id.study_guide_answer_text).setVisibility(View.VISIBLE);
        answerItemView.findViewById(R.id.web_view).setVisibility(View.GONE);
        TextFormatterKt.setHtmlText(
            (TextView) answerItemView.findViewById(R.id.study_guide_answer_text), tagString);
        TextView answerItem = (TextView) answerItemView.findViewById(
            R.id.study_guide_answer_text);
        // Reads as the position phrase built from, for example, "2nd", then the formatted choice
        // text, a " . " pause and the double-tap hint.
        answerItemView.findViewById(R.id.answer_layout).setContentDescription(
            getResources().getString(R.string.a11y_study_mcq_answer_count,
                ordinalSuffix(currentChoice + 1))
                + " " + answerItem.getText() + " . " + getResources().getString(
                R.string
                    .a11y_study_mcq_double_tap_to_select));
        setA11yButtonRole(answerItemView.findViewById(R.id.answer_layout));
      }
    } // done creating choice list

    // Styles go on last so that they reach the answer rows created above.
    applyStyles(mcqItem);
  }

  /**
   * Control the skip button visibility.
   */
  public void setSkipVisible(boolean show) {
    // Skip reappears only while the next button is hidden; once next is shown, a call with `true`
    // leaves skip as it is.
    if (show) {
      if (((Button) findViewById(R.id.next)).getVisibility() != View.VISIBLE) {
        skipButton.setVisibility(View.VISIBLE);
      }
    } else {
      skipButton.setVisibility(View.GONE);
    }
  }

  /**
   * Set the appearance of both the correct and selected answers, disable all answers, and schedule
   * the next button to appear.
   *
   * @param thisView the answer that was selected by the user.
   */
  public void showAnswerResult(View thisView) {
    // Locks every row so that no second answer can be chosen, and replaces each row's spoken label
    // with its correct or incorrect verdict.
    for (int x = 0; x < answerContainer.getChildCount(); x++) {
      View currentView = answerContainer.getChildAt(x);
      FrameLayout answerCard =
          (FrameLayout) currentView.findViewById(R.id.study_guide_answer_card);
      ((LinearLayout) answerCard.findViewById(R.id.answer_layout)).setEnabled(false);
      ((LinearLayout) answerCard.findViewById(R.id.answerLayout)).setClickable(false);
      answerCard.setEnabled(false);

      if (correctAnswer.equals(currentView.getTag().toString())) {
        TextView answerItem = (TextView) answerCard.findViewById(R.id.study_guide_answer_text);

        answerCard.findViewById(R.id.answer_layout).setContentDescription(
            answerItem.getText() + " " + getResources().getString(
                R.string.a11y_study_mcq_correct_answer));
      } else {
        TextView answerItem = (TextView) answerCard.findViewById(R.id.study_guide_answer_text);

        answerCard.findViewById(R.id.answer_layout).setContentDescription(
            answerItem.getText() + " " + getResources().getString(
                R.string.a11y_study_mcq_incorrect_answer));
      }
    }
    attempted = true;
    // `thisView` is the answer card passed in by `onClick`; its text, web view, image and tag are
    // all looked up from it.
    TextView answerText = (TextView) thisView.findViewById(R.id.study_guide_answer_text);
    WebView answerWebView = (WebView) thisView.findViewById(R.id.web_view);
    String answer1 = thisView.getTag().toString();
    // The attempt is reported as 1 when correct and 2 when incorrect, matching `onAttempt`'s
    // result codes.
    correct = (correctAnswer.equals(answer1));
    // Callback for attempt if valid callback.
    if (callback != null) {
      callback.onAttempt(correctAnswer, correct ? 1 : 2);
    }
    ImageView answerImage = (ImageView) thisView.findViewById(R.id.study_guide_answer_image);
    answerText.setTypeface(ResourcesCompat.getFont(getContext(), R.font.hind_bold));
    if (correct) {
      answerImage.setImageResource(R.drawable.ic_study_mcq_correct_fill);
      answerImage.setColorFilter(
          ContextCompat.getColor(getContext(), McqStyles.correctColor(mcqItem)));
      answerText.setTextColor(ContextCompat.getColor(getContext(), McqStyles.correctColor(mcqItem)));
      answerText.setContentDescription(
          answerText.getText() + " " + getResources().getString(
              R.string.a11y_study_mcq_correct_answer));
      answerWebView.evaluateJavascript(
          "javascript:document.body.style.setProperty(\"color\", \""
              + String.format("#%06x",
              (ContextCompat.getColor(getContext(), McqStyles.correctColor(mcqItem)) & 0xffffff))
              + "\")", null);
    } else {
      answerImage.setImageResource(R.drawable.ic_study_mcq_incorrec_fill);
      answerImage.setColorFilter(
          ContextCompat.getColor(getContext(), McqStyles.incorrectColor(mcqItem)));
      answerText.setTextColor(ContextCompat.getColor(getContext(), McqStyles.incorrectColor(mcqItem)));
      answerText.setContentDescription(
          answerText.getText() + " " + getResources().getString(
              R.string.a11y_study_mcq_incorrect_answer));
      answerWebView.evaluateJavascript(
          "javascript:document.body.style.setProperty(\"color\", \""
              + String.format("#%06x",
              (ContextCompat.getColor(getContext(), McqStyles.incorrectColor(mcqItem)) & 0xffffff))
              + "\")", null);
    }
    Resources resources = getResources();
    // The same announcement string serves both outcomes; it is filled with the localized correct
    // or incorrect word and the correct answer text.
    String correctOrIncorrect =
        resources.getString(correct ? R.string.correct : R.string.incorrect);

    // Announce the result and the correct answer for accessibility services.
    String announcement = resources.getString(R.string.ally_study_mcq_incorrect_announcement,
            correctOrIncorrect, correctAnswer);
    AccessibilityAnnouncer.announce(getContext(), announcement);
    // Runs after `correct` has been set, because `scheduleNextButton` uses it to decide whether to
    // mark the right answer.
    scheduleNextButton(thisView);
  }

  /** Handles a tap on an answer choice. */
  @Override
  public void onClick(View view) {
    // `view` is the row's inner layout; its parent is the answer card that `showAnswerResult`
    // expects.
    FrameLayout answerCard = (FrameLayout) view.getParent();
    TextView answerText = (TextView) answerCard.findViewById(R.id.study_guide_answer_text);
    answerText.setTypeface(ResourcesCompat.getFont(getContext(), R.font.hind_bold));
    showAnswerResult(answerCard);
  }

  @Override
  protected void onDetachedFromWindow() {
    // Cancels a pending runnable so that it cannot touch the buttons after the view leaves the
    // window.
    if (nextRunnable != null) {
      removeCallbacks(nextRunnable);
    }
    super.onDetachedFromWindow();
  }

  /** Restore the attempt and result flags from a saved Bundle. */
  @Override
  protected void onRestoreInstanceState(Parcelable state) {
    // Only the two flags come back; row colors, icons and button visibility are not restored here.
    // A state that is not a `Bundle` falls back to the empty base state.
    if (state instanceof Bundle) {
      Bundle bundle = (Bundle) state;
      Parcelable parentState = bundle.getParcelable("cardView.parentState");
      super.onRestoreInstanceState(parentState == null ? BaseSavedState.EMPTY_STATE : parentState);
      // restore card state
      this.attempted = bundle.getBoolean("cardView.attemptState");
      this.correct = bundle.getBoolean("cardView.successfulState");
    } else {
      super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE);
    }
  }

  /** Save state as a Bundle. */
  @Override
  protected Parcelable onSaveInstanceState() {
    // The keys here must match those read in `onRestoreInstanceState`.
    Bundle bundle = new Bundle();
    Parcelable parentState = super.onSaveInstanceState();
    bundle.putParcelable("cardView.parentState", parentState);
    bundle.putBoolean("cardView.attemptState", attempted);
    bundle.putBoolean("cardView.successfulState", correct);
    return bundle;
  }

  private int dpToPx(Integer dp) {
    // Uses the system display density rather than this view's resources, and truncates the result:
    // 10dp at a density of 2.625 gives 26.25, which becomes 26px.
    float density = Resources.getSystem().getDisplayMetrics().density;
    return (int) (dp.intValue() * density);
  }

  /**
   * Makes screen readers describe the choice with the radio button role string.
   */
  private void setA11yButtonRole(View answerChoiceView) {
    ViewCompat.setAccessibilityDelegate(
        answerChoiceView, new AccessibilityDelegateCompat() {
          @Override
          public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
            super.onInitializeAccessibilityNodeInfo(host, info);
            info.setRoleDescription(getResources().getString(R.string.radio_button));
          }
        });
  }

  /**
   * Set a callback that responds to skip, answer and "next" button events.
   */
  public void setCallback(McqCallback callback) {
    this.callback = callback;
  }

  /** Shows the next button once an answer has been selected. */
  private class NextButtonRunnable implements Runnable {

    /** container of the answer choices. */
    ViewGroup container;
    /** selected answer view. */
    View selectedView;
    /** correct string answer for mcq item. */
    String answer;

    NextButtonRunnable(ViewGroup container, View selectedView, String answer) {
      this.container = container;
      this.selectedView = selectedView;
      this.answer = answer;
    }

    /**
     * Disables the button before calling back, so a second tap cannot fire `onNext` again.
     */
    private void onNextClick(Button button, View view) {
      button.setEnabled(false);
      callback.onNext(correct);
    }

    @Override
    public void run() {
      // With a callback, next is shown and skip is hidden; without one, next stays hidden and skip
      // is left untouched.
      Button button = (Button) findViewById(R.id.next);
      if (callback != null) {
        button.setVisibility(View.VISIBLE);
        skipButton.setVisibility(View.GONE);
        // Set a next button when answer is selected
        button.setOnClickListener(v -> onNextClick(button, v));
      } else {
        button.setVisibility(View.GONE);
      }
    }
  }

  /**
   * After each page finishes loading, two `javascript:` URLs set the body text color to the
   * question text color and the background to the card color, both with the alpha removed as in
   * the answer coloring.
   */
  private class ColorWebViewClient extends WebViewClient {

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      view.loadUrl("javascript:document.body.style.setProperty(\"color\", \""
          + String.format("#%06x",
          (ContextCompat.getColor(getContext(), McqStyles.questionTextColor(mcqItem))
              & 0xffffff))
          + "\")");
      view.loadUrl("javascript:document.body.style.setProperty(\"background-color\", \""
          + String.format("#%06x",
          (ContextCompat.getColor(getContext(), McqStyles.cardColor(mcqItem)) & 0xffffff))
          + "\")");
    }
  }

  /** Callback for skip, answer and next events of a card. */
  public interface McqCallback {

    /**
     * Request to move to the next card.
     *
     * @param correct {@code true} if the last card was answered correctly.
     */
    void onNext(boolean correct);

    /**
     * User has tried to answer an item.
     *
     * @param answerId the correct answer string.
     * @param result value is 1 correct and 2 incorrect.
     */
    void onAttempt(String answerId, int result);

    /** Notify the User has tried to skip the question. */
    void onSkip();
  }
}
