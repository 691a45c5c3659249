/*
 * Shows a fill-in-the-blank formula card as clickable spans in one text view, and tracks which
 * blanks have been answered. The host calls bindAssessmentItem first, which sets fibData, item,
 * callback and interactiveIds, renders the statement and seeds the answered map. Every other
 * method reads those fields. When a span is tapped, setAssessment chooses the blank to point at
 * and labels the event. onInteractiveAnswer then records the entry, saves it through itemListener
 * and redraws. createAnswer collects the typed responses for submission. The answered map held by
 * fibData is the shared state that decides which blank counts as complete or incomplete.
 */
package assessment.cards;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dratetia.assessment.R;
import com.dratetia.assessment.common.view.AssessmentCallbacks;
import com.dratetia.assessment.common.widget.QuizSpanTextView;
import com.dratetia.assessment.models.AnswerData;
import com.dratetia.assessment.models.FeedBack;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.assessment.AssessmentData;
import com.dratetia.assessment.models.assessment.FibFrData;
import com.dratetia.assessment.tdxassessment.response.CheckAnswerRequest.InputData;
import com.dratetia.assessment.tdxassessment.response.CheckAnswerRequest.Inputs;
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData;
import com.dratetia.assessment.tdxassessment.response.TableUtil.CellData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

import app.accessibility.TdxAssessmentFragment;
import app.assessment2.PlanType;
import app.assessment2.QuestionTextBuilder;
import app.assessment2.SpanTextBuilder;
import app.assessment2.ThemeSettings;
import app.assessment2.ViewUtils2;
import app.coachmark.support.CoachMarkText;
import app.di.AssessmentManager;
import app.question.mapping.AssessmentContentRenderer;
import app.ui.sorting.AssessmentCardItemUpdate;
import app.ui.sorting.AssessmentController;
import assessment.ui4.AssessmentItemView;

public class FibFrView extends FrameLayout implements AssessmentItemView.AssessmentItemHost,
                                                      AssessmentController {
  /**
   * Log tag taken from TdxAssessmentFragment's simple class name, not from this class.
   */
  public static final String TAG = TdxAssessmentFragment.class.getSimpleName();

  private CardPositionData cardPosition;

  /**
   * The formula
   */
  private QuizSpanTextView textView;
  private FibFrData fibData;
  private final Context context;
  /**
   * Set only by storeClickableEvent from the event title, and used as the key in the answered map
   * when an entry is submitted.
   */
  private String selectedId;
  /**
   * Taken from the event tag. submitAnswer does nothing while this is empty, so an answer counts
   * only after a clickable event has been stored.
   */
  private String selectedText;
  /**
   * Most recent span builder shown or built. It stays null until a SpanTextBuilder statement is
   * rendered or rebuilt.
   */
  private SpanTextBuilder currentStatement;
  private AssessmentCallbacks itemListener;
  private AssessmentCardItemUpdate callback;
  /**
   * Blank ids in display order. This order sets both the 1-based blank numbers and which blank is
   * found first by the complete and incomplete lookups.
   */
  List<String> interactiveIds;
  private SingleDisplayItem item;

  public FibFrView(Context context) {
    this(context, null);
  }

  public FibFrView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public FibFrView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    // Inflation must run in the constructor so that textView exists before any bind or render
    // call.
    inflateLayout();

  }

  public CardPositionData getCardPosition() {
    return cardPosition;
  }

  @Override
  public void reset() {
    // Rebuilds nothing from user input; it only redraws whatever statement fibData currently
    // holds.
    renderStatement();
  }

  @Override
  public void setCardPosition(CardPositionData cardPosition) {
    this.cardPosition = cardPosition;
  }

  @Override
  public void setOnItemListener(AssessmentCallbacks itemListener) {
    this.itemListener = itemListener;
  }

  @Override
  public void setPlatformType(PlanType planType) {
  }

  private void renderStatement() {
    Object statement = fibData.getStatement();
    if (item == null) {
      return;
    }

    // Answered cards are rebuilt from the cells and the feedback map, in answer mode when the
    // feedback switch is checked, and the result is stored back before it is read again.
    // Unanswered cards show the stored statement as it is.
    if (fibData.isAnswered()) {
      QuestionTextBuilder questionTextBuilder = QuestionTextBuilder.getInstance();
      questionTextBuilder.setAnswerMode(fibData.isFeedbackSwitchChecked());
      statement = questionTextBuilder.buildCellsWithContext(AssessmentManager.getInstance().getContext(),
          fibData.getFibFrComponents(), AssessmentContentRenderer.getPrimaryTextColor(), fibData.getQuizFeedBackHashMap(), false, null);
      fibData.setStatement(statement);
      statement = fibData.getStatement();
      if (statement instanceof SpanTextBuilder) {
        currentStatement = (SpanTextBuilder) statement;
        textView.setSpannableBuilder(currentStatement.build());
        // The link movement method lets the spans receive taps, and the transparent highlight
        // stops the pressed span from being tinted.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setTag(cardPosition);
        // Blanks remain tappable after an answer only while the card is not answered correctly.
        fibData.setFibFrClickable(!fibData.isAnsweredCorrect());
        if (item.isPreviousAttemptQuestion()) {
          textView.setClickable(false);
          textView.setLinksClickable(false);
        }
        ViewUtils2.show(textView);
      }
    } else {
      if (statement instanceof SpanTextBuilder) {
        currentStatement = (SpanTextBuilder) statement;
        textView.setSpannableBuilder(currentStatement.build());
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setTag(cardPosition);
        fibData.setFibFrClickable(item.isInteractiveClickable());
        ViewUtils2.show(textView);
      } else if (statement instanceof SpannableStringBuilder) {
        textView.setSpannableBuilder((SpannableStringBuilder) statement);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setTag(cardPosition);
        fibData.setFibFrClickable(item.isInteractiveClickable());
        ViewUtils2.show(textView);
      }
    }
  }

  private void storeClickableEvent(CoachMarkText clickableText) {
    if (clickableText != null) {
      selectedId = clickableText.getTitle();
      selectedText = clickableText.getTag();
    }
  }

  private int blankNumber(String selectedId) {
    if (interactiveIds != null && !interactiveIds.isEmpty()) {
      // Returns a 1-based position, for example "b" in [a, b, c] gives 2. An id not in the list
      // gives indexOf -1 plus 1, which is 0.
      return interactiveIds.indexOf(selectedId) + 1;
    } else {
      return 0;
    }
  }

  private String getFeedbackText(String selectedId) {
    String feedbackText = null;
    HashMap<String, FeedBack> quizFeedBackHashMap =
        fibData.getQuizFeedBackHashMap();
    if (!TextUtils.isEmpty(selectedId) && quizFeedBackHashMap != null) {
      FeedBack feedBack = quizFeedBackHashMap.get(selectedId);
      if (feedBack != null) {
        feedbackText = feedBack.getLatexFormat();
      }
    }
    // Always returns a string, so callers can pass a null id or a blank with no feedback and get
    // "".
    return feedbackText != null ? feedbackText : "";
  }

  private void inflateLayout() {
    androidx.appcompat.view.ContextThemeWrapper contextThemeWrapper = new androidx.appcompat.view.ContextThemeWrapper(context,
        AssessmentContentRenderer.getAssessmentStyle(
            ThemeSettings.instance.getCurrentTheme()));
    FrameLayout.inflate(contextThemeWrapper, R.layout.new_card_fr_in_formula,
        this);
    textView = findViewById(R.id.fib_title);
  }

  private void markUnanswered(HashMap<String, FeedBack> feedBackHashMap,
      List<String> interactiveIds) {
    if (interactiveIds != null && !interactiveIds.isEmpty()) {
      // Blanks whose id is empty or who have no feedback are forced to false. Blanks with no
      // correct answer are added as false only if they are not already present. A correctly
      // answered blank keeps its entry. The first blank with a correct answer that is wrong stops
      // the loop. For example, with [a, b, c] and b wrong, c is not touched.
      for (String id : interactiveIds) {
        if (!TextUtils.isEmpty(id)) {
          FeedBack feedback = feedBackHashMap.get(id);
          if (feedback != null) {
            if (TextUtils.isEmpty(feedback.getCorrectAnswer())) {
              if (!fibData.getAnsweredQuestionsMap().containsKey(id)) {
                fibData.getAnsweredQuestionsMap().put(id, false);
              }
            } else if (!feedback.isCorrect()) {
              break;
            }
            continue;
          }
        }
        fibData.getAnsweredQuestionsMap().put(id, false);
      }
    }
  }

  /**
   * Passes the given id as the builder's last argument, where submitAnswer passes null. An empty
   * cell list leaves both the stored statement and currentStatement unchanged.
   */
  private void rebuildStatement(String selectedId) {
    List<CellData> fibFrCellDataList = fibData.getFibFrComponents();
    if (!fibFrCellDataList.isEmpty()) {
      SpanTextBuilder statement =
          QuestionTextBuilder.getInstance().buildCellsWithContext(
              getContext(), fibFrCellDataList,
              AssessmentContentRenderer.getPrimaryTextColor(), fibData.getQuizFeedBackMapper(),
              false, selectedId);
      fibData.setStatement(statement);
      currentStatement = statement;
    }
  }

  private String getCompletedInteractiveId() {
    String completedId = null;
    // The result of this call is discarded; the lookup below reads the map again.
    fibData.getAnsweredQuestionsMap();
    if (!fibData.getAnsweredQuestionsMap().isEmpty()) {
      if (interactiveIds != null && !interactiveIds.isEmpty()) {
        // Returns the first blank in interactiveIds order whose map value is true, or null if the
        // map is empty or no blank matches.
        for (String id : interactiveIds) {
          if (fibData.getAnsweredQuestionsMap().containsKey(id) &&
              fibData.getAnsweredQuestionsMap().get(id)) {
            completedId = id;
            break;
          }
        }
      }
    }
    return completedId;
  }

  private String getIncompleteInteractiveId() {
    String incompleteId = null;
    if (!fibData.getAnsweredQuestionsMap().isEmpty()) {
      if (interactiveIds != null && !interactiveIds.isEmpty()) {
        // Same search as getCompletedInteractiveId, but for the first blank mapped to false.
        for (String id : interactiveIds) {
          if (fibData.getAnsweredQuestionsMap().containsKey(id) &&
              !fibData.getAnsweredQuestionsMap().get(id)) {
            incompleteId = id;
            break;
          }
        }
      }
    }
    return incompleteId;
  }

  private void submitAnswer(String choiceNumber, String id) {
    if (TextUtils.isEmpty(selectedText)) {
      return;
    }
    // A non-empty entry marks the blank answered, and an empty entry marks it unanswered again,
    // before the map is passed to saveResponse.
    fibData.getAnsweredQuestionsMap().put(selectedId,
        !TextUtils.isEmpty(choiceNumber));
    itemListener
        .saveResponse(choiceNumber, id, selectedId,
            fibData.getAnsweredQuestionsMap(), cardPosition);
    List<CellData> fibFrCellDataList = fibData.getFibFrComponents();
    if (!fibFrCellDataList.isEmpty()) {
      SpanTextBuilder statement =
          QuestionTextBuilder.getInstance().buildCellsWithContext(
              getContext(), fibFrCellDataList,
              AssessmentContentRenderer.getPrimaryTextColor(), fibData.getQuizFeedBackMapper(),
              false, null);
      fibData.setStatement(statement);
      currentStatement = statement;
    }
    // Redraws currentStatement even when the cell list was empty, in which case the previous
    // builder is shown again.
    textView.setSpannableBuilder(currentStatement.build());

  }

  public void onInteractiveAnswer(String id, String answerResponse,
      CoachMarkText clickableSpanEventObject) {
    storeClickableEvent(clickableSpanEventObject);
    submitAnswer(answerResponse, id);
    // The attempt is flagged and the callback is notified even when submitAnswer returned early
    // because no selection text was stored.
    item.setAttemptChanged(true);
    callback.notifyUpdate();
  }

  @Override
  public void bindAssessmentItem(SingleDisplayItem item,
      AssessmentData assessmentData, AssessmentCardItemUpdate cardItemUpdate) {
    fibData = (FibFrData) assessmentData;
    this.item = item;
    callback = cardItemUpdate;
    interactiveIds = item.getInteractiveIds();
    renderStatement();
    markUnanswered(fibData.getQuizFeedBackHashMap(), item.getInteractiveIds());
  }

  @Override
  public AnswerData createAnswer(AssessmentData assessmentData) {
    AnswerData answerData = new AnswerData();
    List<Inputs> inputsList = new ArrayList<>();
    // Each blank with a non-empty id whose feedback is not already answered yields one Inputs
    // entry. Its type and userResponse are filled only when a response was typed, so empty blanks
    // are still sent with a bare InputData. A null feedback map gives an empty list.
    item.setAttempted(true);
    HashMap<String, FeedBack> feedBackHashMap =
        fibData.getQuizFeedBackHashMap();
    if (feedBackHashMap != null) {
      Set<Entry<String, FeedBack>> feedBack = feedBackHashMap.entrySet();
      for (Entry<String, FeedBack> entry : feedBack) {
        String interactiveId = entry.getKey();
        if (TextUtils.isEmpty(interactiveId)) {
          continue;
        }
        FeedBack feedback = feedBackHashMap.get(interactiveId);
        if (feedback != null && !feedback.isAnswered()) {
          String userResponse = feedback.getUserResponse();
          Inputs inputs = new Inputs();
          InputData inputData = new InputData();
          inputs.id = interactiveId;
          if (!TextUtils.isEmpty(userResponse)) {
            inputData.userResponse = userResponse;
            inputs.type = "textEntryInteraction";
          }
          inputs.inputData = inputData;
          inputsList.add(inputs);
        }
      }
    }
    answerData.setAnswerList(inputsList);
    return answerData;
  }

  @Override
  public AssessmentData getAssessment() {
    // Reseeds the answered map so that blanks left untouched are recorded as false before the host
    // reads the data.
    markUnanswered(fibData.getQuizFeedBackHashMap(), item.getInteractiveIds());
    return fibData;
  }

  @Override
  public void setAssessment(AssessmentData assessmentData) {
    CoachMarkText clickableSpanEventData =
        assessmentData.getClickableSpanEvent();
    if (clickableSpanEventData != null) {
      fibData.setClickableSpanEvent(clickableSpanEventData);
      // An unanswered blank takes priority, and the statement is rebuilt around it. Only when none
      // is left does the event point at the first completed blank, carrying that blank's feedback
      // text.
      String incompleteInteractiveId = getIncompleteInteractiveId();
      if (!TextUtils.isEmpty(incompleteInteractiveId)) {
        // This reads the event title as it arrived, before the title is replaced below.
        storeClickableEvent(clickableSpanEventData);
        rebuildStatement(incompleteInteractiveId);
      } else {
        String completedInteractiveId = getCompletedInteractiveId();
        String feedbackText = getFeedbackText(completedInteractiveId);
        incompleteInteractiveId = completedInteractiveId;
        clickableSpanEventData.setContentText(feedbackText);
      }
      clickableSpanEventData.setTitle(incompleteInteractiveId);
      // The hint uses the 1-based blank number, which is 0 when no blank was found and the id is
      // null.
      clickableSpanEventData.setDescription(context.getResources().getString(
          R.string.blank_hint, blankNumber(incompleteInteractiveId)));
      if (currentStatement != null) {
        textView.setSpannableBuilder(currentStatement.build());
      }
    }
  }

}
