/*
 * Wraps an inflated assessment card layout whose root is a CardView. It holds typed references to
 * the card's buttons, attempt counters, rapid-view feedback row, table button row and a nested
 * code-input feedback view. Callers either call inflate, which hands the new root to bind, or pass
 * an already inflated root straight to bind. bind resolves each child by ID once and builds the
 * immutable holder. It throws as soon as one child is absent, so a holder exists only when every
 * looked-up child was found.
 */
package assessment.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.assessment.R;

public final class AssessmentCardBinding implements ViewBinding {
  /**
   * This is the same object as assessmentItemRowCardview, because bind passes the cast root for
   * both. getRoot and that field therefore refer to one view.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final LinearLayout assessmentButtonLayout;

  /**
   * Nested holder for an included layout. CodeInputFeedbackBinding.bind builds it from the child
   * found under R.id.assessment_feedback, and its own fields are reached through this reference.
   */
  @NonNull
  public final CodeInputFeedbackBinding assessmentFeedback;

  /**
   * This field is not a looked-up child. bind fills it by casting the root itself, so it is
   * identical to the view getRoot returns.
   */
  @NonNull
  public final CardView assessmentItemRowCardview;

  @NonNull
  public final ImageView attemptHistory;

  @NonNull
  public final Button buttonAssessmentClearAll;

  @NonNull
  public final Button buttonAssessmentEdit;

  @NonNull
  public final Button buttonAssessmentNextEntry;

  @NonNull
  public final Button buttonAssessmentSeeAnswer;

  @NonNull
  public final Button buttonAssessmentSubmit;

  @NonNull
  public final Button buttonSkipPart;

  @NonNull
  public final Button dummyButton;

  @NonNull
  public final TextView noOfAttempts;

  @NonNull
  public final ImageView rapidViewFeedbackIcon;

  @NonNull
  public final RelativeLayout rapidViewFeedbackLayout;

  @NonNull
  public final TextView rapidViewFeedbackText;

  @NonNull
  public final LinearLayout tableAssessmentButtonLayout;

  @NonNull
  public final Button tableAssessmentSeeAnswer;

  @NonNull
  public final TextView textAssessmentScoreTitle;

  @NonNull
  public final RelativeLayout triesLeft;

  @NonNull
  public final TextView triesUsed;

  @NonNull
  public final LinearLayout viewFrameHolderList;

  /**
   * Only bind calls this constructor, and only after every lookup succeeded, so each field is set
   * to a non-null view. The constructor stores the references without checking them.
   */
  private AssessmentCardBinding(@NonNull CardView rootView,
      @NonNull LinearLayout assessmentButtonLayout,
      @NonNull CodeInputFeedbackBinding assessmentFeedback,
      @NonNull CardView assessmentItemRowCardview, @NonNull ImageView attemptHistory,
      @NonNull Button buttonAssessmentClearAll, @NonNull Button buttonAssessmentEdit,
      @NonNull Button buttonAssessmentNextEntry, @NonNull Button buttonAssessmentSeeAnswer,
      @NonNull Button buttonAssessmentSubmit, @NonNull Button buttonSkipPart,
      @NonNull Button dummyButton, @NonNull TextView noOfAttempts,
      @NonNull ImageView rapidViewFeedbackIcon, @NonNull RelativeLayout rapidViewFeedbackLayout,
      @NonNull TextView rapidViewFeedbackText, @NonNull LinearLayout tableAssessmentButtonLayout,
      @NonNull Button tableAssessmentSeeAnswer, @NonNull TextView textAssessmentScoreTitle,
      @NonNull RelativeLayout triesLeft, @NonNull TextView triesUsed,
      @NonNull LinearLayout viewFrameHolderList) {
    this.rootView = rootView;
    this.assessmentButtonLayout = assessmentButtonLayout;
    this.assessmentFeedback = assessmentFeedback;
    this.assessmentItemRowCardview = assessmentItemRowCardview;
    this.attemptHistory = attemptHistory;
    this.buttonAssessmentClearAll = buttonAssessmentClearAll;
    this.buttonAssessmentEdit = buttonAssessmentEdit;
    this.buttonAssessmentNextEntry = buttonAssessmentNextEntry;
    this.buttonAssessmentSeeAnswer = buttonAssessmentSeeAnswer;
    this.buttonAssessmentSubmit = buttonAssessmentSubmit;
    this.buttonSkipPart = buttonSkipPart;
    this.dummyButton = dummyButton;
    this.noOfAttempts = noOfAttempts;
    this.rapidViewFeedbackIcon = rapidViewFeedbackIcon;
    this.rapidViewFeedbackLayout = rapidViewFeedbackLayout;
    this.rapidViewFeedbackText = rapidViewFeedbackText;
    this.tableAssessmentButtonLayout = tableAssessmentButtonLayout;
    this.tableAssessmentSeeAnswer = tableAssessmentSeeAnswer;
    this.textAssessmentScoreTitle = textAssessmentScoreTitle;
    this.triesLeft = triesLeft;
    this.triesUsed = triesUsed;
    this.viewFrameHolderList = viewFrameHolderList;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * The layout is always inflated with attachToParent false, so parent only supplies layout
   * parameters for the new root. Attaching is done separately below.
   */
  @NonNull
  public static AssessmentCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_assessment_card, parent, false);
    // When attachToParent is true, parent.addView is called on parent, so a null parent is usable
    // only together with false.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after the root has been added. If a child is missing, bind throws but the root
    // stays attached to parent.
    return bind(root);
  }

  /**
   * Works on a view that is already inflated, for example a reused root. If the root is not a
   * CardView, the cast below throws ClassCastException, but only once every lookup before it has
   * succeeded.
   */
  @NonNull
  public static AssessmentCardBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Each failed lookup breaks out of this labelled block with id still holding the ID it just
    // tried. The success path returns inside the block, so the code after the block runs only on
    // failure.
    missingId: {
      id = R.id.assessment_button_layout;
      LinearLayout assessmentButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (assessmentButtonLayout == null) {
        break missingId;
      }

      id = R.id.assessment_feedback;
      View assessmentFeedback = ViewBindings.findChildViewById(rootView, id);
      if (assessmentFeedback == null) {
        break missingId;
      }
      // The nested bind runs as soon as its child is found. Its own missing-child errors therefore
      // surface before any of the remaining lookups in this method.
      CodeInputFeedbackBinding binding_assessmentFeedback = CodeInputFeedbackBinding.bind(assessmentFeedback);

      id = R.id.attempt_history;
      ImageView attemptHistory = ViewBindings.findChildViewById(rootView, id);
      if (attemptHistory == null) {
        break missingId;
      }

      id = R.id.button_assessment_clear_all;
      Button buttonAssessmentClearAll = ViewBindings.findChildViewById(rootView, id);
      if (buttonAssessmentClearAll == null) {
        break missingId;
      }

      id = R.id.button_assessment_edit;
      Button buttonAssessmentEdit = ViewBindings.findChildViewById(rootView, id);
      if (buttonAssessmentEdit == null) {
        break missingId;
      }

      id = R.id.button_assessment_next_entry;
      Button buttonAssessmentNextEntry = ViewBindings.findChildViewById(rootView, id);
      if (buttonAssessmentNextEntry == null) {
        break missingId;
      }

      id = R.id.button_assessment_see_answer;
      Button buttonAssessmentSeeAnswer = ViewBindings.findChildViewById(rootView, id);
      if (buttonAssessmentSeeAnswer == null) {
        break missingId;
      }

      id = R.id.button_assessment_submit;
      Button buttonAssessmentSubmit = ViewBindings.findChildViewById(rootView, id);
      if (buttonAssessmentSubmit == null) {
        break missingId;
      }

      id = R.id.button_skip_part;
      Button buttonSkipPart = ViewBindings.findChildViewById(rootView, id);
      if (buttonSkipPart == null) {
        break missingId;
      }

      id = R.id.dummy_button;
      Button dummyButton = ViewBindings.findChildViewById(rootView, id);
      if (dummyButton == null) {
        break missingId;
      }

      id = R.id.no_of_attempts;
      TextView noOfAttempts = ViewBindings.findChildViewById(rootView, id);
      if (noOfAttempts == null) {
        break missingId;
      }

      id = R.id.rapidViewFeedbackIcon;
      ImageView rapidViewFeedbackIcon = ViewBindings.findChildViewById(rootView, id);
      if (rapidViewFeedbackIcon == null) {
        break missingId;
      }

      id = R.id.rapidViewFeedbackLayout;
      RelativeLayout rapidViewFeedbackLayout = ViewBindings.findChildViewById(rootView, id);
      if (rapidViewFeedbackLayout == null) {
        break missingId;
      }

      id = R.id.rapidViewFeedbackText;
      TextView rapidViewFeedbackText = ViewBindings.findChildViewById(rootView, id);
      if (rapidViewFeedbackText == null) {
        break missingId;
      }

      // The cast is placed among the lookups, so a root of the wrong type fails here only if all
      // fourteen lookups above it found their views.
      CardView assessmentItemRowCardview = (CardView) rootView;

      id = R.id.table_assessment_button_layout;
      LinearLayout tableAssessmentButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (tableAssessmentButtonLayout == null) {
        break missingId;
      }

      id = R.id.table_assessment_see_answer;
      Button tableAssessmentSeeAnswer = ViewBindings.findChildViewById(rootView, id);
      if (tableAssessmentSeeAnswer == null) {
        break missingId;
      }

      id = R.id.text_assessment_score_title;
      TextView textAssessmentScoreTitle = ViewBindings.findChildViewById(rootView, id);
      if (textAssessmentScoreTitle == null) {
        break missingId;
      }

      id = R.id.triesLeft;
      RelativeLayout triesLeft = ViewBindings.findChildViewById(rootView, id);
      if (triesLeft == null) {
        break missingId;
      }

      id = R.id.triesUsed;
      TextView triesUsed = ViewBindings.findChildViewById(rootView, id);
      if (triesUsed == null) {
        break missingId;
      }

      id = R.id.view_frame_holder_list;
      LinearLayout viewFrameHolderList = ViewBindings.findChildViewById(rootView, id);
      if (viewFrameHolderList == null) {
        break missingId;
      }

      // The cast root is passed twice: once as rootView and once as assessmentItemRowCardview.
      return new AssessmentCardBinding(assessmentItemRowCardview, assessmentButtonLayout,
          binding_assessmentFeedback, assessmentItemRowCardview, attemptHistory,
          buttonAssessmentClearAll, buttonAssessmentEdit, buttonAssessmentNextEntry,
          buttonAssessmentSeeAnswer, buttonAssessmentSubmit, buttonSkipPart, dummyButton,
          noOfAttempts, rapidViewFeedbackIcon, rapidViewFeedbackLayout, rapidViewFeedbackText,
          tableAssessmentButtonLayout, tableAssessmentSeeAnswer, textAssessmentScoreTitle,
          triesLeft, triesUsed, viewFrameHolderList);
    }
    // getResourceName turns the numeric ID into its full resource name. A missing submit button,
    // for example, gives a message ending in id/button_assessment_submit.
    String missingId = rootView.getResources().getResourceName(id);
    // Failure is signalled with a plain NullPointerException, so callers that want to handle a
    // malformed layout must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
