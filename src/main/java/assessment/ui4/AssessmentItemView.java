package assessment.ui4;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.assessment2.PlanType;
import app.cache.VocabBlankView;
import app.codeinput.view.CodeInputView2;
import app.coachmark.support.CoachMarkText;
import app.matching2.MatchingQuestionView;
import app.ui.callbacks.LifecycleListener;
import app.ui.sorting.AssessmentCardItemUpdate;
import app.ui.sorting.AssessmentController;
import assessment.binding.AssessmentCardBinding;
import assessment.cards.FibFrCardView;
import choice.callbacks.AssessmentListener;
import matching.ui.MatchingView;
import com.dratetia.assessment.common.view.AssessmentCallbacks;
import com.dratetia.assessment.common.view.AssessmentTableView2;
import com.dratetia.assessment.common.widget.MultipleChoiceView;
import com.dratetia.assessment.models.FeedBack;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.assessment.AssessmentData;
import com.dratetia.assessment.tdxassessment.response.InteractionData;
import com.dratetia.assessment.tdxassessment.response.TdxChoice;
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData;

/**
 * The card of one assessment question: it hosts the question's views (each an
 * {@link AssessmentItemHost}) and answers for the state of their assessment data.
 */
public class AssessmentItemView extends FrameLayout {

    private final AssessmentCardBinding binding;
    private final LinearLayout container;
    /** The question views of the bound item, in the order of its assessment data. */
    private final List<AssessmentItemHost> hosts = new ArrayList<>();
    private SingleDisplayItem displayItem;
    private int cardPosition = -1;
    private String quizType;
    private String assessmentType;
    private PlanType platformType;
    private AssessmentCallbacks onItemListener;
    /**
     * Set while a host's new answer is handed on or a host is bound again: the host already shows
     * the answer just made, and the state it shows again is no new answer.
     */
    private boolean refreshing;
    private AssessmentListener choiceBottomSheetUpdateListener;
    private LifecycleListener rapidViewFeedbackButtonClickListener;
    private boolean seeResult;
    private boolean embeddedQuiz;
    private boolean accessibilityThemeChange;
    private String citeQuestionStatus;

    public AssessmentItemView(Context context) {
        super(context);
        binding = AssessmentCardBinding.inflate(LayoutInflater.from(context), this, true);
        container = binding.viewFrameHolderList;
    }

    public void setQuizType(String quizType) {
        this.quizType = quizType;
    }

    public void setAssessmentType(String assessmentType) {
        this.assessmentType = assessmentType;
    }

    public void setPlatformType(PlanType platformType) {
        this.platformType = platformType;
        for (AssessmentItemHost host : hosts) {
            host.setPlatformType(platformType);
        }
    }

    public void setOnItemListener(AssessmentCallbacks onItemListener) {
        this.onItemListener = onItemListener;
        for (AssessmentItemHost host : hosts) {
            host.setOnItemListener(onItemListener);
        }
    }

    public void setChoiceBottomSheetUpdateListener(AssessmentListener listener) {
        this.choiceBottomSheetUpdateListener = listener;
    }

    public void setRapidViewFeedbackButtonClickListener(LifecycleListener listener) {
        this.rapidViewFeedbackButtonClickListener = listener;
    }

    /** In result mode the questions show their answers and take no new ones. */
    public void setSeeResult(boolean seeResult) {
        this.seeResult = seeResult;
    }

    public void setEmbeddedQuiz(boolean embeddedQuiz) {
        this.embeddedQuiz = embeddedQuiz;
    }

    public void setAccessibilityThemeChange(boolean accessibilityThemeChange) {
        this.accessibilityThemeChange = accessibilityThemeChange;
    }

    public String getCiteQuestionStatus() {
        return citeQuestionStatus;
    }

    public void setCiteQuestionStatus(String citeQuestionStatus) {
        this.citeQuestionStatus = citeQuestionStatus;
    }

    public void setCardPosition(int cardPosition) {
        this.cardPosition = cardPosition;
        for (int i = 0; i < hosts.size(); i++) {
            hosts.get(i).setCardPosition(new CardPositionData(cardPosition, viewPositionOf(i)));
        }
    }

    /**
     * Shows the item: one question view per assessment data, in order (statements as text, the
     * questions as the view of their type). Data of a type without a view adds nothing.
     */
    public void setData(SingleDisplayItem item) {
        displayItem = item;
        container.removeAllViews();
        hosts.clear();
        binding.attemptHistory.setVisibility(GONE);
        if (item == null || item.getAssessmentDataList() == null) {
            return;
        }
        showAttemptHistory(item);
        List<AssessmentData> dataList = item.getAssessmentDataList();
        for (int i = 0; i < dataList.size(); i++) {
            AssessmentData assessmentData = dataList.get(i);
            if (assessmentData == null) {
                continue;
            }
            assessmentData.setCardPosition(cardPosition);
            assessmentData.setViewPosition(i);
            View view = createQuestionView(assessmentData);
            if (view == null) {
                continue;
            }
            container.addView(view, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (view instanceof AssessmentItemHost) {
                bindHost((AssessmentItemHost) view, item, assessmentData, i);
            }
        }
    }

    /**
     * The card's attempt history shows once a part of its data has used tries (not on a previous
     * attempt's own card); a tap opens that part's previous attempts.
     */
    private void showAttemptHistory(SingleDisplayItem item) {
        if (item.isPreviousAttemptQuestion()) {
            return;
        }
        for (AssessmentData assessmentData : item.getAssessmentDataList()) {
            if (assessmentData == null) {
                continue;
            }
            for (FeedBack feedBack : assessmentData.getQuizFeedBackHashMap().values()) {
                if (feedBack.getTriesUsed() > 0 && feedBack.getPartId() != null) {
                    binding.attemptHistory.setVisibility(VISIBLE);
                    binding.attemptHistory.setOnClickListener(v -> {
                        if (onItemListener != null) {
                            onItemListener.onTitleChanged(feedBack.getPartId());
                        }
                    });
                    return;
                }
            }
        }
    }

    private View createQuestionView(AssessmentData assessmentData) {
        Context context = getContext();
        switch (assessmentData.getAssessmentType()) {
            case 1:
                return new MultipleChoiceView(context, null, 0);
            case 2:
            case 3: {
                FibFrCardView fibFrCardView = new FibFrCardView(context, null, 0);
                fibFrCardView.setEmbeddedQuiz(embeddedQuiz);
                return fibFrCardView;
            }
            case 5:
            case 20:
                return new SdGraphCardView(context, null, 0);
            case 7:
                return new AssessmentTableView2(context, null, 0);
            case 23: {
                MatchingQuestionView matchingView = new MatchingQuestionView(context, null, 0, 0);
                if (choiceBottomSheetUpdateListener != null) {
                    matchingView.setChoiceBottomSheetUpdateListener(choiceBottomSheetUpdateListener);
                }
                return matchingView;
            }
            case 24: {
                MatchingView sortingView = new MatchingView(context, null, 0, 0);
                if (choiceBottomSheetUpdateListener != null) {
                    sortingView.setChoiceBottomSheetUpdateListener(choiceBottomSheetUpdateListener);
                }
                return sortingView;
            }
            case 25:
            case 26:
                return new CodeInputView2(context, null, 0, 0);
            case 28: {
                VocabBlankView vocabView = new VocabBlankView(context, null, 0, 0);
                if (choiceBottomSheetUpdateListener != null) {
                    vocabView.setChoiceBottomSheetUpdateListener(choiceBottomSheetUpdateListener);
                }
                return vocabView;
            }
            default:
                return createStatementView(assessmentData);
        }
    }

    /** The statement of the data as text, or null when it has none. */
    private View createStatementView(AssessmentData assessmentData) {
        CharSequence statement = assessmentData.getStatement() instanceof CharSequence
                ? (CharSequence) assessmentData.getStatement() : assessmentData.getProblemStatement();
        if (TextUtils.isEmpty(statement)) {
            return null;
        }
        TextView textView = new TextView(getContext());
        textView.setText(statement, TextView.BufferType.SPANNABLE);
        return textView;
    }

    private void bindHost(AssessmentItemHost host, SingleDisplayItem item, AssessmentData assessmentData,
            int viewPosition) {
        host.setCardPosition(new CardPositionData(cardPosition, viewPosition));
        if (onItemListener != null) {
            host.setOnItemListener(onItemListener);
        }
        if (platformType != null) {
            host.setPlatformType(platformType);
        }
        host.bindAssessmentItem(item, assessmentData, () -> onHostUpdated(host));
        host.setInteractive(!seeResult);
        host.setAnswerEnabled(!seeResult);
        hosts.add(host);
    }

    /**
     * A question view's answer changed: the item is answered once all its data is, and the
     * listener gets the view's new answer.
     */
    private void onHostUpdated(AssessmentItemHost host) {
        if (displayItem != null) {
            displayItem.setAnswered(isAllAnswered(answerableData()));
        }
        if (onItemListener != null && !refreshing && host instanceof AssessmentController) {
            AssessmentData assessmentData = host.getAssessment();
            if (assessmentData != null) {
                refreshing = true;
                try {
                    onItemListener.onAnswerChanged(((AssessmentController) host).createAnswer(assessmentData));
                } finally {
                    refreshing = false;
                }
            }
        }
    }

    private List<AssessmentData> answerableData() {
        List<AssessmentData> list = new ArrayList<>();
        for (AssessmentItemHost host : hosts) {
            if (host.getAssessment() != null) {
                list.add(host.getAssessment());
            }
        }
        return list;
    }

    private int viewPositionOf(int hostIndex) {
        AssessmentData assessmentData = hosts.get(hostIndex).getAssessment();
        return assessmentData != null ? assessmentData.getViewPosition() : hostIndex;
    }

    /** Binds the host at the given view position again, so it shows its data's current state. */
    public void refreshChildAt(int viewPosition) {
        if (refreshing) {
            return;
        }
        for (AssessmentItemHost host : hosts) {
            AssessmentData assessmentData = host.getAssessment();
            if (assessmentData != null && assessmentData.getViewPosition() == viewPosition
                    && displayItem != null) {
                refreshing = true;
                try {
                    if (host instanceof MultipleChoiceView) {
                        // As on its first bind, the choice checked again while the group is being
                        // built is no pick (the bind enables the choices again when unanswered).
                        ((MultipleChoiceView) host).disableChoices();
                    }
                    host.bindAssessmentItem(displayItem, assessmentData, () -> onHostUpdated(host));
                    host.setInteractive(!seeResult);
                    host.setAnswerEnabled(!seeResult);
                } finally {
                    refreshing = false;
                }
            }
        }
    }

    /**
     * The question views that the span belongs to: those holding its anchor, or all of them when
     * the span has no anchor in this card.
     */
    private List<AssessmentItemHost> hostsOf(CoachMarkText clickableSpanEvent) {
        List<AssessmentItemHost> found = new ArrayList<>();
        View anchor = clickableSpanEvent != null ? clickableSpanEvent.getAnchorView() : null;
        if (anchor != null) {
            for (AssessmentItemHost host : hosts) {
                if (host instanceof View && isDescendant((View) host, anchor)) {
                    found.add(host);
                }
            }
        }
        return found.isEmpty() ? hosts : found;
    }

    private static boolean isDescendant(View parent, View view) {
        View current = view;
        while (current != null) {
            if (current == parent) {
                return true;
            }
            ViewParent viewParent = current.getParent();
            current = viewParent instanceof View ? (View) viewParent : null;
        }
        return false;
    }

    /** An equation was entered through the math keyboard for the span's blank. */
    public void setEquationResponse(Bitmap bitmap, String eqLabel, String latex, CoachMarkText clickableSpanEvent) {
        for (AssessmentItemHost host : hostsOf(clickableSpanEvent)) {
            if (host instanceof FibFrCardView) {
                ((FibFrCardView) host).onEquationAnswered(eqLabel, latex, clickableSpanEvent);
            } else {
                host.onTextEntryChanged(bitmap, eqLabel, latex, clickableSpanEvent);
            }
        }
    }

    /**
     * The span's blank was selected for input: its question's data keeps the span, which the host reads back when
     * the input comes (the math keyboard's answer is handed on with the data's span).
     */
    public void setSpanSelection(CoachMarkText clickableSpanEvent) {
        for (AssessmentItemHost host : hostsOf(clickableSpanEvent)) {
            AssessmentData assessmentData = host.getAssessment();
            if (assessmentData != null) {
                assessmentData.setClickableSpanEvent(clickableSpanEvent);
            }
            host.applyTextEntryState(clickableSpanEvent);
        }
    }

    public void updateClickableSpanData(CoachMarkText clickableSpanEvent) {
        setSpanSelection(clickableSpanEvent);
    }

    /** A choice was picked for the span's inline-choice blank. */
    public void setChoiceResponse(String response, TdxChoice choice, int fromSource,
            CoachMarkText clickableSpanEvent) {
        for (AssessmentItemHost host : hostsOf(clickableSpanEvent)) {
            if (host instanceof FibFrCardView) {
                ((FibFrCardView) host).onChoiceSelected(choice, fromSource, clickableSpanEvent);
            }
        }
    }

    /** Text was entered for the span's text-entry blank. */
    public void setTextResponse(String textEntry, CoachMarkText clickableSpanEvent) {
        for (AssessmentItemHost host : hostsOf(clickableSpanEvent)) {
            if (host instanceof FibFrCardView) {
                ((FibFrCardView) host).onTextAnswered(textEntry, clickableSpanEvent);
            }
        }
    }

    /** The table at the given position was edited on its own screen: it shows the new entries. */
    public void replaceTableCard(HashMap<String, InteractionData> dataMapper, CardPositionData cardPositionData) {
        for (AssessmentItemHost host : hosts) {
            AssessmentData assessmentData = host.getAssessment();
            if (host instanceof AssessmentTableView2 && assessmentData != null
                    && assessmentData.getViewPosition() == cardPositionData.getViewPosition()) {
                ((AssessmentTableView2) host).setInteractionData(dataMapper);
            }
        }
    }

    /** The graph at the given position was drawn on its own screen: it is bound again. */
    public void refreshGraphCard(CardPositionData cardPositionData) {
        refreshChildAt(cardPositionData.getViewPosition());
    }

    /** Closes the choice sheet that a question of this card opened. */
    public void dismissBottomSheet() {
        if (choiceBottomSheetUpdateListener != null) {
            choiceBottomSheetUpdateListener.onCancel();
        }
    }

    /** Moves the accessibility focus to the card, whose answer can now be submitted. */
    public void focusSubmitButton() {
        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }

    /**
     * A question view that the card hosts: it is bound to its display item and assessment data,
     * and reports its changes through the card's {@link AssessmentCardItemUpdate}.
     */
    public interface AssessmentItemHost {

        void bindAssessmentItem(SingleDisplayItem displayItem, AssessmentData assessmentData,
                AssessmentCardItemUpdate assessmentCardItemUpdate);

        AssessmentData getAssessment();

        void setAssessment(AssessmentData assessmentData);

        void setCardPosition(CardPositionData cardPositionData);

        void setOnItemListener(AssessmentCallbacks onAssessmentItemsListener);

        void setPlatformType(PlanType platformType);

        /** Whether the view takes answers; views that are always interactive ignore it. */
        default void setInteractive(boolean isInteractive) {
        }

        default void setAnswerEnabled(boolean status) {
        }

        default void setSelectionEnabled(boolean enabled) {
        }

        /** A text entry of the question was answered through the math keyboard. */
        default void onTextEntryChanged(Bitmap bitmap, String eqLabel, String latex,
                CoachMarkText clickableSpanEvent) {
        }

        /** A text entry of the question was selected for input. */
        default void applyTextEntryState(CoachMarkText clickableSpanEvent) {
        }
    }

    /**
     * Whether every assessment of the list is answered; a null or empty list is not.
     */
    public static boolean isAllAnswered(List<AssessmentData> assessmentDataList) {
        if (assessmentDataList == null || assessmentDataList.isEmpty()) {
            return false;
        }
        for (AssessmentData assessmentData : assessmentDataList) {
            if (assessmentData == null || !assessmentData.isAnswered()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The last assessment of the given type in the list, or null when there is none.
     */
    public static AssessmentData findLastAssessment(List<AssessmentData> assessmentDataList,
            int assessmentType) {
        AssessmentData found = null;
        if (assessmentDataList != null) {
            for (AssessmentData assessmentData : assessmentDataList) {
                if (assessmentData != null && assessmentData.getAssessmentType() == assessmentType) {
                    found = assessmentData;
                }
            }
        }
        return found;
    }
}
