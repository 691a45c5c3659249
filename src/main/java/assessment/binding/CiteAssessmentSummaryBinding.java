/*
 * Holds typed references to the child views of the assessment summary layout, so callers reach
 * each view without their own lookups. An instance comes from one of two entry points: inflate
 * builds R.layout.cite_assessment_summary_layout and then binds it, and bind works on a view tree
 * that already exists. Both paths end in the private constructor, and bind only calls it after
 * every required child has been found, so no field is ever null. bind checks the children in a
 * fixed order, stops at the first one that is absent, and turns that id into a resource name for
 * the exception message. The root itself must be a NestedScrollView. The included circular
 * progress layout is exposed through its own nested binding rather than as a plain view.
 */
package assessment.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.assessment.R;

/**
 * Every field is final and assigned once in the constructor, so a binding never points at a
 * different view after it is built. Showing a new view tree needs a new binding, made through
 * inflate or bind.
 */
public final class CiteAssessmentSummaryBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. getRoot returns it typed as NestedScrollView,
   * which Java allows as a narrower return type than the one in the ViewBinding interface.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final LinearLayout answerResultLayout;

  @NonNull
  public final TextView assessmentStatus;

  @NonNull
  public final TextView assessmentTitle;

  /**
   * This is a binding object, not a view. It wraps the included layout found under
   * R.id.circularProgress, so views inside that layout are reached through this object instead of
   * by searching again.
   */
  @NonNull
  public final CircleProgressBinding circularProgress;

  @NonNull
  public final CardView circularProgressLayout;

  @NonNull
  public final TextView citationStyle;

  @NonNull
  public final TextView completeStatus;

  @NonNull
  public final TextView correctCountText;

  @NonNull
  public final TextView dueDate;

  @NonNull
  public final ImageView expandCollapseIcon;

  @NonNull
  public final TextView extendedDueDate;

  @NonNull
  public final CardView headerContent;

  @NonNull
  public final RelativeLayout headerPart1;

  @NonNull
  public final TextView incompleteText;

  @NonNull
  public final TextView incorrectCountText;

  @NonNull
  public final TextView length;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final RelativeLayout mainContent;

  @NonNull
  public final TextView message;

  @NonNull
  public final RelativeLayout messageContent;

  @NonNull
  public final TextView messageCount;

  @NonNull
  public final ImageView messageNavigator;

  @NonNull
  public final TextView noLongerAcceptedText;

  @NonNull
  public final TextView notAssigned;

  @NonNull
  public final TextView notAvailableSaveDate;

  /**
   * Refers to the same object as rootView. bind casts the root itself instead of searching for a
   * child, so scrollRoot and getRoot() return one view, and scrolling through either moves the
   * same container.
   */
  @NonNull
  public final NestedScrollView scrollRoot;

  /**
   * Declared as plain View because bind needs no cast for it: any view with this id satisfies the
   * lookup, whatever its class.
   */
  @NonNull
  public final View partialCorrectCountSeparator;

  @NonNull
  public final TextView partialCountText;

  @NonNull
  public final TextView points;

  @NonNull
  public final LinearLayout pointsDetailsLayout;

  @NonNull
  public final TextView pointsWithPercentage;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RelativeLayout progressLayout;

  @NonNull
  public final TextView questionCountText;

  @NonNull
  public final CardView questionLayout;

  @NonNull
  public final RelativeLayout questionLayoutHeader;

  @NonNull
  public final RelativeLayout questionListHeader;

  @NonNull
  public final TextView questionToggleText;

  @NonNull
  public final TextView quizNotAssignedMessage;

  @NonNull
  public final TextView rubricInfo;

  @NonNull
  public final TextView scoreDetailsBtn;

  @NonNull
  public final TextView scorePendingMsg;

  @NonNull
  public final TextView scoreTitle;

  @NonNull
  public final TextView startBtn;

  @NonNull
  public final TextView submitQuizBtn;

  @NonNull
  public final ImageView summaryLockIcon;

  @NonNull
  public final TextView solbeVoQuestionCount;

  @NonNull
  public final TextView solbeVoReviewMsg;

  @NonNull
  public final RecyclerView writingSolutionsHeaderList;

  /**
   * Bound from R.id.writing_text. It is the only id looked up here whose resource name differs
   * from its field name, so search the layout for writing_text, not writingText.
   */
  @NonNull
  public final TextView writingText;

  /**
   * Private so that instances come only from bind, which has already null-checked every argument.
   * Parameters follow field declaration order, and the argument list in bind must match them
   * exactly. Many parameters share the type TextView, so swapping two of them would still compile
   * but bind the wrong views.
   */
  private CiteAssessmentSummaryBinding(@NonNull NestedScrollView rootView,
      @NonNull LinearLayout answerResultLayout, @NonNull TextView assessmentStatus,
      @NonNull TextView assessmentTitle, @NonNull CircleProgressBinding circularProgress,
      @NonNull CardView circularProgressLayout, @NonNull TextView citationStyle,
      @NonNull TextView completeStatus, @NonNull TextView correctCountText,
      @NonNull TextView dueDate, @NonNull ImageView expandCollapseIcon,
      @NonNull TextView extendedDueDate, @NonNull CardView headerContent,
      @NonNull RelativeLayout headerPart1, @NonNull TextView incompleteText,
      @NonNull TextView incorrectCountText, @NonNull TextView length,
      @NonNull RecyclerView list, @NonNull RelativeLayout mainContent, @NonNull TextView message,
      @NonNull RelativeLayout messageContent, @NonNull TextView messageCount,
      @NonNull ImageView messageNavigator, @NonNull TextView noLongerAcceptedText,
      @NonNull TextView notAssigned, @NonNull TextView notAvailableSaveDate,
      @NonNull NestedScrollView scrollRoot, @NonNull View partialCorrectCountSeparator,
      @NonNull TextView partialCountText, @NonNull TextView points,
      @NonNull LinearLayout pointsDetailsLayout, @NonNull TextView pointsWithPercentage,
      @NonNull ProgressBar progress, @NonNull RelativeLayout progressLayout,
      @NonNull TextView questionCountText, @NonNull CardView questionLayout,
      @NonNull RelativeLayout questionLayoutHeader, @NonNull RelativeLayout questionListHeader,
      @NonNull TextView questionToggleText, @NonNull TextView quizNotAssignedMessage,
      @NonNull TextView rubricInfo, @NonNull TextView scoreDetailsBtn,
      @NonNull TextView scorePendingMsg, @NonNull TextView scoreTitle, @NonNull TextView startBtn,
      @NonNull TextView submitQuizBtn, @NonNull ImageView summaryLockIcon,
      @NonNull TextView solbeVoQuestionCount, @NonNull TextView solbeVoReviewMsg,
      @NonNull RecyclerView writingSolutionsHeaderList, @NonNull TextView writingText) {
    this.rootView = rootView;
    this.answerResultLayout = answerResultLayout;
    this.assessmentStatus = assessmentStatus;
    this.assessmentTitle = assessmentTitle;
    this.circularProgress = circularProgress;
    this.circularProgressLayout = circularProgressLayout;
    this.citationStyle = citationStyle;
    this.completeStatus = completeStatus;
    this.correctCountText = correctCountText;
    this.dueDate = dueDate;
    this.expandCollapseIcon = expandCollapseIcon;
    this.extendedDueDate = extendedDueDate;
    this.headerContent = headerContent;
    this.headerPart1 = headerPart1;
    this.incompleteText = incompleteText;
    this.incorrectCountText = incorrectCountText;
    this.length = length;
    this.list = list;
    this.mainContent = mainContent;
    this.message = message;
    this.messageContent = messageContent;
    this.messageCount = messageCount;
    this.messageNavigator = messageNavigator;
    this.noLongerAcceptedText = noLongerAcceptedText;
    this.notAssigned = notAssigned;
    this.notAvailableSaveDate = notAvailableSaveDate;
    this.scrollRoot = scrollRoot;
    this.partialCorrectCountSeparator = partialCorrectCountSeparator;
    this.partialCountText = partialCountText;
    this.points = points;
    this.pointsDetailsLayout = pointsDetailsLayout;
    this.pointsWithPercentage = pointsWithPercentage;
    this.progress = progress;
    this.progressLayout = progressLayout;
    this.questionCountText = questionCountText;
    this.questionLayout = questionLayout;
    this.questionLayoutHeader = questionLayoutHeader;
    this.questionListHeader = questionListHeader;
    this.questionToggleText = questionToggleText;
    this.quizNotAssignedMessage = quizNotAssignedMessage;
    this.rubricInfo = rubricInfo;
    this.scoreDetailsBtn = scoreDetailsBtn;
    this.scorePendingMsg = scorePendingMsg;
    this.scoreTitle = scoreTitle;
    this.startBtn = startBtn;
    this.submitQuizBtn = submitQuizBtn;
    this.summaryLockIcon = summaryLockIcon;
    this.solbeVoQuestionCount = solbeVoQuestionCount;
    this.solbeVoReviewMsg = solbeVoReviewMsg;
    this.writingSolutionsHeaderList = writingSolutionsHeaderList;
    this.writingText = writingText;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    // Returns the same NestedScrollView that was passed to the constructor. When the binding was
    // made with attachToParent false, the caller still has to add this view to a parent.
    return rootView;
  }

  /**
   * Inflates with attachToParent forced to false, so the parent only supplies layout parameters
   * and the view stays detached. The view is then added by hand only when asked. Passing
   * attachToParent true with a null parent fails at parent.addView with a NullPointerException, so
   * a parent is required in that case.
   */
  @NonNull
  public static CiteAssessmentSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cite_assessment_summary_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Even a freshly inflated root goes through every check in bind, so a layout that lacks a
    // required id fails here, at creation, rather than at the first later use of a field.
    return bind(root);
  }

  /**
   * Each lookup casts the found view to its local variable's type through the generic return of
   * ViewBindings.findChildViewById. If a view has a matching id but the wrong class, this surfaces
   * as a ClassCastException at that assignment, not as the missing-view error below.
   */
  @NonNull
  public static CiteAssessmentSummaryBinding bind(@NonNull View rootView) {
    // Any required child view that is missing leaves the block and reports its id.
    int id;
    // id is written before each lookup, not after it, so when a break leaves the block, id still
    // holds the id that failed. Lookups run in a fixed order, so when several views are absent,
    // only the first one in this sequence is reported.
    missingId: {
      id = R.id.answerResultLayout;
      // Only descendants of rootView are searched. For example, a root with no answerResultLayout
      // child breaks out at once with id set to R.id.answerResultLayout, and none of the later
      // views are looked up.
      LinearLayout answerResultLayout = ViewBindings.findChildViewById(rootView, id);
      if (answerResultLayout == null) {
        break missingId;
      }

      id = R.id.assessmentStatus;
      TextView assessmentStatus = ViewBindings.findChildViewById(rootView, id);
      if (assessmentStatus == null) {
        break missingId;
      }

      id = R.id.assessmentTitle;
      TextView assessmentTitle = ViewBindings.findChildViewById(rootView, id);
      if (assessmentTitle == null) {
        break missingId;
      }

      id = R.id.circularProgress;
      // Looked up as a plain View because this id marks an included layout. That view is then
      // wrapped by CircleProgressBinding.bind before the next lookup runs.
      View circularProgress = ViewBindings.findChildViewById(rootView, id);
      if (circularProgress == null) {
        break missingId;
      }
      // The nested binding is built at this point in the sequence, so whatever
      // CircleProgressBinding.bind does with the included view happens before the remaining
      // lookups in this method.
      CircleProgressBinding binding_circularProgress = CircleProgressBinding.bind(circularProgress);

      id = R.id.circularProgressLayout;
      CardView circularProgressLayout = ViewBindings.findChildViewById(rootView, id);
      if (circularProgressLayout == null) {
        break missingId;
      }

      id = R.id.citationStyle;
      TextView citationStyle = ViewBindings.findChildViewById(rootView, id);
      if (citationStyle == null) {
        break missingId;
      }

      id = R.id.completeStatus;
      TextView completeStatus = ViewBindings.findChildViewById(rootView, id);
      if (completeStatus == null) {
        break missingId;
      }

      id = R.id.correctCountText;
      TextView correctCountText = ViewBindings.findChildViewById(rootView, id);
      if (correctCountText == null) {
        break missingId;
      }

      id = R.id.dueDate;
      TextView dueDate = ViewBindings.findChildViewById(rootView, id);
      if (dueDate == null) {
        break missingId;
      }

      id = R.id.expandCollapseIcon;
      ImageView expandCollapseIcon = ViewBindings.findChildViewById(rootView, id);
      if (expandCollapseIcon == null) {
        break missingId;
      }

      id = R.id.extendedDueDate;
      TextView extendedDueDate = ViewBindings.findChildViewById(rootView, id);
      if (extendedDueDate == null) {
        break missingId;
      }

      id = R.id.headerContent;
      CardView headerContent = ViewBindings.findChildViewById(rootView, id);
      if (headerContent == null) {
        break missingId;
      }

      id = R.id.headerPart1;
      RelativeLayout headerPart1 = ViewBindings.findChildViewById(rootView, id);
      if (headerPart1 == null) {
        break missingId;
      }

      id = R.id.incompleteText;
      TextView incompleteText = ViewBindings.findChildViewById(rootView, id);
      if (incompleteText == null) {
        break missingId;
      }

      id = R.id.incorrectCountText;
      TextView incorrectCountText = ViewBindings.findChildViewById(rootView, id);
      if (incorrectCountText == null) {
        break missingId;
      }

      id = R.id.length;
      TextView length = ViewBindings.findChildViewById(rootView, id);
      if (length == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.mainContent;
      RelativeLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.messageContent;
      RelativeLayout messageContent = ViewBindings.findChildViewById(rootView, id);
      if (messageContent == null) {
        break missingId;
      }

      id = R.id.messageCount;
      TextView messageCount = ViewBindings.findChildViewById(rootView, id);
      if (messageCount == null) {
        break missingId;
      }

      id = R.id.messageNavigator;
      ImageView messageNavigator = ViewBindings.findChildViewById(rootView, id);
      if (messageNavigator == null) {
        break missingId;
      }

      id = R.id.noLongerAcceptedText;
      TextView noLongerAcceptedText = ViewBindings.findChildViewById(rootView, id);
      if (noLongerAcceptedText == null) {
        break missingId;
      }

      id = R.id.notAssigned;
      TextView notAssigned = ViewBindings.findChildViewById(rootView, id);
      if (notAssigned == null) {
        break missingId;
      }

      id = R.id.notAvailableSaveDate;
      TextView notAvailableSaveDate = ViewBindings.findChildViewById(rootView, id);
      if (notAvailableSaveDate == null) {
        break missingId;
      }

      // The root is cast rather than searched for, and the cast runs partway through the sequence.
      // A root that is not a NestedScrollView throws ClassCastException here, after the earlier
      // lookups have passed, and never produces the missing-view message.
      NestedScrollView scrollRoot = (NestedScrollView) rootView;

      id = R.id.partialCorrectCountSeparator;
      View partialCorrectCountSeparator = ViewBindings.findChildViewById(rootView, id);
      if (partialCorrectCountSeparator == null) {
        break missingId;
      }

      id = R.id.partialCountText;
      TextView partialCountText = ViewBindings.findChildViewById(rootView, id);
      if (partialCountText == null) {
        break missingId;
      }

      id = R.id.points;
      TextView points = ViewBindings.findChildViewById(rootView, id);
      if (points == null) {
        break missingId;
      }

      id = R.id.pointsDetailsLayout;
      LinearLayout pointsDetailsLayout = ViewBindings.findChildViewById(rootView, id);
      if (pointsDetailsLayout == null) {
        break missingId;
      }

      id = R.id.pointsWithPercentage;
      TextView pointsWithPercentage = ViewBindings.findChildViewById(rootView, id);
      if (pointsWithPercentage == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progressLayout;
      RelativeLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      id = R.id.questionCountText;
      TextView questionCountText = ViewBindings.findChildViewById(rootView, id);
      if (questionCountText == null) {
        break missingId;
      }

      id = R.id.questionLayout;
      CardView questionLayout = ViewBindings.findChildViewById(rootView, id);
      if (questionLayout == null) {
        break missingId;
      }

      id = R.id.questionLayoutHeader;
      RelativeLayout questionLayoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (questionLayoutHeader == null) {
        break missingId;
      }

      id = R.id.questionListHeader;
      RelativeLayout questionListHeader = ViewBindings.findChildViewById(rootView, id);
      if (questionListHeader == null) {
        break missingId;
      }

      id = R.id.questionToggleText;
      TextView questionToggleText = ViewBindings.findChildViewById(rootView, id);
      if (questionToggleText == null) {
        break missingId;
      }

      id = R.id.quizNotAssignedMessage;
      TextView quizNotAssignedMessage = ViewBindings.findChildViewById(rootView, id);
      if (quizNotAssignedMessage == null) {
        break missingId;
      }

      id = R.id.rubricInfo;
      TextView rubricInfo = ViewBindings.findChildViewById(rootView, id);
      if (rubricInfo == null) {
        break missingId;
      }

      id = R.id.scoreDetailsBtn;
      TextView scoreDetailsBtn = ViewBindings.findChildViewById(rootView, id);
      if (scoreDetailsBtn == null) {
        break missingId;
      }

      id = R.id.scorePendingMsg;
      TextView scorePendingMsg = ViewBindings.findChildViewById(rootView, id);
      if (scorePendingMsg == null) {
        break missingId;
      }

      id = R.id.scoreTitle;
      TextView scoreTitle = ViewBindings.findChildViewById(rootView, id);
      if (scoreTitle == null) {
        break missingId;
      }

      id = R.id.startBtn;
      TextView startBtn = ViewBindings.findChildViewById(rootView, id);
      if (startBtn == null) {
        break missingId;
      }

      id = R.id.submitQuizBtn;
      TextView submitQuizBtn = ViewBindings.findChildViewById(rootView, id);
      if (submitQuizBtn == null) {
        break missingId;
      }

      id = R.id.summaryLockIcon;
      ImageView summaryLockIcon = ViewBindings.findChildViewById(rootView, id);
      if (summaryLockIcon == null) {
        break missingId;
      }

      id = R.id.solbeVoQuestionCount;
      TextView solbeVoQuestionCount = ViewBindings.findChildViewById(rootView, id);
      if (solbeVoQuestionCount == null) {
        break missingId;
      }

      id = R.id.solbeVoReviewMsg;
      TextView solbeVoReviewMsg = ViewBindings.findChildViewById(rootView, id);
      if (solbeVoReviewMsg == null) {
        break missingId;
      }

      id = R.id.writingSolutionsHeaderList;
      RecyclerView writingSolutionsHeaderList = ViewBindings.findChildViewById(rootView, id);
      if (writingSolutionsHeaderList == null) {
        break missingId;
      }

      // The id name is writing_text although the field is writingText. A missing-view message for
      // this lookup therefore ends in id/writing_text.
      id = R.id.writing_text;
      TextView writingText = ViewBindings.findChildViewById(rootView, id);
      if (writingText == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded, so each argument is non-null. Arguments are
      // passed in the constructor's parameter order, and the first argument and scrollRoot are the
      // same object cast twice.
      return new CiteAssessmentSummaryBinding((NestedScrollView) rootView, answerResultLayout,
          assessmentStatus, assessmentTitle, binding_circularProgress, circularProgressLayout,
          citationStyle, completeStatus, correctCountText, dueDate, expandCollapseIcon,
          extendedDueDate, headerContent, headerPart1, incompleteText, incorrectCountText, length,
          list, mainContent, message, messageContent, messageCount, messageNavigator,
          noLongerAcceptedText, notAssigned, notAvailableSaveDate, scrollRoot,
          partialCorrectCountSeparator, partialCountText, points, pointsDetailsLayout,
          pointsWithPercentage, progress, progressLayout, questionCountText, questionLayout,
          questionLayoutHeader, questionListHeader, questionToggleText, quizNotAssignedMessage,
          rubricInfo, scoreDetailsBtn, scorePendingMsg, scoreTitle, startBtn, submitQuizBtn,
          summaryLockIcon, solbeVoQuestionCount, solbeVoReviewMsg, writingSolutionsHeaderList,
          writingText);
    }
    // Reached only through a break. getResourceName converts the numeric id kept in id into its
    // package:type/entry form, so a missing dueDate view yields a message ending in id/dueDate.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means a caller never receives a partly bound object. The
    // message carries the resource name, so the absent view can be found in the layout file by its
    // id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
