/*
 * Renders one multiple-choice question as a card and runs its answer cycle. Choices are picked,
 * Submit grades one checked id against the correct answer and shows feedback and icons, and then
 * the user retries, is shown the correct answer once tries run out, or moves on with Next.
 * setContent builds the choice buttons, and onCheckedChanged and onClick update the shared fields
 * (checkedChoices, attempts, showingFeedback, tryAgain, successfulAttempt) before calling
 * refreshState, which applies that state to the buttons, Submit and feedback. A SubmissionListener
 * hears of choice changes, graded submissions and Next taps, and the state is kept across saves
 * through a Bundle.
 */
package com.dratetia.aquila.quiz.mcq.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dratetia.aquila.common.ui.widget.math.MathMlTextView;
import com.dratetia.aquila.quiz.R;
import com.dratetia.aquila.quiz.mcq.data.Choice;
import com.dratetia.aquila.quiz.mcq.data.Content;
import com.dratetia.aquila.quiz.widget.QuizFeedbackView;
import app.util2.AccessibilityAnnouncer;
import androidx.collection.ArraySet;
import mathml.MathRenderable;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class McqCardView extends LinearLayout implements View.OnClickListener,
    CompoundButton.OnCheckedChangeListener {

  private MathMlTextView questionView;
  private RadioGroup choiceGroup;
  private TextView submitButton;
  private TextView nextButton;
  private QuizFeedbackView feedbackView;
  private SubmissionListener submissionListener;
  private Content content;
  private String correctAnswer;
  /**
   * Ids of the checked choices, taken from button tags; null until the first check, and the source
   * refreshState grades from.
   */
  private ArraySet<String> checkedChoices;
  private String contentId;
  /**
   * Number of submissions so far; a retry does not reset it, so the tries left keep falling.
   */
  private int attempts;
  private boolean lastQuestion;
  /**
   * True from a grading Submit press until the retry press; while true, choices are disabled and
   * refreshState runs its grading branch.
   */
  private boolean showingFeedback;
  /**
   * When true, the next Submit press resets the card for another try instead of grading.
   */
  private boolean tryAgain;
  private boolean successfulAttempt;

  public McqCardView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews(context);
  }

  /**
   * Inflates a checkbox when more than one choice may be picked, otherwise a radio button; the
   * inflated view must implement MathRenderable to take the choice content. The choice id goes
   * into the tag, which onCheckedChanged and the grading read back.
   */
  private CompoundButton createChoiceButton(Choice choice, int maxChoices) {
    List<com.dratetia.aquila.common.data.Content> contents = choice.content();
    int buttonLayout =
        maxChoices > 1 ? R.layout.view_choice_checkbox : R.layout.view_choice_radio;
    CompoundButton button = (CompoundButton) LayoutInflater.from(getContext())
        .inflate(buttonLayout, choiceGroup, false);
    ((MathRenderable) button).setContent(contents);
    button.setTag(choice.id());
    // Restores a check from checkedChoices; setContent adds the change listener only after this,
    // so the restore does not fire onCheckedChanged.
    button.setChecked(checkedChoices != null && checkedChoices.contains(choice.id()));
    return button;
  }

  private void resetChoices() {
    for (int i = 0; i < choiceGroup.getChildCount(); i++) {
      CompoundButton childAt = (CompoundButton) choiceGroup.getChildAt(i);
      // Strips any tick or cross icon left by grading.
      childAt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
      // Each uncheck of a listening button fires onCheckedChanged, which removes its id from
      // checkedChoices.
      childAt.setChecked(false);
    }
    choiceGroup.clearCheck();
  }

  private void initViews(Context context) {
    LayoutInflater.from(context).inflate(R.layout.view_mcq_card, this, true);
    questionView = (MathMlTextView) findViewById(R.id.question);
    choiceGroup = (RadioGroup) findViewById(R.id.choice_container);
    submitButton = (TextView) findViewById(R.id.action_submit);
    feedbackView = (QuizFeedbackView) findViewById(R.id.feedback);
    nextButton = (TextView) findViewById(R.id.action_next);

    submitButton.setOnClickListener(this);
    // Submit, Next and feedback stay hidden until the state calls for them.
    submitButton.setVisibility(GONE);
    nextButton.setOnClickListener(this);
    nextButton.setVisibility(GONE);
    feedbackView.setVisibility(GONE);
  }

  /**
   * Swaps Submit for Next, labelled as done on the last question.
   */
  private void showNextButton() {
    submitButton.setVisibility(GONE);
    nextButton.setText(lastQuestion ? R.string.mcq_done : R.string.mcq_next);
    nextButton.setVisibility(VISIBLE);
  }

  private void showCorrectAnswer() {
    for (int i = 0; i < choiceGroup.getChildCount(); i++) {
      CompoundButton button = (CompoundButton) choiceGroup.getChildAt(i);
      Object tag = button.getTag();
      String choiceId = tag != null && tag instanceof String ? (String) tag : null;

      // Marks the choice whose tag equals the correct answer, ignoring case, with a green tick and
      // a spoken description, then offers Next.
      if (choiceId.equalsIgnoreCase(correctAnswer)) {
        button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_correct_green_24dp, 0);
        button.setContentDescription(getResources().getString(
            R.string.mcq_ally_feedback_correct_answer, button.getText()));
      }
    }
    showNextButton();
  }

  /**
   * Returns the card to choosing after a wrong answer; attempts is kept, so the tries left do not
   * come back.
   */
  private void resetForRetry() {
    showingFeedback = false;
    resetChoices();

    submitButton.setText(R.string.mcq_submit);
    feedbackView.setVisibility(GONE);
    // Submit stays hidden until a new choice is checked.
    submitButton.setVisibility(GONE);

    setEnableChoices(true);
    tryAgain = false;
  }

  private void setEnableChoices(boolean enable) {
    for (int i = 0; i < choiceGroup.getChildCount(); i++) {
      View child = choiceGroup.getChildAt(i);
      if (child != null) {
        child.setEnabled(enable);
      }
    }
  }

  /**
   * Rebuilds the card for a question. checkedChoices and the attempt fields are left as they are,
   * so state restored earlier is applied to the new buttons.
   */
  public void setContent(Content content, boolean lastQuestion) {
    this.content = content;
    this.lastQuestion = lastQuestion;

    questionView.setContent(content.getQuestion());
    correctAnswer = content.getCorrectAnswer();
    contentId = content.id;

    choiceGroup.removeAllViews();
    if (content.choices != null) {
      for (int i = 0; i < content.choices.size(); i++) {
        CompoundButton button = createChoiceButton(content.choices.get(i), content.maxChoices);
        button.setOnCheckedChangeListener(this);
        //noinspection ResourceType
        button.setId(i);
        choiceGroup.addView(button, i);
      }
    }
    boolean hasChoices = choiceGroup.getChildCount() > 0;
    choiceGroup.setVisibility(hasChoices ? VISIBLE : GONE);

    refreshState();
  }

  public void refreshState() {
    final int total = choiceGroup.getChildCount();
    final int selectedChoices = checkedChoices != null ? checkedChoices.size() : 0;

    // Choices may stay enabled when there is only one, or when there are more choices than checked
    // ones.
    final boolean enableAll = total == 1 || total > selectedChoices;

    for (int i = 0; i < total; i++) {
      View child = choiceGroup.getChildAt(i);
      if (child != null && child instanceof CompoundButton) {
        CompoundButton button = (CompoundButton) child;
        final boolean selected = button.isChecked();
        button.setEnabled(selected || enableAll);
        int textColorRes = selected ? R.color.mcq_selected_choice_text
                                    : R.color.mcq_choice_text;
        button.setTextColor(getResources().getColor(textColorRes));


        // Each submission spends a try and one choice is held back. With four choices, there are 2
        // tries left after the first submission and 0 after the third.
        final int triesLeft = total - 1 - attempts;

        // Shows Submit while something is checked, tries remain and no correct answer has been
        // given.
        if (checkedChoices != null && checkedChoices.size() > 0 &&
            submitButton.getVisibility() != VISIBLE
            && triesLeft != 0 && !successfulAttempt) {
          submitButton.setVisibility(VISIBLE);
        }

        // Sets every choice's enabled state from showingFeedback, so the choices are locked while
        // feedback is up.
        setEnableChoices(!showingFeedback);

        // Grades using the first id in checkedChoices, only on the button carrying that id.
        final String selection = checkedChoices != null && checkedChoices.size() > 0 ?
                                 String.valueOf(checkedChoices.toArray()[0]) : "";
        // checkedChoices is an ArraySet, so its first element follows the set's internal order
        // rather than the order of checking. This branch runs again on each later refreshState
        // call while feedback is showing, and each run calls the listener.
        if (showingFeedback && selected && selection.equals(button.getTag())) {
          successfulAttempt = selection.equalsIgnoreCase(correctAnswer);
          if (submissionListener != null) {
            submissionListener.onAnswerSubmitted(contentId,
                selection, successfulAttempt, attempts);
          }

          button.setCompoundDrawablesWithIntrinsicBounds(0, 0,
              successfulAttempt ? R.drawable.ic_correct_green_24dp
                                : R.drawable.ic_incorrect_red_24dp, 0);

          final Resources resources = getResources();
          final String answerStatusText =
              resources.getString(successfulAttempt ? R.string.correct : R.string.incorrect);
          button.setContentDescription(resources
              .getString(R.string.a11y_quiz_option_feedback,
                  button.getText().toString(), answerStatusText));
          final String announcement =
              resources.getString(R.string.a11y_quiz_feedback_announcement, answerStatusText);
          // Speaks the outcome so screen-reader users hear the result.
          AccessibilityAnnouncer.announce(getContext(), announcement);

          final int title = successfulAttempt ? R.string.mcq_feedback_correct_title
                                              : R.string.mcq_feedback_incorrect_title;
          // Tries-left text is built only after a wrong answer; when it is null or empty, that
          // part of the feedback is left out.
          final String tries = successfulAttempt ? null :
              resources.getQuantityString(R.plurals.quiz_numberOfTriesLeft, triesLeft, triesLeft);
          feedbackView.setVisibility(VISIBLE);
          // The feedback body comes from Content.getFeedback, so an entry for the chosen id takes
          // priority over the default.
          feedbackView.setFeedback(
              com.dratetia.aquila.common.data.Content.from(resources.getString(title)),
              com.dratetia.aquila.common.data.Content.from(content.getFeedback(selection)),
              TextUtils.isEmpty(tries) ? null : com.dratetia.aquila.common.data.Content.from(tries),
              successfulAttempt ? QuizFeedbackView.Outcome.SUCCESSFUL
                                : QuizFeedbackView.Outcome.UNSUCCESSFUL);

          if (successfulAttempt) {
            showNextButton();
          } else {
            // A wrong answer with no tries left reveals the correct choice and Next; otherwise the
            // same Submit button becomes Try again.
            if (triesLeft == 0) {
              showCorrectAnswer();
            } else {
              submitButton.setText(R.string.mcq_try_again);
            }
          }
        }
      }
    }
  }

  /**
   * Keeps checkedChoices in step with the checked ids. Submit is shown while any choice is
   * checked and hidden otherwise.
   */
  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked) {
    if (button != null) {
      Object tag = button.getTag();
      String choiceIndex = tag != null && tag instanceof String ? (String) tag : null;

      // Choices without an id are ignored entirely.
      if (TextUtils.isEmpty(choiceIndex)) {
        return;
      }
      if (isChecked) {
        if (checkedChoices == null) {
          checkedChoices = new ArraySet<>();
        }
        // Adding an id that is already in the set leaves it unchanged.
        checkedChoices.add(choiceIndex);
      } else if (checkedChoices != null) {
        checkedChoices.remove(choiceIndex);
      }
      if (submissionListener != null) {
        submissionListener.onChoiceChanged(contentId, choiceIndex, isChecked);
      }
    }
    submitButton.setVisibility(
        checkedChoices != null && checkedChoices.size() > 0 ? VISIBLE : GONE);
    refreshState();
  }

  @Override
  public void onClick(View v) {
    // The first press grades: it marks feedback as showing and counts the attempt before
    // refreshState runs the grading branch. After a wrong answer the next press, labelled Try
    // again, resets the card for another choice.
    if (v == submitButton) {
      if (!tryAgain) {
        showingFeedback = true;
        tryAgain = true;
        ++attempts;
        refreshState();
      } else {
        resetForRetry();
      }
    }

    if (v == nextButton) {
      if (submissionListener != null) {
        submissionListener.onNextClicked(contentId);
      }
    }
  }

  /**
   * Bundle keys for the saved state; the parent view's own state is nested under PARENT_STATE.
   */
  private static final String PARENT_STATE = "mcqCardView.parentState";
  private static final String CHECKED_CHOICES = "mcqCardView.checkedChoices";
  private static final String SUCCESSFUL = "mcqCardView.isSuccessfulAttempt";
  private static final String FEEDBACK = "mcqCardView.showFeedback";
  private static final String TRY = "mcqCardView.isTryAgain";
  private static final String ATTEMPTS = "mcqCardView.attempts";

  @Override
  protected void onRestoreInstanceState(Parcelable state) {
    if (state instanceof Bundle) {
      Bundle bundle = (Bundle) state;

      // Do super restore.
      Parcelable parcelable = bundle.getParcelable(PARENT_STATE);
      // The parent must get its own saved state back, not this bundle; EMPTY_STATE is passed when
      // none was saved.
      super.onRestoreInstanceState(parcelable != null ? parcelable : BaseSavedState.EMPTY_STATE);

      String[] selectedChoices = bundle.getStringArray(CHECKED_CHOICES);
      // Checked ids are saved only when there are some, so a missing array leaves checkedChoices
      // as it was.
      if (selectedChoices != null) {
        checkedChoices = new ArraySet<>();
        Collections.addAll(checkedChoices, selectedChoices);
      }

      successfulAttempt = bundle.getBoolean(SUCCESSFUL);
      showingFeedback = bundle.getBoolean(FEEDBACK);
      tryAgain = bundle.getBoolean(TRY);
      attempts = bundle.getInt(ATTEMPTS);
    } else {
      super.onRestoreInstanceState(state);
    }
  }

  @Override
  protected Parcelable onSaveInstanceState() {
    Bundle bundle = new Bundle();

    bundle.putParcelable(PARENT_STATE, super.onSaveInstanceState());
    if (checkedChoices != null && checkedChoices.size() > 0) {
      String[] choices = new String[checkedChoices.size()];
      int i = 0;
      //noinspection ForLoopReplaceableByForEach
      for (Iterator<String> iterator = checkedChoices.iterator(); iterator.hasNext(); ) {
        choices[i++] = iterator.next();
      }
      bundle.putStringArray(CHECKED_CHOICES, choices);
    }
    bundle.putBoolean(SUCCESSFUL, successfulAttempt);
    bundle.putBoolean(FEEDBACK, showingFeedback);
    bundle.putBoolean(TRY, tryAgain);
    bundle.putInt(ATTEMPTS, attempts);
    return bundle;
  }

  public void setSubmissionListener(SubmissionListener submissionListener) {
    this.submissionListener = submissionListener;
  }

  /**
   * Callbacks for the host, each keyed by the question's content id: every check change, every
   * graded submission with its outcome and attempt count, and Next taps.
   */
  public interface SubmissionListener {
    void onAnswerSubmitted(String contentId, String selection, boolean successfulAttempt, int attempts);
    void onChoiceChanged(String contentId, String selection, boolean isChecked);
    void onNextClicked(String contentId);
  }
}
