/*
 * Drives an assessment screen. It fetches one question at a time, chosen by questionIndex within
 * the assessment's item ids, from one of two services picked by platform type. It turns each reply
 * into DisplayItems and hands them to the attached view. Saves, part submissions, quiz submits,
 * learning-aid calls and a multi-part submit post answers back, and their replies are mapped onto
 * the same DisplayItems. Each request runs on the io scheduler, reports on the Android main
 * thread, and is tracked in a named Disposable field and in one CompositeDisposable; create and
 * then attachView must run before any call that touches the view.
 */
package app.assessment.contract;

import android.text.TextUtils;
import android.util.SparseArray;

import app.assessment.contract.AssessmentView.AssessmentCallback;
import app.di.AssessmentManager;
import app.question.mapping.AssessmentContentRenderer;
import app.question.mapping.AssessmentDisplayBuilder;
import app.question.mapping.AssessmentFeedbackMapper;
import app.question.mapping.QuestionDisplayMapper;
import observers.ResultObserver;
import app.ui.sorting.AnalyticsConstants;
import app.assessment2.AddLogger;
import app.assessment2.PlanType;
import app.assessment2.QuestionTextBuilder;
import assessment.ui4.AssessmentItemView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.dratetia.assessment.R;
import com.dratetia.assessment.analysis.model.ChallengingQuestionDetails;
import com.dratetia.assessment.citeassessment.model.ACSAssessmentSummaryResponse;
import com.dratetia.assessment.citeassessment.model.CiteAssessment;
import com.dratetia.assessment.citeassessment.model.accountingtable.AccountTable;
import com.dratetia.assessment.citeassessment.model.cite.ServerErrorResponse;
import com.dratetia.assessment.citeassessment.model.feedback.Part;
import com.dratetia.assessment.citeassessment.model.feedback.PostBodyRequest;
import com.dratetia.assessment.citeassessment.model.feedback.Settings;
import com.dratetia.assessment.citeassessment.model.feedback.State;
import com.dratetia.assessment.citeassessment.model.feedback.SubmissionContentItem;
import com.dratetia.assessment.citeassessment.model.feedback.SubmitAssessment;
import com.dratetia.assessment.citeassessment.model.feedback.XYCursorSubmissionContent;
import com.dratetia.assessment.citeassessment.model.matching.MatchingContentItem;
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionContentList;
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionInterface;
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionItem;
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionStep;
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionsResponse;
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionItem;
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionParts;
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionsResponse;
import com.dratetia.assessment.citeassessment.model.table.CiteContent;
import com.dratetia.assessment.citeassessment.service.CiteAssessmentRequest;
import com.dratetia.assessment.common.presenter.DisposablePresenter;
import com.dratetia.assessment.common.presenter.AssessmentView;
import com.dratetia.assessment.common.widget.model.CiteGAEventData;
import com.dratetia.assessment.models.AnswerData;
import com.dratetia.assessment.models.Assessment;
import com.dratetia.assessment.models.Choice;
import com.dratetia.assessment.models.ChoiceItem;
import com.dratetia.assessment.models.Data;
import com.dratetia.assessment.models.DisplayItems;
import com.dratetia.assessment.models.FeedBack;
import com.dratetia.assessment.models.MatchingBins;
import com.dratetia.assessment.models.MatchingData;
import com.dratetia.assessment.models.McqAnswerData;
import com.dratetia.assessment.models.MediaItem;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.assessment.AssessmentData;
import com.dratetia.assessment.models.assessment.CodeInputData;
import com.dratetia.assessment.models.assessment.FibFrData;
import com.dratetia.assessment.models.assessment.GraphData;
import com.dratetia.assessment.models.assessment.McqData;
import com.dratetia.assessment.models.assessment.TableData;
import com.dratetia.assessment.net.exception.RetrofitException;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;
import com.dratetia.assessment.tdxassessment.response.AccountTableCheckAnswerRequest;
import com.dratetia.assessment.tdxassessment.response.CheckAnswerRequest;
import com.dratetia.assessment.tdxassessment.response.InteractionData;
import com.dratetia.assessment.tdxassessment.response.TableUtil.CellData;
import com.dratetia.assessment.tdxassessment.response.TableUtil.TableCell;
import com.dratetia.assessment.tdxassessment.response.TdxChoice;
import com.dratetia.assessment.vocab.models.Terms;
import com.dratetia.assessment.vocab.models.VocabData;
import com.dratetia.assessment.vocab.models.VocabSentence;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.ObservableSource;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.ResponseBody;

/**
 * Implements the contract package's AssessmentView as a presenter, while its view field is typed
 * by the AssessmentView imported from the common presenter package. Navigation goes through
 * onButtonClicked, onPause (which moves forward) and refresh (which moves back). Both onPause and
 * refresh end in loadCurrentQuestion, and from there in hideLoading, which is the method that
 * actually fetches and shows the current question. Most request methods first hand the previous
 * subscription in the matching Disposable field to dispose, then store the new one and add it to
 * disposables.
 */
public class CiteAssessmentPresenter extends DisposablePresenter implements app.assessment.contract.AssessmentView {

    /**
     * Log tag passed to AddLogger by every debug and error call in this class.
     */
    public static final String TAG = "n";
    /**
     * Part input state that counts as finished. isAllPartsCompleted and hasIncorrectCompletedPart
     * compare it ignoring case, while mapStateToType matches it exactly in a switch.
     */
    private static final String STATUS_COMPLETE = "completed";
    /**
     * Part input state that marks a part as paused. isPartPaused compares it ignoring case, and
     * mapStateToType maps an exact match to "continue".
     */
    private static final String STATUS_PAUSED = "paused";
    /**
     * Collects every subscription this presenter makes, so that onDestroy, and the save and
     * quiz-submit replies, can pass the whole set to dispose in one call.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Screen that receives items, errors, gauge and navigation state. It is null until attachView
     * runs, and nearly every method dereferences it without a check.
     */
    private AssessmentView view;
    /**
     * Zero-based position of the current question in the item id list. It starts at
     * currentQuestionNo in showAssessment, goes up by one in onPause and down by one in refresh.
     */
    private int questionIndex;
    /**
     * Assessment cast from the data given to showAssessment. Its attempt id, item ids, platform
     * type and flags pick the endpoints and the way items are shown.
     */
    private CiteAssessment assessment;
    /**
     * The same list object as assessment.itemIds, taken in showAssessment. It gives the question
     * count and the current item id for analytics.
     */
    private List<String> itemIds;

    /**
     * Shared by loadLearningAid, closeLearningAid and continueLearningAid, so starting one of
     * these hands over the subscription of whichever ran before.
     */
    private Disposable learningAidDisposable;
    /**
     * Shared by saveAnswers, saveAndNavigate and submitAnswer, so a new save or submit replaces
     * the tracked subscription of the previous one.
     */
    private Disposable saveDisposable;
    /**
     * Shared by hideLoading and loadAttemptQuestion, the two question fetches.
     */
    private Disposable questionDisposable;
    private Disposable statusDisposable;
    /**
     * Tracks the multi-part submit that onAssessmentLoaded starts.
     */
    private Disposable multiPartDisposable;
    private Disposable submitQuizDisposable;
    /**
     * Shared by fetchPreviousAttempts and loadPreviousAnswers. The second call reuses this field
     * while the first request's reply is still being handled.
     */
    private Disposable previousAttemptsDisposable;
    /**
     * Id of the last button passed to onButtonClicked. onPause uses it to choose between the arrow
     * and the button analytics action.
     */
    private int lastButtonId;
    /**
     * Delivery mode read from the question JSON's settings object. It keeps its previous value
     * when a reply lacks that field, and it is reported in the analytics event data.
     */
    private String deliveryMode;
    /**
     * Raw answer data from the last onAssessmentLoaded call. Question fetches set it back to null.
     */
    private Data rawData;
    /**
     * Items last built by loadLearningAid or by the offline path in hideLoading.
     * continueLearningAid appends to them, and addPartAndBuild removes their first entry before
     * cloning them per part.
     */
    private DisplayItems displayItems;
    /**
     * Whether a similar question may be tried. It is read from the reply state and keeps its old
     * value when a reply does not carry it, and it feeds the gauge state and the try-similar flag
     * on items.
     */
    private boolean showSimilar = false;
    /**
     * Set to true in buildPartItems when a media card is built. Nothing in this class sets it back
     * to false, so every later build on this presenter uses reorderMediaItems instead of a plain
     * reversal.
     */
    private boolean hasMediaItems = false;
    /**
     * Receives account-table status results and multi-part submit results. It is read into a local
     * before each use and skipped when null.
     */
    private AssessmentCallback listener;

    /**
     * Activity id passed to the display builders and to the previous-attempt requests.
     * reloadWithActivityId replaces it.
     */
    private String activityId;

    /**
     * Creates a presenter bound only to the callback. The view and the assessment stay unset until
     * attachView, so no loading method may be called before that.
     */
    public static app.assessment.contract.AssessmentView create(AssessmentCallback callback) {
        CiteAssessmentPresenter presenter = new CiteAssessmentPresenter();
        presenter.listener = callback;
        return presenter;
    }

    /**
     * Runs addPartAndBuild for one part off the main thread and shows the result. On failure the
     * submit control is turned off and the message is logged.
     */
    private void processPartsAsync(ArrayList<Part> itemParts, Part part) {
        // defer postpones addPartAndBuild until subscription, so the list change and the removal
        // from displayItems happen on the io thread and not on the caller's thread.
        Observable.defer(() -> addPartAndBuild(part, itemParts))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(this::onPartError)
                .subscribe(this::onPartLoaded, error -> AddLogger.debug(TAG, error.getMessage()));
    }

    /**
     * Parses a submit reply and writes its feedback, state and scores into the given items, then
     * returns that same instance. It first applies per-type feedback to each existing item, and
     * then refills the items from the parsed question when its first step or part has content.
     */
    private DisplayItems applyResponseToItems(JsonElement result, DisplayItems items,
            boolean isLearningAid, String attemptItemId, String type, Boolean isReview) {
        // The content type hint is the assessment's stored type when it is non-empty, and
        // otherwise the type argument. For example, a stored "puf" wins over the argument, while
        // an empty stored type passes the argument through.
        Object citeItem = AssessmentContentRenderer.parseAssessmentQuestions(result,
                assessment != null && assessment.getQuestionContentType() != null && !TextUtils
                        .isEmpty(assessment.getQuestionContentType())
                        ? assessment.getQuestionContentType()
                        : type);
        // If the reply lacks state.showSimilar, the field keeps its earlier value, and that
        // earlier value is what goes into setTrySimilar.
        readShowSimilar(result);
        items.setTrySimilar(showSimilar);
        for (SingleDisplayItem displayItem : items.getDisplayItems()) {
            if (displayItem != null) {
                String partID = displayItem.getId();
                // Only a pre-puf reply can mark a part as paused; isPartPaused returns false for a
                // puf reply or for a null item.
                displayItem.setContinuePart(isPartPaused(partID, citeItem));
                displayItem.setTryAgainEnabled(false);
                // Items without an id keep the continue and try-again flags set above but receive
                // no feedback.
                if (partID != null && !TextUtils.isEmpty(partID)) {
                    for (AssessmentData data : displayItem.assessmentDataList) {
                        if (data != null) {
                            // The assessment type number selects the feedback mapper. Types 5 and
                            // 20 share the graph mapper with different interaction names, and
                            // types not listed here get no feedback.
                            switch (data.getAssessmentType()) {
                                case 1:
                                    // For multiple choice, feedback is applied when the item is
                                    // not yet answered, or when it has more than one type 1 or
                                    // type 3 entry. For example, an answered item holding one MCQ
                                    // and one fill-in entry still gets updated.
                                    if (!displayItem.isAnswered() || hasMultipleGradableParts(displayItem)) {
                                        AssessmentFeedbackMapper.applyMcqResponse(displayItem, citeItem);
                                    }
                                    break;
                                case 2:
                                case 3:
                                case 21:
                                    if (!displayItem.isAnswered() || hasMultipleGradableParts(displayItem)) {
                                        AssessmentFeedbackMapper.applyAssessmentResponse(displayItem, citeItem, data);
                                    }
                                    break;
                                case 7:
                                    AssessmentFeedbackMapper.applyTableResponse(displayItem, citeItem);
                                    break;
                                case 5:
                                case 20:
                                    // Type 20 maps to the "xycursor" interaction and type 5 to
                                    // "sdGrapherInteraction". buildPartItems uses the same pair of
                                    // names.
                                    AssessmentFeedbackMapper.applyGraphResponse(displayItem, citeItem,
                                            20 == data
                                                    .getAssessmentType() ? "xycursor"
                                                    : "sdGrapherInteraction");
                                    break;
                                case 28:
                                    AssessmentFeedbackMapper.applyVocabResponse(displayItem, citeItem);
                                    break;
                                case 23:
                                    AssessmentFeedbackMapper.applyMatchingResponse(displayItem, citeItem);
                                    break;
                                case 24:
                                    AssessmentFeedbackMapper.applyListMatchingResponse(displayItem, citeItem);
                                    break;
                                case 25:
                                    AssessmentFeedbackMapper.applyCodeInputResponse(displayItem, citeItem);
                                    break;
                            }
                        }
                    }
                }
            }
        }

        // Second stage: this rebuilds items from the parsed question. Exactly one of the two
        // instanceof branches can match, and a null parse skips both.
        if (citeItem != null) {
            if (citeItem instanceof PufAssessmentQuestionsResponse) {
                PufAssessmentQuestionsResponse item = (PufAssessmentQuestionsResponse) citeItem;
                // Inside this block, assessment is the local question item and not the presenter's
                // field.
                PufAssessmentQuestionItem assessment = item.getAssessmentItem();
                if (assessment != null && assessment.getBody() != null) {
                    List<PufAssessmentQuestionStep> steps = assessment.getBody().getSteps();
                    if (steps != null) {
                        // Only the first step's interface is checked for content. A reply with
                        // steps but with an empty first content list skips the refill but still
                        // applies state and scores.
                        PufAssessmentQuestionInterface currentInterface = steps.get(0)
                                .getInterface();
                        if (currentInterface != null) {
                            List<PufAssessmentQuestionContentList> contentLists = currentInterface.getContentList();
                            if (contentLists != null && contentLists.size() > 0) {
                                // The item's own attempt id wins. If it is empty, the passed id is
                                // used, or an empty string when that is empty too.
                                if (TextUtils.isEmpty(item.getItemAttemptId())) {
                                    item.setItemAttemptId(
                                            (TextUtils.isEmpty(attemptItemId)) ? "" : attemptItemId);

                                }

                                // The fill runs only when the first step has content items, and it
                                // receives the learning-aid, review and activity id values.
                                QuestionDisplayMapper.fillDisplayItems(item, items, isLearningAid, isReview,
                                        activityId);
                            }
                        }
                    }
                }
                // The tdx state is set from the reply whenever a state exists. Part states are
                // copied onto items only for learning-aid requests.
                State state = item.getState();
                if (state != null) {
                    items.setTdxState(state.getStatus());
                    if (isLearningAid) {
                        QuestionDisplayMapper.applyPartState(items, state);
                    }
                }
                // Scores are applied even when the question body was missing. applyScores handles
                // null state or settings by skipping that half.
                applyScores(items, item.getState(), item.getSettings());
            }

            // Pre-puf counterpart of the block above. It reads parts instead of steps and fills
            // through AssessmentDisplayBuilder.
            if (citeItem instanceof AssessmentQuestionsResponse) {
                AssessmentQuestionsResponse item = (AssessmentQuestionsResponse) citeItem;
                AssessmentQuestionItem assessment = item.getAssessmentItem();
                if (assessment != null && assessment.getBody() != null) {
                    List<AssessmentQuestionParts> parts = assessment.getBody().getParts();
                    if (parts != null) {
                        // Only the first part's content list decides whether the items are
                        // refilled.
                        List<CiteContent> citeContents = parts.get(0).getContent();
                        if (citeContents != null && citeContents.size() > 0) {
                            if (TextUtils.isEmpty(item.getItemAttemptId())) {
                                item.setItemAttemptId(
                                        (TextUtils.isEmpty(attemptItemId)) ? "" : attemptItemId);
                            }
                            AssessmentDisplayBuilder.populateDisplayItems(item, items, isLearningAid, isReview,
                                    activityId);
                        }
                    }
                }
                State state = item.getState();
                if (state != null) {
                    items.setTdxState(state.getStatus());
                    if (isLearningAid) {
                        QuestionDisplayMapper.applyPartState(items, state);
                    }
                }
                applyScores(items, item.getState(), item.getSettings());
            }
        }

        // The same DisplayItems object that was passed in, now changed in place.
        return items;
    }

    /**
     * Fetches the current item through the attempt endpoint, which is used by try-similar, and
     * shows the typed reply. Unlike hideLoading it always calls setGaugeState and sends no
     * analytics event.
     */
    private void loadAttemptQuestion() {
        view.setSubmitEnabled(true);
        // Read before the null check so the count is ready for the reply handler. A null itemIds
        // gives 0, which makes the gauge treat every index as the last one.
        int count = itemIds != null ? itemIds.size() : 0;
        if (assessment == null) {
            return;
        }
        // The fetch starts only when the current index lies inside the item id list; otherwise the
        // submit control stays in the state set above.
        if (assessment.itemIds != null && assessment.itemIds.size() > questionIndex) {
            // The previous question request is handed to dispose before a new one replaces it in
            // questionDisposable.
            dispose(disposables, questionDisposable);
            rawData = null;
            Observable<AssessmentQuestionsResponse> apiRequest;
            // A GLP platform type goes to the ACS service and anything else, including null, goes
            // to the assessment service, with the same endpoint and arguments on both.
            if (assessment.getPlatformType() != null && PlanType.GLP
                    .equals(assessment.getPlatformType())) {
                apiRequest = AssessmentManager.getInstance().getAcsApiService()
                        .fetchAttemptAssessmentQuestionDetails(assessment.attemptId,
                                assessment.itemIds.get(questionIndex));
            } else {
                apiRequest = AssessmentManager.getInstance().getCiteAssessmentService()
                        .fetchAttemptAssessmentQuestionDetails(assessment.attemptId,
                                assessment.itemIds.get(questionIndex));
            }
            // Copied into a final local so the anonymous observer can read the count.
            final int count1 = count;
            questionDisposable = apiRequest
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new ResultObserver<AssessmentQuestionsResponse>() {

                        // Turns off the submit control when mapping the reply fails; the error
                        // reaches the logger through the subscribe callback.
                        private void handleMapError(Throwable error) throws Exception {
                            view.setSubmitEnabled(false);
                            String x = error.getMessage();
                        }

                        // Records showSimilar from the reply state and builds the items. A build
                        // exception is returned as an error source instead of being thrown.
                        private ObservableSource<DisplayItems> mapResponse(AssessmentQuestionsResponse item) throws Exception {
                            try {
                                // Must run before the build and before showItems, because
                                // setGaugeState below reads showSimilar.
                                readShowSimilarFromState(item);
                                return Observable.just(
                                        AssessmentDisplayBuilder.buildDisplayItems(item, assessment.isFromLearningAid,
                                                assessment.isPreviousAttemptActivity, activityId));
                            } catch (Exception e) {
                                return Observable.error(e);
                            }
                        }

                        // Marks instructor items with the challenge, learning-aid and rapid-view
                        // flags, shows the items and updates the gauge.
                        private void showItems(int nCount, DisplayItems displayItems)
                                throws Exception {
                            // Only instructor sessions get the flags here; for other users the
                            // items keep whatever the builder set.
                            if (assessment.isInstructor()) {
                                for (SingleDisplayItem model : displayItems
                                        .getDisplayItems()) {
                                    model.setChallengingQuestion(
                                            assessment.isInstructor());
                                    model.setLearningAidQuestion(
                                            assessment.isFromLearningAid());
                                    model.setRapidViewQuestion(assessment.isRapidViewQuestion());
                                }
                            }
                            view.showDisplayItems(displayItems);
                            view.setSubmitEnabled(false);
                            // The second argument is true on the last question. For example, with
                            // nCount 5, index 4 gives 5 >= 5, which is true, and index 3 gives
                            // false.
                            view.setGaugeState(displayItems.canMoveNext,
                                    questionIndex + 1 >= nCount,
                                    assessment.isEmbedded(), questionIndex, nCount, showSimilar);
                        }

                        @Override
                        public void onNext(AssessmentQuestionsResponse item) {
                            // A null reply, or a false view.isFinished(), drops the result without
                            // any change to the view.
                            if (item != null && view.isFinished()) {
                                // The items are built on the io thread and shown on the main
                                // thread. Build errors turn off submit in doOnError and are then
                                // logged.
                                Observable.defer(() -> mapResponse(item))
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .doOnError(error -> handleMapError(error))
                                        .subscribe(displayItems -> showItems(count1, displayItems),
                                                error -> AddLogger.debug(TAG, error.getMessage()));
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            // The server error is shown only when view.isFinished() is true; any
                            // exception while showing it is logged.
                            if (view.isFinished()) {
                                view.setSubmitEnabled(false);
                                try {
                                    view.showServerError(toServerError(t));
                                } catch (Exception e) {
                                    AddLogger.debug(TAG, e.getMessage());
                                }
                            }
                        }
                    });

            disposables.add(questionDisposable);
        }
    }

    /**
     * Converts an API error into a server error response.
     */
    private ServerErrorResponse toServerError(Throwable error) {
        // Starts as null so that a failed parse falls through to the empty response at the end.
        ServerErrorResponse errorResponse = null;
        // For an HTTP error the body is read as text and parsed with Gson into the error model. A
        // failed read or parse is logged, and the result stays null.
        if (error instanceof HttpException) {
            String body;
            ResponseBody errorBody = ((HttpException) error)
                    .response().errorBody();
            if (errorBody != null) {
                try {
                    // The error body can be read only once, so it is read into a string before
                    // parsing.
                    body = errorBody.string();
                    errorResponse = new Gson().fromJson(body, ServerErrorResponse.class);
                } catch (Exception e) {
                    AddLogger.error(TAG, e.getMessage());
                }
            }
        } else {
            // Any error that is not an HTTP error, for example an IOException from a dropped
            // connection, gets a fixed message asking the user to retry.
            errorResponse = new ServerErrorResponse();
            errorResponse.setErrorMessage(
                    "There is a problem in connecting "
                            + "with the server. Please try again");
        }
        // Never returns null. An HTTP error with no body, or one that failed to parse, yields an
        // empty ServerErrorResponse.
        return (errorResponse != null ? errorResponse : new ServerErrorResponse());
    }

    /**
     * Adds one submission item per table interaction for a non-accounting table. Only
     * inline-choice and text-entry interactions are sent, and every other type is skipped.
     */
    private void addTableContentItems(AssessmentData assessmentData,
            PostBodyRequest bodyRequest) {
        // Callers pass only type 7 entries here, so the cast holds; a null mapper or an empty
        // mapper leaves the request unchanged.
        TableData tableData = (TableData) assessmentData;
        if (tableData != null && tableData.getDataMapper() != null && !tableData.getDataMapper()
                .isEmpty()) {
            // HashMap key order is not defined, so the content items may appear in any order.
            Set<String> tableDataKey = tableData.getDataMapper().keySet();
            ArrayList<Object> contentItems = new ArrayList<>();
            for (String key : tableDataKey) {
                if (tableData.getDataMapper().get(key) != null) {
                    InteractionData interactionData = tableData.getDataMapper().get(key);
                    switch (interactionData.getType()) {
                        // The lower-case interaction type is matched, and the camel-case type name
                        // is sent.
                        case "inlinechoiceinteraction":
                            SubmissionContentItem contentItem = new SubmissionContentItem();
                            contentItem.setId(key);
                            contentItem.setType("inlineChoiceInteraction");
                            if (interactionData.getChoice() != null) {
                                ArrayList<String> userSelection = new ArrayList<>();
                                // A selected position of -1 means no choice was made, so the list
                                // stays empty. For example, position 2 is sent as ["2"].
                                if (-1 != interactionData.getSelectedChoicePosition()) {
                                    userSelection.add(
                                            String.valueOf(interactionData.getSelectedChoicePosition()));
                                }
                                contentItem.setUserSelection(userSelection);
                            } else {
                                contentItem.setUserSelection(new ArrayList<>());
                            }
                            contentItems.add(contentItem);
                            break;

                        // Text entries always carry the same accessible, parens and rows-filled
                        // flags, and an empty label is sent as "".
                        case "textentryinteraction":
                            SubmissionContentItem entryInteractionData = new SubmissionContentItem();
                            entryInteractionData.setId(key);
                            entryInteractionData.setType("textEntryInteraction");
                            entryInteractionData.setAccessible(false);
                            entryInteractionData.setCheckParens(true);
                            entryInteractionData.setRowsFilled(false);
                            // The entered equation label is the answer text for a table text
                            // entry.
                            entryInteractionData.setUserResponse(
                                    !TextUtils.isEmpty(interactionData.getUserEnteredEqLabel())
                                            ? interactionData.getUserEnteredEqLabel() : "");
                            contentItems.add(entryInteractionData);
                        default:
                            break;
                    }
                }
            }
            // The request receives the list built here, even when no interaction matched and the
            // list is empty.
            bodyRequest.setContentItems(contentItems);
        }
    }

    /**
     * Finds the challenging question details that contain the current item.
     */
    private ChallengingQuestionDetails findChallengingQuestion() {
        ChallengingQuestionDetails challengingQuestionDetails = null;
        // Any exception in the lookup, such as an index past the end or a null list, is logged and
        // gives null.
        try {
            String itemId = assessment.itemIds.get(questionIndex);
            boolean isFound = false;
            int index = 0;
            // index counts the outer iterations, so get(index) returns the question whose id list
            // held the match. Ids are compared ignoring case.
            for (ChallengingQuestionDetails question : assessment
                    .getChallengingQuestionList()) {
                // Stop once a match was found.
                if (isFound) {
                    break;
                }
                List<String> questionIds = question.getQuestionIds();
                for (String id : questionIds) {
                    if (id
                            .equalsIgnoreCase(itemId)) {
                        isFound = true;
                        challengingQuestionDetails = assessment
                                .getChallengingQuestionList()
                                .get(index);
                        break;
                    }
                }
                index++;
            }
        } catch (Exception e) {
            AddLogger.error(TAG, e.toString());
        }
        return challengingQuestionDetails;
    }

    /**
     * Stores the input state of the current part on the assessment.
     */
    private void copyPartStates(AssessmentQuestionsResponse questionsResponse,
            CiteAssessment assessment) {
        // Copies the input state of the part whose id equals the reply's current part, ignoring
        // case, onto the assessment. If several parts match, the last one wins; if none match, the
        // assessment keeps its old state.
        State questionState = questionsResponse.getState();
        if (null != questionState) {
            ArrayList<Part> parts = questionState.getParts();
            if (null != parts) {
                for (Part part : parts) {
                    if (null != part.getId()) {
                        // The parameter named assessment shadows the field; callers pass the field
                        // itself.
                        if (part.getId()
                                .equalsIgnoreCase(questionState.getCurrentPart())) {
                            assessment.setState(part.getInputState());
                        }
                    }
                }
            }
        }
    }

    /**
     * Re-orders the items so that each media item is followed by one of the other items,
     * taken in reverse order.
     */
    private List<SingleDisplayItem> reorderMediaItems(List<SingleDisplayItem> displayItems) {
        // Items are split into type 4 entries that carry media, and all others; the others are
        // then reversed and placed one after each media item.
        List<SingleDisplayItem> mediaItems = new ArrayList<>();
        List<SingleDisplayItem> otherItems = new ArrayList<>();
        List<SingleDisplayItem> items = new ArrayList<>();
        try {
            for (int i = 0; i < displayItems.size(); i++) {
                // Only the first data entry of each item decides its group, so an item with an
                // empty data list throws and sends control to the catch below.
                AssessmentData item = displayItems.get(i).getAssessmentDataList()
                        .get(0);
                // A type 4 entry without media items is grouped with the others.
                if (item.getAssessmentType() == 4) {
                    if (item.getMediaItems() != null && item.getMediaItems().size() > 0) {
                        mediaItems.add(displayItems.get(i));
                    } else {
                        otherItems.add(displayItems.get(i));
                    }
                } else {
                    otherItems.add(displayItems.get(i));
                }
            }
            // Example: [M1, A, M2, B, C], where M1 and M2 hold media, gives others reversed as [C,
            // B, A], then M1, C, M2, B, followed by the leftover A, which is [M1, C, M2, B, A].
            Collections.reverse(otherItems);
            for (int j = 0; j < mediaItems.size(); j++) {
                items.add(mediaItems.get(j));
                if (j < otherItems.size()) {
                    items.add(otherItems.get(j));
                }
            }
            // Others beyond the number of media items are appended in their reversed order.
            for (int j = mediaItems.size(); j < otherItems.size(); j++) {
                items.add(otherItems.get(j));
            }
            displayItems = items;
        } catch (Exception e) {
            // On any failure the input list is reversed in place and returned, which is the same
            // order buildPartItems uses when no media items exist.
            Collections.reverse(displayItems);
        }
        return displayItems;
    }

    /**
     * Fetches the correct answer of a previous attempt as one Part, then rebuilds the cards for
     * the given parts plus that answer. It is called from fetchPreviousAttempts when a completed
     * part was not correct.
     */
    private void loadPreviousAnswers(ArrayList<Part> parts) {
        if (assessment != null) {
            view.setSubmitEnabled(true);
            dispose(disposables, previousAttemptsDisposable);
            Observable<Part> apiRequest;
            // The item id list only serves as a bounds check here; the request uses the
            // interactive id and the activity id.
            if (assessment.itemIds != null && assessment.itemIds.size() > questionIndex) {
                if (assessment.getPlatformType() != null && PlanType.GLP
                        .equals(assessment.getPlatformType())) {
                    // The same platform split as the other requests: GLP goes to the ACS service,
                    // and everything else goes to the assessment service.
                    apiRequest = AssessmentManager.getInstance().getAcsApiService()
                            .fetchPreviousAttemptCorrectAnswer(assessment.attemptId,
                                    assessment.getInteractiveId(), activityId);
                } else {
                    apiRequest = AssessmentManager.getInstance().getCiteAssessmentService()
                            .fetchPreviousAttemptCorrectAnswer(assessment.attemptId,
                                    assessment.getInteractiveId(), activityId);
                }
                previousAttemptsDisposable = apiRequest
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new ResultObserver<Part>() {

                            @Override
                            public void onNext(Part item) {
                                // The returned Part is appended to the earlier parts in
                                // processPartsAsync, which makes it the last card and the one
                                // marked as the correct-answer card.
                                if (item != null && view.isFinished()) {
                                    processPartsAsync(parts, item);
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                if (view.isFinished()) {
                                    view.setSubmitEnabled(false);
                                    try {
                                        view.showServerError(toServerError(t));
                                    } catch (Exception e) {
                                        AddLogger.debug(TAG, e.getMessage());
                                    }
                                }
                            }
                        });

                disposables.add(previousAttemptsDisposable);
            }
        }
    }

    /**
     * Builds a save or submission body from the user's state held in the items, for items that are
     * not yet fully answered. saveAnswers and saveAndNavigate use it when they have no AnswerData.
     */
    private PostBodyRequest buildRequestFromItems(DisplayItems displayItems, String type) {
        PostBodyRequest bodyRequest = new PostBodyRequest();
        if (displayItems != null) {
            List<SingleDisplayItem> items = displayItems.getDisplayItems();
            if (items != null && !items.isEmpty()) {
                // Any type other than "submission", compared ignoring case, is sent as "save". The
                // match is done by calling equalsIgnoreCase on type, so type must not be null.
                if (type.equalsIgnoreCase("submission")) {
                    bodyRequest.setType("submission");
                } else {
                    bodyRequest.setType("save");
                }
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    SingleDisplayItem singleDisplayItem = items.get(i);
                    List<AssessmentData> assessmentDataList = singleDisplayItem.assessmentDataList;
                    // Items whose data entries are all answered are skipped, so already graded
                    // parts are not sent again.
                    if (!AssessmentItemView.isAllAnswered(assessmentDataList)) {
                        List<String> interactiveIds = singleDisplayItem.getInteractiveIds();
                        for (AssessmentData data : assessmentDataList) {
                            switch (data.getAssessmentType()) {
                                case 1:
                                case 2:
                                case 3:
                                    addItemContent(interactiveIds, singleDisplayItem,
                                            bodyRequest);
                                    break;
                                case 21:
                                    addItemContent(interactiveIds, singleDisplayItem,
                                            bodyRequest);
                                    break;
                                case 7:
                                    // Accounting tables are not sent from here; other tables are
                                    // serialized cell by cell.
                                    if (!((TableData) data).isAccountingTable()) {
                                        addTableContentItems(data, bodyRequest);
                                    }
                                    break;
                                case 5:
                                    addItemContent(interactiveIds, singleDisplayItem,
                                            bodyRequest);
                                    break;
                                case 20:
                                    addItemContent(interactiveIds, singleDisplayItem,
                                            bodyRequest);
                                    break;
                                case 23:
                                    addItemContent(interactiveIds, singleDisplayItem,
                                            bodyRequest);
                                    break;

                                case 24:
                                    addItemContent(interactiveIds, singleDisplayItem,
                                            bodyRequest);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
        }
        return bodyRequest;
    }

    /**
     * Adds the user's answers for the item's interactions to the request.
     */
    private void addItemContent(List<String> interactiveIds, SingleDisplayItem singleDisplayItem,
            PostBodyRequest bodyRequest) {
        // The body of this method sends nothing when the item has no interactive ids or no data
        // entries. A data entry with no quiz feedback map is skipped for every id.
        List<AssessmentData> assessmentDataList = singleDisplayItem.assessmentDataList;
        if (interactiveIds != null && !interactiveIds.isEmpty()) {
            if (!assessmentDataList.isEmpty()) {
                ArrayList<Object> contentItems = new ArrayList<>();
                for (AssessmentData data : assessmentDataList) {
                    HashMap<String, FeedBack> feedBackHashMap = data.getQuizFeedBackHashMap();
                    // Types 2 and 3 add one content item per interactive id. The other handled
                    // types stop after the first id through the break at the end of this loop.
                    for (String id : interactiveIds) {
                        // A missing feedback map means no content item is added for this data
                        // entry.
                        if (feedBackHashMap == null) {
                            continue;
                        }
                        FeedBack fb = feedBackHashMap.get(id);
                        int type = data.getAssessmentType();
                        // A fill-in entry that has components resolves its type per id, so one
                        // entry can yield text entries and inline choices mixed together.
                        if (3 == type && !data.getFibFrComponents()
                                .isEmpty()) {
                            type = AssessmentContentRenderer.findInteractionTypeForId(id,
                                    data.getFibFrComponents());
                        }
                        switch (type) {
                            case 1:
                                // The selected choice ids are sent under the data entry's id, not
                                // under the interactive id. No selection is sent as an empty list.
                                McqData mcqData = (McqData) data;
                                ArrayList<String> choiceSelection = new ArrayList<>();
                                if (mcqData.getChoices() != null) {
                                    for (Choice choice : mcqData.getChoices()) {
                                        if (choice.isSelected()) {
                                            choiceSelection.add(choice.getId());
                                        }
                                    }
                                }
                                SubmissionContentItem contentItem = new SubmissionContentItem();
                                // MCQ uses data.getId() while the fill-in cases use the
                                // interactive id.
                                contentItem.setId(data.getId());
                                contentItem.setType("multipleChoiceInteraction");
                                if (!choiceSelection.isEmpty()) {
                                    contentItem.setUserSelection(choiceSelection);
                                } else {
                                    contentItem.setUserSelection(new ArrayList<String>());
                                }
                                contentItems.add(contentItem);
                                break;
                            case 2:
                                SubmissionContentItem fibInteractionData = new SubmissionContentItem();
                                fibInteractionData.setId(id);
                                fibInteractionData.setType("textEntryInteraction");
                                fibInteractionData.setAccessible(false);
                                fibInteractionData.setCheckParens(true);
                                fibInteractionData.setRowsFilled(false);
                                // Without feedback for this id the entry is sent as an empty
                                // response.
                                if (fb != null) {
                                    fibInteractionData.setUserResponse(
                                            !TextUtils.isEmpty(fb.getUserResponse())
                                                    ? fb.getUserResponse() : "");

                                } else {
                                    fibInteractionData.setUserResponse("");
                                }
                                contentItems.add(fibInteractionData);
                                // continue moves on to the next interactive id, so each id of a
                                // text-entry entry gets its own item.
                                continue;
                            case 3:
                                SubmissionContentItem contentItemData = new SubmissionContentItem();
                                contentItemData.setId(id);
                                contentItemData.setType("inlineChoiceInteraction");
                                if (fb != null) {
                                    ArrayList<String> choicesInteractiveSelection = new ArrayList<>();
                                    // The chosen option's index id is sent as a one-element list,
                                    // and an empty id gives an empty list.
                                    if (!TextUtils.isEmpty(fb.getUserIndexId())) {
                                        choicesInteractiveSelection.add(fb.getUserIndexId());
                                    }
                                    contentItemData.setUserSelection(choicesInteractiveSelection);
                                } else {
                                    contentItemData.setUserSelection(new ArrayList<String>());
                                }
                                contentItems.add(contentItemData);
                                // continue moves on to the next interactive id, the same as for
                                // text entry.
                                continue;
                            case 5:
                                SubmissionContentItem sdGrapher = new SubmissionContentItem();
                                sdGrapher.setId(id);
                                sdGrapher.setType("sdGrapherInteraction");
                                // The drawn objects string is passed on as it is when it is
                                // non-empty; otherwise an empty list is sent.
                                if (!TextUtils.isEmpty(((GraphData) data).getSdGraphDrawnObjects())) {
                                    sdGrapher
                                            .setGraphObjects(((GraphData) data).getSdGraphDrawnObjects());
                                } else {
                                    sdGrapher.setGraphObjects(new ArrayList<>());
                                }
                                contentItems.add(sdGrapher);
                                break;
                            case 20:
                                XYCursorSubmissionContent xYCursor = new XYCursorSubmissionContent();
                                xYCursor.setId(id);
                                xYCursor.setType("xycursor");
                                // The drawn objects are stored as a JSON string and parsed here
                                // with Gson into JsonObject. An exception from the parse is not caught in
                                // this method.
                                if (!TextUtils.isEmpty(((GraphData) data).getSdGraphDrawnObjects())) {
                                    Gson gson = new Gson();
                                    xYCursor.setUserResponse(gson.fromJson(((GraphData) data).getSdGraphDrawnObjects(),
                                            JsonObject.class));
                                } else {
                                    xYCursor.setUserResponse(new ArrayList<>());
                                }
                                contentItems.add(xYCursor);
                                break;
                            case 23:
                                // Matching builds one input per bin that has content type "bin"
                                // and a user choice not equal to -1.
                                MatchingData matchingData = (MatchingData) data;
                                List<MatchingContentItem.MatchingInputs> inputsList = new ArrayList<>();
                                SparseArray<ArrayList<MatchingBins>> parentBins = matchingData
                                        .getMatchingBins();
                                if (parentBins != null) {
                                    // SparseArray.get takes a key, not a position, so this loop
                                    // reads the keys 0 through size()-1.
                                    for (int pos = 0; pos < parentBins.size(); pos++) {
                                        ArrayList<MatchingBins> matchingBins = parentBins.get(pos);
                                        for (MatchingBins bin : matchingBins) {
                                            if (bin.getContentType() != null && bin.getContentType()
                                                    .equalsIgnoreCase("bin") &&
                                                    -1 != bin.getUserSelectedChoiceIndex()) {
                                                MatchingContentItem.MatchingInputs inputs = new MatchingContentItem.MatchingInputs();
                                                inputs.setBinIdRef(bin.getId());
                                                ArrayList<Integer> choiceIndexes = new ArrayList<>();
                                                choiceIndexes.add(bin.getUserSelectedChoiceIndex());
                                                inputs.setChoiceIndexes(choiceIndexes);
                                                inputsList.add(inputs);
                                            }
                                        }
                                    }
                                }

                                // The matching item uses the data entry's id and the type
                                // "matching". An empty input list is sent as an empty array.
                                MatchingContentItem mcqContentItem = new MatchingContentItem();
                                mcqContentItem.setId(data.getId());
                                mcqContentItem
                                        .setType("matching");
                                if (!inputsList.isEmpty()) {
                                    mcqContentItem.setUserResponse(inputsList);
                                } else {
                                    mcqContentItem.setUserResponse(new ArrayList<>());
                                }
                                contentItems.add(mcqContentItem);
                                break;
                            case 24:
                                MatchingContentItem mcqMatchingItem = new MatchingContentItem();
                                mcqMatchingItem.setId(data.getId());
                                mcqMatchingItem.setType("sorting");
                                MatchingData matchingListData = (MatchingData) data;
                                List<MatchingContentItem.MatchingInputs> inputsListContent = new ArrayList<>();
                                // The sorting variant reads the flat bin list, and each bin sends
                                // all of its selected indexes.
                                List<MatchingBins> matchingBinsListData = matchingListData.getBins();
                                if (matchingBinsListData != null) {
                                    for (MatchingBins singleBin : matchingBinsListData) {
                                        ArrayList<Integer> choiceSelectedIndexes = singleBin
                                                .getUserSelectedChoiceIndexes();
                                        // Bins with nothing selected are left out of the response.
                                        if (choiceSelectedIndexes.size() > 0) {
                                            MatchingContentItem.MatchingInputs inputs = new MatchingContentItem.MatchingInputs();
                                            inputs.setBinIdRef(singleBin.getId());
                                            inputs.setChoiceIndexes(singleBin.getUserSelectedChoiceIndexes());
                                            inputsListContent.add(inputs);
                                        }
                                    }
                                }
                                if (!inputsListContent.isEmpty()) {
                                    mcqMatchingItem.setUserResponse(inputsListContent);
                                } else {
                                    mcqMatchingItem.setUserResponse(new ArrayList<>());
                                }
                                contentItems.add(mcqMatchingItem);
                                break;
                            default:
                                continue;
                        }
                        // Reached only after the break cases 1, 5, 20, 23 and 24. It leaves the id
                        // loop, so for example a type 1 entry with ids [x, y] yields one MCQ item,
                        // while a type 2 entry with ids [x, y] yields two text-entry items.
                        break;
                    }
                }
                bodyRequest.setContentItems(contentItems);
            }
        }

    }

    /**
     * Counts the type 1 and type 3 entries of an item. For example, types [1, 3] give true, types
     * [1, 2] give false, and a null list gives false.
     */
    private boolean hasMultipleGradableParts(final SingleDisplayItem singleDisplayItem) {
        final List<AssessmentData> list = singleDisplayItem.assessmentDataList;
        if (list != null) {
            int count = 0;
            for (AssessmentData sourceData : list) {
                switch (sourceData.getAssessmentType()) {
                    case 1:
                    case 3:
                        count += 1;
                        break;
                    default:
                        break;
                }
            }
            return count > 1;
        }
        return false;
    }

    /**
     * Returns whether the last part of the response state is completed.
     */
    private boolean isAllPartsCompleted(JsonElement response) {
        // Parses the reply with the assessment's stored content type, or with an empty hint, and
        // reads the state of whichever of the two response shapes it produced.
        Object citeItem = AssessmentContentRenderer.parseAssessmentQuestions(response, (assessment != null
                && assessment.getQuestionContentType()
                != null) ? assessment.getQuestionContentType() : "");

        State state = null;
        if (citeItem instanceof PufAssessmentQuestionsResponse) {
            PufAssessmentQuestionsResponse item = (PufAssessmentQuestionsResponse) citeItem;
            state = item.getState();
        }

        if (citeItem instanceof AssessmentQuestionsResponse) {
            AssessmentQuestionsResponse item = (AssessmentQuestionsResponse) citeItem;
            state = item.getState();
        }
        boolean isCompleted = false;
        if (null != state) {
            ArrayList<Part> parts = state.getParts();
            if (null != parts && !parts.isEmpty()) {
                // Each pass overwrites the result, so only the last part decides. For example,
                // [completed, paused] gives false, and [paused, completed] gives true.
                for (Part part : parts) {
                    isCompleted = null != part && STATUS_COMPLETE
                            .equalsIgnoreCase(part.getInputState());
                }
            }
        }

        return isCompleted;
    }

    /**
     * Finds the first part whose id equals partId, ignoring case, and reports whether that part is
     * paused. A null partId never matches, and any reply that is not pre-puf gives false.
     */
    private boolean isPartPaused(final String partId, final Object citeItem) {
        if (citeItem instanceof AssessmentQuestionsResponse) {
            final AssessmentQuestionsResponse item = (AssessmentQuestionsResponse) citeItem;
            if (item.getState() != null) {
                final List<Part> parts = item.getState().getParts();
                if (parts != null) {
                    for (Part part : parts) {
                        // The search stops at the first matching id; later parts with the same id
                        // are not checked.
                        if (part.getId() != null && part.getId().equalsIgnoreCase(partId)) {
                            return STATUS_PAUSED.equalsIgnoreCase(part.getInputState());
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * True when any completed part has a correctness value other than "correct", compared ignoring
     * case. For example, completed with "incorrect" gives true, completed with null gives false,
     * and paused with "incorrect" gives false.
     */
    private Boolean hasIncorrectCompletedPart(ArrayList<Part> parts) {
        for (Part part : parts) {
            if (STATUS_COMPLETE.equalsIgnoreCase(part.getInputState())) {
                if (part.getCorrectness() != null
                        && !part.getCorrectness().equalsIgnoreCase("correct")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Exact, case-sensitive match against the two spellings "complete" and "completed"; null items
     * give false.
     */
    private boolean isItemCompleted(DisplayItems items) {
        return items != null && ("complete"
                .equals(items.getTdxState()) || "completed"
                .equals(items.getTdxState()));
    }

    /**
     * Stores the current part's state on the assessment, then builds the items as a learning aid
     * outside review mode.
     */
    private ObservableSource<DisplayItems> mapLearningAidResponse(final AssessmentQuestionsResponse response)
            throws Exception {
        copyPartStates(response, assessment);
        final DisplayItems items = AssessmentDisplayBuilder
                .buildDisplayItems(response, true, false, activityId);
        return Observable.just(items);
    }

    /**
     * Same steps as mapLearningAidResponse. The stored state later decides the type that
     * continueLearningAid sends.
     */
    private ObservableSource<DisplayItems> mapContinueResponse(final AssessmentQuestionsResponse response)
            throws Exception {
        copyPartStates(response, assessment);
        final DisplayItems items = AssessmentDisplayBuilder
                .buildDisplayItems(response, true, false, activityId);
        return Observable.just(items);
    }

    /**
     * Appends the fetched part, when there is one, and rebuilds the cards from the stored
     * displayItems. Any exception, including one from removing a first item when the list is
     * empty, is returned as an error source.
     */
    private ObservableSource<DisplayItems> addPartAndBuild(final Part part, final ArrayList<Part> parts)
            throws Exception {
        try {
            if (part != null) {
                parts.add(part);
            }
            // Drop the first display item before building the part items.
            displayItems.getDisplayItems().remove(0);
            // A non-null part turns on the correct-answer card, which then becomes the card of the
            // last part in the list.
            final DisplayItems items = buildPartItems(parts, displayItems, part != null);
            return Observable.just(items);
        } catch (Exception e) {
            return Observable.error(e);
        }
    }

    /**
     * Error hook for processPartsAsync; it only turns off the submit control.
     */
    private void onPartError(Throwable throwable) throws Exception {
        view.setSubmitEnabled(false);
        String message = throwable.getMessage();
    }

    /**
     * Turns off the submit control and shows the rebuilt cards.
     */
    private void onPartLoaded(DisplayItems items) throws Exception {
        view.setSubmitEnabled(false);
        view.showDisplayItems(items);
    }

    /**
     * Pairs the items mapped from a reply with the raw JSON. The save wrappers leave items null,
     * and submit handlers read response to check part completion.
     */
    static class AssessmentResult {

        DisplayItems items;
        JsonElement response;

        AssessmentResult(final DisplayItems items, final JsonElement response) {
            this.items = items;
            this.response = response;
        }
    }

    /**
     * Carries the raw save reply used by saveAndNavigate, with no items.
     */
    private static ObservableSource<AssessmentResult> wrapPartResponse(JsonElement response) throws Exception {
        return Observable.just(new AssessmentResult(null, response));
    }

    /**
     * Carries the raw save reply used by saveAnswers, with no items.
     */
    private static ObservableSource<AssessmentResult> wrapSaveResponse(JsonElement response) throws Exception {
        return Observable.just(new AssessmentResult(null, response));
    }

    /**
     * Applies a submit reply to the submitted items, using the assessment's learning-aid flag, its
     * content type and its previous-attempt flag. The id becomes the attempt id when the reply
     * lacks one.
     */
    private ObservableSource<AssessmentResult> mapSubmitResponse(final DisplayItems displayItems, final String id,
            JsonElement response) throws Exception {
        return Observable
                .just(new AssessmentResult(applyResponseToItems(response, displayItems,
                        assessment.isFromLearningAid(), id,
                        assessment.getQuestionContentType(),
                        assessment.isPreviousAttemptActivity()), response));
    }

    /**
     * Applies a multi-part reply using the asset's content type, its previous-attempts flag and
     * its activity id as the fallback attempt id. The learning-aid flag is always false here.
     */
    private ObservableSource<AssessmentResult> mapMultiPartResponse(final DisplayItems displayItems,
            final AssignmentAsset assignmentAsset, JsonElement response) throws Exception {
        return Observable
                .just(new AssessmentResult(applyResponseToItems(response, displayItems,
                        false, assignmentAsset.getActivityId(),
                        assignmentAsset.getQuestionContentType(),
                        assignmentAsset.isPreviousAttemptsActivity()), response));
    }

    /**
     * Try-similar goes through the attempt endpoint in loadAttemptQuestion, not through the
     * regular question fetch.
     */
    private void trySimilarQuestion() {
        view.setSubmitEnabled(true);
        loadAttemptQuestion();
    }

    /**
     * Clears the screen, then loads the question at questionIndex. Instructors first look up the
     * challenging question that holds the current item.
     */
    private void loadCurrentQuestion() {
        view.setSubmitEnabled(true);
        view.showEmptyState();
        // A null assessment takes the else branch and calls hideLoading, which returns early once
        // it sees the null.
        if (assessment != null && assessment.isInstructor()) {
            final ChallengingQuestionDetails question = findChallengingQuestion();
            if (question != null) {
                // With no attempt id on the challenging question, the summary is fetched instead
                // of the question. If no challenging question holds the item, nothing is loaded.
                if (TextUtils.isEmpty(question.getAttemptId())) {
                    fetchAssessmentSummary(question.getAssessmentId(), question.getPolicyUrl());
                } else {

                    // The attempt id from the challenging question replaces the assessment's own
                    // before the fetch, so the question is read from that attempt.
                    assessment.setAttemptId(question.getAttemptId());
                    hideLoading();
                }
            }
        } else {
            hideLoading();
        }
    }

    @Override
    public void onResume() {

    }

    /**
     * Submits the whole attempt with an empty SubmitAssessment body. It is reached from onPause or
     * saveAnswers on the last quiz question.
     */
    private void submitQuiz() {
        if (assessment != null) {
            view.setSubmitEnabled(true);
            dispose(disposables, submitQuizDisposable);
            // The body is sent with no fields set.
            SubmitAssessment body = new SubmitAssessment();
            Observable<JsonElement> apiRequest;
            if (assessment.getPlatformType() != null && PlanType.GLP
                    .equals(assessment.getPlatformType())) {
                apiRequest = AssessmentManager.getInstance().getAcsApiService()
                        .submitAssessment(assessment.attemptId, body);
            } else {
                apiRequest = AssessmentManager.getInstance().getCiteAssessmentService()
                        .submitAssessment(assessment.attemptId, body);
            }
            submitQuizDisposable = apiRequest
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new ResultObserver<JsonElement>() {
                        @Override
                        public void onNext(JsonElement response) {
                            if (view.isFinished()) {
                                view.setSubmitEnabled(false);
                                // After a successful submit every subscription of the presenter is
                                // handed to dispose.
                                CiteAssessmentPresenter.this.dispose(disposables);
                                view.dismissLoading();
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            if (view.isFinished()) {
                                view.setSubmitEnabled(false);
                                try {
                                    view.showServerError(toServerError(t));
                                } catch (Exception e) {
                                    AddLogger.debug(TAG, e.getMessage());
                                }
                            }
                            // Runs whether or not the error was shown, so the presenter's
                            // subscriptions are handed to dispose after any failed submit.
                            CiteAssessmentPresenter.this.dispose(disposables);
                        }
                    });
            disposables.add(submitQuizDisposable);
        }
    }

    /**
     * Builds the request body from the collected AnswerData, choosing one mapper per answer by
     * whichever of its fields is set, checked in a fixed order. All resulting content items go
     * into one list.
     */
    private PostBodyRequest buildAnswerRequest(ArrayList<AnswerData> answerData,
            String answerSubmitType, DisplayItems items) {

        PostBodyRequest bodyRequest = new PostBodyRequest();
        boolean isLearningAidSkip = false;
        // Types are matched ignoring case, so "GiveUp" is sent as "giveup". Any unknown value, for
        // example "save", is sent as "save".
        if (answerSubmitType.equalsIgnoreCase("submission")) {
            bodyRequest.setType("submission");
        } else if (answerSubmitType.equalsIgnoreCase("giveup")) {
            bodyRequest.setType("giveup");
        } else if (answerSubmitType.equalsIgnoreCase("learningAidSkip")) {
            bodyRequest.setType("learningAidSkip");
            isLearningAidSkip = true;
        } else {
            bodyRequest.setType("save");
        }
        ArrayList<Object> contentItems = new ArrayList<>();
        // A null or empty answer list still produces a body with an empty content list.
        if (answerData != null && answerData.size() > 0) {
            for (AnswerData answerData1 : answerData) {
                if (answerData1 != null) {
                    // The answer list is cast to the check-answer input type; each later branch
                    // reads its own typed list instead.
                    ArrayList<CheckAnswerRequest.Inputs> list = (ArrayList<CheckAnswerRequest.Inputs>) answerData1
                            .getAnswerList();
                    // More than one check-answer input always goes to the bulk builder. A single
                    // input falls through to the type-specific branches below.
                    if (list != null && !list.isEmpty() && list.size() > 1) {
                        contentItems.addAll(AssessmentFeedbackMapper.buildCheckAnswerSubmissions(
                                list, items, isLearningAidSkip));
                    } else if (answerData1.getRawData() instanceof McqAnswerData) {
                        // The MCQ builder runs first, and a null result adds nothing for this
                        // answer.
                        Object mcqContentItem = AssessmentFeedbackMapper.buildMcqSubmission(
                                (McqAnswerData) answerData1.getRawData());
                        if (mcqContentItem != null) {
                            // An MCQ that already has feedback and also has check-answer inputs is
                            // sent through the check-answer builder instead of the plain MCQ item.
                            if (((McqAnswerData) answerData1.getRawData()).getFeedBackHashMap() != null &&
                                    !((McqAnswerData) answerData1.getRawData()).getFeedBackHashMap()
                                            .isEmpty() && list != null && !list.isEmpty()) {
                                contentItems.addAll(AssessmentFeedbackMapper.buildCheckAnswerSubmissions(
                                        list, items, isLearningAidSkip));
                            } else {
                                contentItems.add(mcqContentItem);
                            }
                        }
                    } else if (answerData1.getMatchingAnswerList() != null) {
                        // Matching, graph, accounting, vocab and code input are tried in this
                        // order; the first non-null list wins, and later ones are ignored.
                        Object matchingContentItem = AssessmentFeedbackMapper.buildMatchingSubmission(items,
                                answerData1);
                        if (matchingContentItem != null) {
                            contentItems.add(matchingContentItem);
                        }
                    } else if (answerData1.getGraphAnswerList() != null) {
                        Object submissionContentItem = AssessmentFeedbackMapper.buildGraphSubmission(
                                answerData1);
                        if (submissionContentItem != null) {
                            contentItems.add(submissionContentItem);
                        }
                    } else if (answerData1.getAccountTableAnswerList() != null) {
                        // New-line mode is on only when the last data entry of the last item is a
                        // table whose id equals the answer's last input id and whose mode is
                        // "nextline", ignoring case.
                        boolean isNewLineMode = false;
                        if (items.getDisplayItems().size() > 0) {
                            SingleDisplayItem singleDisplayItem = items.getDisplayItems()
                                    .get(items.getDisplayItems().size() - 1);
                            if (singleDisplayItem.assessmentDataList.size() > 0) {
                                AssessmentData data1 = singleDisplayItem.assessmentDataList
                                        .get(singleDisplayItem.assessmentDataList.size() - 1);
                                String interactiveId = "";
                                // The loop keeps the last input id. For example, inputs with ids
                                // [a, b] give "b".
                                for (AccountTableCheckAnswerRequest.Inputs inputs : answerData1
                                        .getAccountTableAnswerList()) {
                                    interactiveId = inputs.getId();
                                }

                                // The id must be non-empty and must be a TableData before the mode
                                // is compared.
                                if (data1 instanceof TableData && !TextUtils.isEmpty(data1.getId())) {
                                    if (data1.getId().equals(interactiveId) &&
                                            ((TableData) data1).getNewLineMode()
                                                    .equalsIgnoreCase("nextline")) {
                                        isNewLineMode = true;
                                    }
                                }
                            }
                        }
                        // The accounting builder gets the mode flag computed above; a null result
                        // adds nothing.
                        Object submissionContentItem = AssessmentFeedbackMapper.buildAccountingTableSubmission(
                                answerData1, isNewLineMode);
                        if (submissionContentItem != null) {
                            contentItems.add(submissionContentItem);
                        }

                    } else if (answerData1.getVocabAnswerList() != null) {
                        Object submissionContentItem = AssessmentFeedbackMapper.buildVocabSubmission(
                                answerData1);
                        if (submissionContentItem != null) {
                            contentItems.add(submissionContentItem);
                        }
                    } else if (answerData1.getCodeInputRequestItem() != null) {
                        // Code input may give several content items, which are all added.
                        contentItems.addAll(AssessmentFeedbackMapper.buildCodeInputSubmissions(
                                answerData1));
                    } else {
                        // Any answer without a recognized list goes to the general builder, which
                        // also receives the learning-aid-skip flag.
                        contentItems.addAll(AssessmentFeedbackMapper.buildAnswerSubmissions(answerData1,
                                items, isLearningAidSkip));
                    }

                }
            }

        }
        bodyRequest.setContentItems(contentItems);
        return bodyRequest;
    }

    /**
     * Builds one card for each pair of part and cloneable data entry. Each card holds a copy of
     * that entry with the part's feedback applied to the source item, and the cards are then
     * reversed or, when media exist, interleaved.
     */
    private DisplayItems buildPartItems(ArrayList<Part> parts, DisplayItems items,
            boolean addLastCard) {
        DisplayItems displayItems = new DisplayItems();
        List<SingleDisplayItem> displayItemList = new ArrayList<>();
        List<SingleDisplayItem> singleItems = items.getDisplayItems();
        // With no parts the result is an empty DisplayItems with no list set.
        if (parts.size() > 0) {
            for (int i = 0; i < parts.size(); i++) {
                Part part = parts.get(i);
                if (part != null) {
                    // The inner loops walk every stored item for every part, so two parts and one
                    // item with one cloneable entry give two cards.
                    for (int j = 0; j < singleItems.size(); j++) {
                        SingleDisplayItem option = singleItems.get(j);
                        if (option != null) {
                            // Try-again is turned off on the source item before its part feedback
                            // is applied.
                            option.setTryAgainEnabled(false);
                            // prevData is reset for each display item and clonedData for each
                            // entry. Entries that are not cloned are kept in prevData. The last of
                            // them is placed ahead of the clone in every card built afterwards for
                            // this item.
                            AssessmentData clonedData = null;
                            AssessmentData prevData = null;
                            // Each data entry of the item is handled in list order, so an uncloned
                            // entry placed before a cloned one is kept as its leading entry.
                            for (AssessmentData data : option.getAssessmentDataList()) {
                                if (data != null) {
                                    // Reset per entry, so a non-null value below always means this
                                    // entry was cloned.
                                    clonedData = null;
                                    switch (data.getAssessmentType()) {
                                        case 1:
                                            // The feedback call below changes the source item, and
                                            // the copy made further down reads from that changed
                                            // source.
                                            McqData mcqData = new McqData();
                                            List<Choice> list = ((McqData) data)
                                                    .getChoices();
                                            if (list != null && !list.isEmpty()) {
                                                for (int k = 0; k < list.size(); k++) {
                                                    // Previous selections on the source choices are
                                                    // cleared before this part's answer is applied.
                                                    list.get(k).setSelected(false);
                                                }
                                            }
                                            AssessmentFeedbackMapper.applyMcqPart(option, part);
                                            clonedData = mcqData;
                                            break;
                                        case 28:
                                            VocabData vocabData = new VocabData();
                                            clonedData = vocabData;
                                            // The vocab mapper receives true as its last argument
                                            // here, the same as the graph mapper below.
                                            AssessmentFeedbackMapper.applyVocabPart(option, part, true);
                                            break;
                                        case 23:
                                            MatchingData itemData = new MatchingData();
                                            clonedData = itemData;
                                            AssessmentFeedbackMapper.applyMatchingPart(option, part);
                                            break;
                                        case 24:
                                            MatchingData data1 = new MatchingData();
                                            clonedData = data1;
                                            AssessmentFeedbackMapper.applyListMatchingPart(option, part);
                                            break;
                                        case 2:
                                        case 3:
                                            FibFrData fibFrData = new FibFrData();
                                            clonedData = fibFrData;
                                            AssessmentFeedbackMapper.applyAssessmentPart(option, part, data);
                                            break;
                                        case 4:
                                            // A type 4 entry gives a card only when it is not the
                                            // problem-statement media and some of its media items
                                            // belong to this part.
                                            if (!data.isProblemStatementMediaItem()
                                                    && data.getMediaItems() != null) {
                                                ArrayList<MediaItem> mediaItems = new ArrayList<>();
                                                for (MediaItem item : data.getMediaItems()) {

                                                    // Media items match the part by exact id, and those
                                                    // without a part id are skipped.
                                                    if (part.getId() != null
                                                            && item.getPartId() != null
                                                            && part.getId()
                                                            .equals(item.getPartId())) {
                                                        switch (item.getType()) {
                                                            case "xygraph":
                                                                MediaItem xygraph = new MediaItem();
                                                                xygraph.setType(
                                                                        item.getType());
                                                                xygraph.setId(item.getId());
                                                                xygraph.setSource(
                                                                        item.getSource());
                                                                xygraph.setPartId(
                                                                        item.getPartId());
                                                                mediaItems.add(xygraph);
                                                                break;
                                                            case "audio":
                                                                MediaItem audio = new MediaItem();
                                                                audio.setId(item.getId());
                                                                audio.setType(item.getType());
                                                                audio.setSource(
                                                                        item.getSource());
                                                                audio.setPartId(
                                                                        item.getPartId());
                                                                mediaItems.add(audio);
                                                                break;
                                                            case "table":
                                                                MediaItem table = new MediaItem();
                                                                table.setId(item.getId());
                                                                table.setType(item.getType());
                                                                table.setTableData(
                                                                        item.getTableData());
                                                                table.setPartId(
                                                                        item.getPartId());
                                                                mediaItems.add(table);
                                                                break;
                                                            default:
                                                                break;
                                                        }
                                                    }
                                                }
                                                // Only media of the types xygraph, audio and table
                                                // are copied; if none matched, the entry is not
                                                // cloned and becomes the leading entry of later
                                                // cards.
                                                if (mediaItems.size() > 0) {
                                                    AssessmentData mediaData = new AssessmentData();
                                                    mediaData.setMediaItems(mediaItems);
                                                    mediaData.setAssessmentType(
                                                            data.getAssessmentType());
                                                    clonedData = mediaData;
                                                    // Once a media card exists, the final ordering uses
                                                    // reorderMediaItems.
                                                    hasMediaItems = true;
                                                }
                                            }
                                            break;
                                        // The table mapper writes this part's feedback to the
                                        // source item before the copy below reads it.
                                        case 7:
                                            TableData tableData = new TableData();
                                            clonedData = tableData;
                                            AssessmentFeedbackMapper.applyTablePart(option, part);
                                            break;
                                        case 5:
                                        case 20:
                                            // 20 maps to xycursor and 5 to sdGrapherInteraction,
                                            // the same pair applyResponseToItems uses.
                                            String interactionType =
                                                    20 == data.getAssessmentType()
                                                            ? "xycursor"
                                                            : "sdGrapherInteraction";
                                            GraphData graphData = new GraphData();
                                            clonedData = graphData;
                                            AssessmentFeedbackMapper.applyGraphPart(option, part, interactionType, true);
                                            break;
                                        case 25:
                                            CodeInputData codeInputData = new CodeInputData();
                                            clonedData = codeInputData;
                                            AssessmentFeedbackMapper.applyCodeInputPart(option, part);
                                            break;
                                        default:
                                            break;
                                    }

                                    // clonedData is set only when this entry was copied above.
                                    if (clonedData != null) {
                                        try {
                                            SingleDisplayItem item = new SingleDisplayItem();
                                            final ArrayList<AssessmentData> assessmentDataList = new ArrayList<>();
                                            // Common fields are copied first; the typed branches
                                            // below then copy the fields that belong to each
                                            // subclass.
                                            clonedData
                                                    .setAssessmentType(data.getAssessmentType());
                                            clonedData.setId(data.getId());
                                            clonedData.setType(data.getType());
                                            clonedData.setQuestionData(data.getQuestionData());
                                            clonedData
                                                    .setFibFrComponents(data.getFibFrComponents());
                                            clonedData.setAnswered(data.isAnswered());
                                            clonedData.setAnsweredCorrect(data.isAnsweredCorrect());
                                            clonedData.setUserResponse(data.getUserResponse());
                                            clonedData.setStatement(data.getStatement());
                                            clonedData.setTitle(data.getTitle());
                                            clonedData.setAttempted(data.isAttempted());
                                            if (clonedData instanceof FibFrData) {
                                                ((FibFrData) clonedData).setInteractiveIds(
                                                        ((FibFrData) data).getInteractiveIds());
                                                // The choice map is rebuilt with new TdxChoice
                                                // objects carrying the display config, id, label and
                                                // type, so later changes to a card's choices leave
                                                // the source untouched.
                                                HashMap<?, ?> choicesMap = new HashMap<>(
                                                        ((FibFrData) data)
                                                                .getChoicesDataHashMap());
                                                // Entries with a null array are dropped from the
                                                // copy.
                                                HashMap choicesMapData = new HashMap<>();
                                                for (Map.Entry<?, ?> entry
                                                        : choicesMap.entrySet()) {
                                                    String key = (String) entry.getKey();
                                                    TdxChoice[] list = (TdxChoice[]) entry.getValue();
                                                    if (list != null) {
                                                        TdxChoice[] choiceArray = new TdxChoice[list.length];
                                                        for (int index = 0;
                                                             index < list.length;
                                                             index++) {
                                                            TdxChoice choiceBean = list[index];
                                                            TdxChoice tdxChoice = new TdxChoice();
                                                            tdxChoice.setDisplayConfig(
                                                                    choiceBean.getDisplayConfig());
                                                            tdxChoice.setId(choiceBean.getId());
                                                            tdxChoice.setLabel(choiceBean.getLabel());
                                                            tdxChoice.setType(choiceBean.getType());
                                                            choiceArray[index] = tdxChoice;
                                                        }
                                                        choicesMapData.put(key, choiceArray);
                                                    }
                                                }
                                                ((FibFrData) clonedData)
                                                        .setChoicesDataHashMap(choicesMapData);
                                                ((FibFrData) clonedData)
                                                        .setFibFrClickable(data.isAnswered());
                                            } else if (clonedData instanceof CodeInputData) {
                                                ((CodeInputData) clonedData)
                                                        .setInputType(((CodeInputData) data).getInputType());
                                                ((CodeInputData) clonedData)
                                                        .setSimple(((CodeInputData) data).isSimple());
                                                ((CodeInputData) clonedData)
                                                        .setCodeInputEntered(((CodeInputData) data).isCodeInputEntered());
                                                ((CodeInputData) clonedData)
                                                        .setFeedbackSwitchChecked(((CodeInputData) data).isFeedbackSwitchChecked());

                                                // Each value list is copied into a new ArrayList, so
                                                // the card and the source do not share response
                                                // lists.
                                                HashMap<?, ?> headerHashMap = new HashMap<>(
                                                        ((CodeInputData) data).getUserResponseHashMap());
                                                HashMap headerHashMap1 = new HashMap<>();
                                                for (Map.Entry<?, ?> entry : headerHashMap.entrySet()) {
                                                    headerHashMap1.put(entry.getKey(), new ArrayList<>((List<?>) entry.getValue()));
                                                }
                                                ((CodeInputData) clonedData).setUserResponseHashMap(headerHashMap1);


                                                HashMap<?, ?> correctHashMap = new HashMap<>(
                                                        ((CodeInputData) data).getCorrectAnswerHashMap());
                                                HashMap correctHashMap1 = new HashMap<>();
                                                for (Map.Entry<?, ?> entry : correctHashMap.entrySet()) {
                                                    correctHashMap1.put(entry.getKey(), new ArrayList<>((List<?>) entry.getValue()));
                                                }
                                                ((CodeInputData) clonedData).setCorrectAnswerHashMap(correctHashMap1);
                                            } else if (clonedData instanceof McqData) {
                                                ((McqData) clonedData)
                                                        .setMaxChoices(((McqData) data).getMaxChoices());
                                                ((McqData) clonedData).setSingleChoiceSelectIndex(
                                                        ((McqData) data)
                                                                .getSingleChoiceSelectIndex());
                                                ((McqData) clonedData).setMultiChoiceSelectIds(
                                                        ((McqData) data)
                                                                .getMultiChoiceSelectIds());
                                                ((McqData) clonedData)
                                                        .setMultiChoiceSelectIndices(
                                                                ((McqData) data)
                                                                        .getMultiChoiceSelectIndices());
                                                ((McqData) clonedData)
                                                        .setUserResponseEnabled(
                                                                ((McqData) data)
                                                                        .isUserResponseEnabled());

                                                // Choices are rebuilt one by one, so selection
                                                // changes on a card do not reach the source.
                                                ArrayList<Choice> choiceList = new ArrayList<>();
                                                List<Choice> list = ((McqData) data)
                                                        .getChoices();
                                                if (list != null && !list.isEmpty()) {
                                                    for (int k = 0; k < list.size(); k++) {
                                                        Choice choice = list.get(k);
                                                        Choice newChoice = new Choice();
                                                        newChoice.setId(choice.getId());
                                                        newChoice.setCiteQuestion(
                                                                choice.isCiteQuestion());
                                                        newChoice.setAnswerCorrect(
                                                                choice.isAnswerCorrect());
                                                        // A choice shows as correct only when the source
                                                        // entry was answered. For example, a correct choice
                                                        // on an unanswered entry is copied as not correct.
                                                        newChoice.setCorrect(
                                                                data.isAnswered() && choice
                                                                        .isCorrect());
                                                        newChoice.setSelected(choice.isSelected());
                                                        newChoice.setChoiceType(
                                                                choice.getChoiceType());
                                                        newChoice.setVal(choice.getVal());
                                                        newChoice.setGraphJson(choice.getGraphJson());
                                                        newChoice.setLabel(choice.getLabel());
                                                        // Text-entry choices rebuild their value with a
                                                        // State that holds only this part, so the feedback
                                                        // shown belongs to this card's part.
                                                        if (choice.isTextEntry()) {

                                                            State state = new State();
                                                            ArrayList<Part> parts1 = new ArrayList<>();
                                                            parts1.add(part);

                                                            state.setParts(parts1);

                                                            newChoice.setVal(QuestionTextBuilder
                                                                    .getInstance()
                                                                    .buildCellItems(
                                                                            choice.getFibFrComponents(),
                                                                            AssessmentContentRenderer
                                                                                    .getPrimaryTextColor(),
                                                                            AssessmentFeedbackMapper.buildTextEntryFeedbackMap(
                                                                                    state, option,
                                                                                    choice), null));
                                                        }
                                                        choiceList.add(newChoice);
                                                    }
                                                }
                                                ((McqData) clonedData).setChoices(choiceList);
                                                ((McqData) clonedData)
                                                        .setMcqChoices(((McqData) data)
                                                                .getMcqChoices());
                                                // The selected indexes are appended to the list the
                                                // clone returns from getSelectedChoiceIndexes.
                                                ArrayList<String> strings = new ArrayList<>(
                                                        ((McqData) data)
                                                                .getSelectedChoiceIndexes());
                                                ArrayList<String> selectedIndexList = new ArrayList<>();
                                                for (int indexes = 0; indexes < strings.size();
                                                     indexes++) {
                                                    selectedIndexList.add(strings.get(indexes));
                                                }
                                                ((McqData) clonedData).getSelectedChoiceIndexes()
                                                        .addAll(selectedIndexList);
                                            } else if (clonedData instanceof GraphData) {
                                                ((GraphData) clonedData).setChoiceSelected(
                                                        ((GraphData) data)
                                                                .isChoiceSelected());
                                                ((GraphData) clonedData)
                                                        .setGraphId(((GraphData) data).getGraphId());
                                                ((GraphData) clonedData).setAnswered(true);
                                                ((GraphData) clonedData).setSdGraphJson(
                                                        ((GraphData) data)
                                                                .getSdGraphJson());
                                                ((GraphData) clonedData).setSdGraphDrawnObjects(
                                                        ((GraphData) data).getSdGraphDrawnObjects());
                                                ((GraphData) clonedData).setUserInputData(
                                                        ((GraphData) data)
                                                                .getUserInputData());
                                                ((GraphData) clonedData)
                                                        .setInteractionGraphData(
                                                                ((GraphData) data)
                                                                        .getInteractionGraphData());
                                            } else if (clonedData instanceof VocabData) {
                                                ((VocabData) clonedData)
                                                        .setFeedbackSwitchChecked(
                                                                ((VocabData) data)
                                                                        .isFeedbackSwitchChecked());
                                                ((VocabData) clonedData)
                                                        .setAnswered2(((VocabData) data)
                                                                .isAnswered2());
                                                ((VocabData) clonedData)
                                                        .setComplete(((VocabData) data).isComplete());
                                                // The choices and the cell grid get new lists
                                                // holding the same elements, while sentences and
                                                // their terms are rebuilt as new objects.
                                                ArrayList choicesList = new ArrayList<>(
                                                        ((VocabData) data).getChoices());
                                                ArrayList<VocabSentence> copySentenceList = new ArrayList<>(
                                                        ((VocabData) data).getSentences());
                                                ArrayList<VocabSentence> sentenceList = new ArrayList<>();
                                                if (!copySentenceList.isEmpty()) {
                                                    for (int in = 0; in < copySentenceList.size();
                                                         in++) {
                                                        VocabSentence oldSentence = copySentenceList
                                                                .get(in);
                                                        VocabSentence newSentence = new VocabSentence();
                                                        newSentence.setId(oldSentence.getId());
                                                        newSentence.setCiteContents(
                                                                oldSentence.getCiteContents());
                                                        List<Terms> oldTermS = oldSentence.getTerms();
                                                        List<Terms> termsList = new ArrayList<>();
                                                        // Each term copies its text, type, correctness,
                                                        // correct index and user index.
                                                        for (int k = 0; k < oldTermS.size(); k++) {
                                                            Terms oldTerms = oldTermS.get(k);
                                                            Terms newTerms = new Terms();
                                                            newTerms.setText(oldTerms.getText());
                                                            newTerms.setType(oldTerms.getType());
                                                            newTerms.setCorrect(oldTerms.isCorrect());
                                                            newTerms.setCorrectAnswerIndex(
                                                                    oldTerms.getCorrectAnswerIndex());
                                                            newTerms.setUserSelectedIndex(
                                                                    oldTerms.getUserSelectedIndex());
                                                            termsList.add(newTerms);
                                                        }
                                                        newSentence.setTerms(termsList);
                                                        sentenceList.add(newSentence);
                                                    }
                                                }

                                                ArrayList arrayList = new ArrayList<>(
                                                        ((VocabData) data).getCellGrid());
                                                ((VocabData) clonedData).setChoices(choicesList);
                                                ((VocabData) clonedData).setSentences(sentenceList);
                                                ((VocabData) clonedData).setCellGrid(arrayList);
                                            } else if (clonedData instanceof TableData) {
                                                ((TableData) clonedData)
                                                        .setColumnCount(((TableData) data)
                                                                .getColumnCount());
                                                ((TableData) clonedData)
                                                        .setRowCount(((TableData) data)
                                                                .getRowCount());
                                                ((TableData) clonedData).setFeedbackDescription(
                                                        ((TableData) data)
                                                                .getFeedbackDescription());
                                                ((TableData) clonedData)
                                                        .setFeedbackTitle(((TableData) data)
                                                                .getFeedbackTitle());
                                                // The cell data and table cell lists are new lists
                                                // that hold the same element objects.
                                                if (((TableData) data).getCellDataList() != null) {
                                                    ArrayList list2 = new ArrayList<>(
                                                            ((TableData) data).getCellDataList());
                                                    ((TableData) clonedData)
                                                            .setCellDataList(list2);
                                                }
                                                ArrayList arrayList = new ArrayList<>(
                                                        ((TableData) data).getMapIds());
                                                ((TableData) clonedData).setMapIds(arrayList);
                                                if (((TableData) data).getTableCellList() != null
                                                        && !(((TableData) data).getTableCellList())
                                                        .isEmpty()) {
                                                    ArrayList tableCellLists = new ArrayList<>(
                                                            ((TableData) data).getTableCellList());
                                                    ((TableData) clonedData)
                                                            .setTableCellList(tableCellLists);
                                                }
                                                if (((TableData) data).getTableCells() != null) {
                                                    // clone on a two-dimensional array copies only the
                                                    // outer array, so the row arrays stay shared with
                                                    // the source.
                                                    TableCell[][] cells1 = ((TableData) data)
                                                            .getTableCells().clone();
                                                    TableCell[][] cells = (TableCell[][]) ((TableData) data)
                                                            .getTableCells().clone();
                                                    ((TableData) clonedData).setTableCells(cells);
                                                }
                                                ((TableData) clonedData)
                                                        .setTableWidth(((TableData) data)
                                                                .getTableWidth());
                                                ((TableData) clonedData)
                                                        .setTryAgainButtonStatus(((TableData) data)
                                                                .isTryAgainEnabled());
                                                // The width array is shared as it is, not copied.
                                                int[] widthMapper = ((TableData) data)
                                                        .getWidthMapper();
                                                ((TableData) clonedData)
                                                        .setWidthMapper(widthMapper);
                                                HashMap<String, InteractionData> hashMap = new HashMap<>();
                                                // Each interaction is rebuilt as a new object, so a
                                                // card's entries and selections stay apart from the
                                                // source table.
                                                HashMap<String, InteractionData> hashMapOld = new HashMap<>(
                                                        ((TableData) data).getDataMapper());
                                                for (Map.Entry<String, InteractionData> entry : hashMapOld
                                                        .entrySet()) {
                                                    String key = entry.getKey();
                                                    InteractionData oldInteractionData = entry.getValue();
                                                    InteractionData interactionData = new InteractionData();
                                                    interactionData.setRow(oldInteractionData.getRow());
                                                    interactionData.setColumn(
                                                            oldInteractionData.getColumn());
                                                    interactionData.setType(
                                                            oldInteractionData.getType());
                                                    interactionData.setText(
                                                            oldInteractionData.getText());
                                                    interactionData.setUserEnteredEqLabel(
                                                            oldInteractionData
                                                                    .getUserEnteredEqLabel());
                                                    interactionData.setCorrectEqLabel(
                                                            oldInteractionData.getCorrectEqLabel());
                                                    interactionData
                                                            .setLatex(oldInteractionData.getLatex());
                                                    interactionData.setCorrectFibAnswer(
                                                            oldInteractionData
                                                                    .getCorrectFibAnswer());
                                                    interactionData.setChoice(
                                                            oldInteractionData.getChoice());
                                                    interactionData.setCorrectAnswer(
                                                            oldInteractionData.getCorrectAnswer());
                                                    interactionData.setChoices(
                                                            oldInteractionData.getChoices());
                                                    interactionData.setCorrect(
                                                            oldInteractionData.isCorrect());
                                                    interactionData
                                                            .setSelectedChoicePosition(
                                                                    oldInteractionData
                                                                            .getSelectedChoicePosition());
                                                    interactionData
                                                            .setCorrectChoicePosition(
                                                                    oldInteractionData
                                                                            .getCorrectChoicePosition());
                                                    // Marked answered when any correct value is present.
                                                    // For example, a correct choice position of 2 gives
                                                    // true, while all nulls together with position -1
                                                    // give false.
                                                    interactionData
                                                            .setAnswered((oldInteractionData.getCorrectAnswer() != null)
                                                                    || (
                                                                    oldInteractionData
                                                                            .getCorrectEqLabel()
                                                                            != null)
                                                                    || (
                                                                    oldInteractionData
                                                                            .getCorrectFibAnswer()
                                                                            != null)
                                                                    || (
                                                                    oldInteractionData
                                                                            .getCorrectBitmap()
                                                                            != null)
                                                                    ||
                                                                    (oldInteractionData
                                                                            .getCorrectChoicePosition()
                                                                            != -1));
                                                    hashMap.put(key, interactionData);
                                                }
                                                ((TableData) clonedData).setDataMapper(hashMap);
                                                HashMap<String, CellData> hashMap1 = new HashMap<>();

                                                // The input cells are copied field by field into new
                                                // CellData objects; a null mapper leaves the copy
                                                // with an empty map.
                                                if (((TableData) data).getInputListMapper() != null) {
                                                    HashMap<String, CellData> hashMap2 = new HashMap<>(
                                                            ((TableData) data).getInputListMapper());
                                                    for (Map.Entry<String, CellData> entry : hashMap2
                                                            .entrySet()) {
                                                        String key = entry.getKey();
                                                        CellData cellData = entry.getValue();
                                                        CellData cellData1 = new CellData();
                                                        cellData1.setLinkText(
                                                                cellData.getLinkText());
                                                        cellData1.setLinkType(
                                                                cellData.getLinkType());
                                                        cellData1.setDisplayType(
                                                                cellData.getDisplayType());
                                                        cellData1.setAlignment(
                                                                cellData.getAlignment());
                                                        cellData1.setBorderPresent(
                                                                cellData.isBorderPresent());
                                                        cellData1.setBold(cellData.isBold());
                                                        cellData1.setItalic(cellData.isItalic());
                                                        cellData1.setLayoutSpan(
                                                                cellData.getLayoutSpan());
                                                        cellData1.setHidden(cellData.isHidden());
                                                        cellData1.setCellColor(
                                                                cellData.getCellColor());
                                                        cellData1.setType(cellData.getType());
                                                        cellData1.setMapId(cellData.getMapId());
                                                        cellData1.setListIdentifierId(
                                                                cellData.getListIdentifierId());
                                                        cellData1.setData(cellData.getData());
                                                        cellData1.setWidth(cellData.getWidth());
                                                        cellData1.setDollar(cellData.getDollar());
                                                        cellData1.setInteractive(
                                                                cellData.isInteractive());
                                                        cellData1.setHeader(cellData.isHeader());
                                                        cellData1.setBreak(cellData.isBreak());
                                                        cellData1.setTextDataList(
                                                                cellData.getTextDataList());
                                                        cellData1.setBorders(cellData.getBorders());
                                                        hashMap1.put(key, cellData1);
                                                    }
                                                }
                                                ((TableData) clonedData)
                                                        .setInputListMapper(hashMap1);
                                                // Every cloned table card is marked answered,
                                                // whatever the source entry's state was.
                                                clonedData.setAnswered(true);
                                                ((TableData) clonedData)
                                                        .setTableIndexList(((TableData) data)
                                                                .getTableIndexList());
                                                ((TableData) clonedData)
                                                        .setAccountingTable(((TableData) data)
                                                                .isAccountingTable());
                                                ((TableData) clonedData)
                                                        .setMultipartTable(((TableData) data)
                                                                .isMultipartTable());
                                                ((TableData) clonedData)
                                                        .setShowNextEntry(((TableData) data)
                                                                .isShowNextEntry());
                                                ((TableData) clonedData)
                                                        .setNewQuestionAvailable(((TableData) data)
                                                                .isNewQuestionAvailable());
                                                ((TableData) clonedData)
                                                        .setStatic(((TableData) data).isStatic());
                                                ((TableData) clonedData)
                                                        .setBreak(((TableData) data).isBreak());
                                                ((TableData) clonedData).setCompletedRowCount(
                                                        ((TableData) data).getCompletedRowCount());
                                                ((TableData) clonedData).setNewQuestion(
                                                        ((TableData) data).getNewQuestion());
                                                ((TableData) clonedData)
                                                        .setCorrect(((TableData) data).isCorrect());
                                                ((TableData) clonedData).setMapIdExclusionList(
                                                        ((TableData) data).getMapIdExclusionList());
                                            } else if (clonedData instanceof MatchingData) {

                                                ((MatchingData) clonedData).setChoiceReusable(
                                                        ((MatchingData) data).isChoiceReusable());
                                                // Choice items get new objects with the same field
                                                // values; a null or empty list leaves the clone's
                                                // choices as they were.
                                                ArrayList<ChoiceItem> choiceItems = ((MatchingData) data).getChoices();

                                                if (choiceItems != null && choiceItems.size() > 0) {
                                                    ArrayList<ChoiceItem> choiceItems1 = new ArrayList<>();
                                                    for (ChoiceItem item1 : choiceItems) {
                                                        ChoiceItem item1Clone = new ChoiceItem();
                                                        item1Clone.setAnswerBins(item1.getAnswerBins());
                                                        item1Clone.setAssessmentType(item1.getAssessmentType());
                                                        item1Clone.setChoiceSpannedText(item1.getChoiceSpannedText());
                                                        item1Clone.setMagnifyImage(item1.getMagnifyImage());
                                                        item1Clone.setFixedPosition(item1.getFixedPosition());
                                                        item1Clone.setHighlighted(item1.isHighlighted());
                                                        item1Clone.setId(item1.getId());
                                                        item1Clone.setInlineContents(item1.getInlineContents());
                                                        item1Clone.setSelected(item1.isSelected());
                                                        item1Clone.setText(item1.getText());
                                                        item1Clone.setType(item1.getType());
                                                        item1Clone.setTypeBlockType(item1.getTypeBlockType());
                                                        choiceItems1.add(item1Clone);
                                                    }
                                                    ((MatchingData) clonedData).setChoices(choiceItems1);
                                                }
                                                ArrayList<MatchingBins> bins = ((MatchingData) data).getBins();
                                                if (bins != null && bins.size() > 0) {
                                                    ArrayList<MatchingBins> binsCopy = new ArrayList<>();
                                                    for (MatchingBins matchingBins : bins) {
                                                        MatchingBins clonedBin = new MatchingBins();
                                                        clonedBin.setAltSpannedText(matchingBins.getAltSpannedText());
                                                        clonedBin.setMagnifyImage(matchingBins.getMagnifyImage());
                                                        clonedBin.setAltText(matchingBins.getAltText());
                                                        clonedBin.setBinRef(matchingBins.getBinRef());
                                                        clonedBin.setContentType(matchingBins.getContentType());
                                                        clonedBin.setCorrect(matchingBins.isCorrect());
                                                        clonedBin.setCorrectChoiceIndex(matchingBins.getCorrectChoiceIndex());
                                                        clonedBin.setCorrectChoiceIndexes(matchingBins.getCorrectChoiceIndexes());
                                                        clonedBin.setExpanded(matchingBins.isExpanded());
                                                        clonedBin.setHighlighted(matchingBins.isHighlighted());
                                                        clonedBin.setId(matchingBins.getId());
                                                        clonedBin.setTitle(matchingBins.getTitle());
                                                        clonedBin.setValues(matchingBins.getValues());
                                                        // Each bin gets its own copy of the selected index
                                                        // list.
                                                        ArrayList<Integer> integers = new ArrayList<>(matchingBins.getUserSelectedChoiceIndexes());
                                                        clonedBin.setUserSelectedChoiceIndexes(integers);
                                                        clonedBin.setUserSelectedChoiceIndex(matchingBins.getUserSelectedChoiceIndex());
                                                        binsCopy.add(clonedBin);
                                                    }
                                                    ((MatchingData) clonedData).setBins(binsCopy);
                                                }
                                                // Keys in the copy are the positions 0 through
                                                // size-1, matching the keys the loop reads from the
                                                // source.
                                                SparseArray<ArrayList<MatchingBins>> sparseArray = new SparseArray<>();
                                                SparseArray<ArrayList<MatchingBins>> parentBins = ((MatchingData) data).getMatchingBins();
                                                if (parentBins != null && parentBins.size() > 0) {
                                                    for (int index = 0; index < parentBins.size(); index++) {
                                                        ArrayList<MatchingBins> matchingBins = parentBins.get(index);
                                                        ArrayList<MatchingBins> binsCopy = new ArrayList<>();
                                                        for (MatchingBins matchingBins1 : matchingBins) {
                                                            MatchingBins clonedBin = new MatchingBins();
                                                            clonedBin.setAltSpannedText(matchingBins1.getAltSpannedText());
                                                            clonedBin.setMagnifyImage(matchingBins1.getMagnifyImage());
                                                            clonedBin.setAltText(matchingBins1.getAltText());
                                                            clonedBin.setBinRef(matchingBins1.getBinRef());
                                                            clonedBin.setContentType(matchingBins1.getContentType());
                                                            clonedBin.setCorrect(matchingBins1.isCorrect());
                                                            clonedBin.setCorrectChoiceIndex(matchingBins1.getCorrectChoiceIndex());
                                                            clonedBin.setCorrectChoiceIndexes(matchingBins1.getCorrectChoiceIndexes());
                                                            clonedBin.setExpanded(matchingBins1.isExpanded());
                                                            clonedBin.setHighlighted(matchingBins1.isHighlighted());
                                                            clonedBin.setId(matchingBins1.getId());
                                                            clonedBin.setTitle(matchingBins1.getTitle());
                                                            clonedBin.setValues(matchingBins1.getValues());
                                                            // Selected indexes are copied item by item into a
                                                            // new list for each bin.
                                                            ArrayList<Integer> integers = new ArrayList<>();
                                                            for (Integer integers1 : matchingBins1
                                                                    .getUserSelectedChoiceIndexes()) {
                                                                integers.add(integers1);
                                                            }
                                                            clonedBin.setUserSelectedChoiceIndexes(integers);
                                                            clonedBin.setUserSelectedChoiceIndex(matchingBins1.getUserSelectedChoiceIndex());
                                                            binsCopy.add(clonedBin);
                                                        }
                                                        sparseArray.append(index, binsCopy);
                                                    }
                                                    ((MatchingData) clonedData).setMatchingBins(sparseArray);
                                                }
                                            }

                                            // Feedback entries are rebuilt as new objects, while
                                            // nested values such as graph data and tables are
                                            // passed on as they are.
                                            HashMap<String, FeedBack> feedBackMap = new HashMap<>();
                                            HashMap<String, FeedBack> quizFeedBackHashMap = data.getQuizFeedBackHashMap();
                                            if (quizFeedBackHashMap != null) {
                                                for (Map.Entry<String, FeedBack> entry : quizFeedBackHashMap.entrySet()) {
                                                    String key = entry.getKey();
                                                    FeedBack oldFeedBack = entry.getValue();
                                                    FeedBack feedBack = new FeedBack();
                                                    feedBack.setCorrectIndex(oldFeedBack.getCorrectIndex());
                                                    feedBack.setUserIndex(oldFeedBack.getUserIndex());
                                                    feedBack.setSelectedIndices(oldFeedBack.getSelectedIndices());
                                                    feedBack.setUserResponse(oldFeedBack.getUserResponse());
                                                    feedBack.setCorrectAnswer(oldFeedBack.getCorrectAnswer());
                                                    feedBack.setAnswered(oldFeedBack.isAnswered());
                                                    feedBack.setCorrect(oldFeedBack.isCorrect());
                                                    feedBack.setGraphData(oldFeedBack.getGraphData());
                                                    feedBack.setCorrectnessTitle(oldFeedBack.getCorrectnessTitle());
                                                    feedBack.setFeedbackDescription(oldFeedBack.getFeedbackDescription());
                                                    feedBack.setQuestionType(oldFeedBack.getQuestionType());
                                                    feedBack.setNoOfAttemptLeft(oldFeedBack.getNoOfAttemptLeft());
                                                    feedBack.setMaxAttempt(oldFeedBack.getMaxAttempt());
                                                    feedBack.setPartId(oldFeedBack.getPartId());
                                                    feedBack.setTriesUsed(oldFeedBack.getTriesUsed());
                                                    feedBack.setTestCaseFeedbackTable(oldFeedBack.getTestCaseFeedbackTable());
                                                    feedBack.setCorrectIndexId(oldFeedBack.getCorrectIndexId());
                                                    feedBack.setUserIndexId(oldFeedBack.getUserIndexId());
                                                    feedBack.setCodeCompileRunUserInputType(oldFeedBack.isCodeCompileRunUserInputType());
                                                    feedBack.setCodeCompileRunStatus(oldFeedBack.getCodeCompileRunStatus());
                                                    feedBack.setCodeCompileType(oldFeedBack.getCodeCompileType());
                                                    feedBack.setCompilerFeedback(oldFeedBack.getCompilerFeedback());
                                                    feedBack.setCompilerMessages(oldFeedBack.getCompilerMessages());
                                                    feedBack.setLatexFormat(oldFeedBack.getLatexFormat());
                                                    feedBack.setMatchingFeedback(oldFeedBack.getMatchingFeedback());
                                                    feedBack.setAccountTableFeedbacks(oldFeedBack.getAccountTableFeedbacks());
                                                    feedBack.setFeedbackMessage(oldFeedBack.getFeedbackMessage());
                                                    feedBack.setAnsweredStates(oldFeedBack.getAnsweredStates());
                                                    feedBackMap.put(key, feedBack);
                                                }
                                            }
                                            clonedData.setQuizFeedBackMapper(feedBackMap);
                                            clonedData.setClickableSpanEvent(data.getClickableSpanEvent());

                                            // The last uncloned entry seen before this one, for
                                            // example a statement entry, leads the card. The same
                                            // instance is placed in every card that uses it.
                                            if (prevData != null) {
                                                assessmentDataList.add(prevData);
                                            }
                                            // Both branches append, so the cloned entry is always
                                            // the last element of the card.
                                            if (assessmentDataList.size() > 0) {
                                                assessmentDataList
                                                        .add(assessmentDataList.size(), clonedData);
                                            } else {
                                                assessmentDataList.add(clonedData);
                                            }
                                            item.setAssessmentDataList(assessmentDataList);
                                            // Card metadata is copied from the source item;
                                            // try-again and interactive clicks are turned off on
                                            // every card.
                                            item.setDeliveryMode(option.getDeliveryMode());
                                            item.setGrading(option.getGrading());
                                            item.setId(option.getId());
                                            item.setChallengingQuestion(
                                                    option.isChallengingQuestion());
                                            item.setLearningAidQuestion(
                                                    option.isLearningAidQuestion());
                                            item.setRapidViewQuestion(
                                                    option.isRapidViewQuestion());
                                            item.setPreviousAttemptQuestion(
                                                    option.isPreviousAttemptQuestion());
                                            item.setPlayMode(option.getPlayMode());
                                            item.setStatement(option.getStatement());
                                            item.setInlineFeedback(option.getInlineFeedback());
                                            item.setAssessmentStatus(option.getAssessmentStatus());
                                            item.setTitle(option.getTitle());
                                            item.setTryAgainEnabled(false);
                                            item.setInteractiveClickable(false);
                                            item.setAnswered(option.isAnswered());
                                            item.setAttempted(option.isAttempted());
                                            // With addLastCard, only the card built for the last
                                            // part is flagged as the correct-answer card.
                                            boolean isCorrectAnswerCard = false;
                                            if (addLastCard) {
                                                isCorrectAnswerCard = (i == parts.size() - 1);
                                            }
                                            item.setCorrectAnswerCard(isCorrectAnswerCard);
                                            displayItemList.add(item);
                                        } catch (Exception e) {
                                            // A failure while copying drops this one card; the
                                            // other entries and parts go on.
                                            String x = e.toString();
                                            AddLogger.error(TAG, x);
                                        }
                                    } else {
                                        // An entry that was not cloned is kept to lead the cards
                                        // built after it for this item.
                                        prevData = data;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // When no card was built, the new DisplayItems is returned without a list set.
        if (!displayItemList.isEmpty()) {
            if (hasMediaItems) {
                displayItems.setDisplayItems(reorderMediaItems(displayItemList));
            } else {
                // Cards are built in part order and then reversed. For example, parts [p1, p2]
                // give [c2, c1], so the latest part's card, which is the correct-answer card when
                // one is added, comes first.
                Collections.reverse(displayItemList);
                displayItems.setDisplayItems(displayItemList);
            }
        }

        return displayItems;
    }

    /**
     * Reads the delivery mode and the try-similar flag, parses the reply, and records which
     * content type the reply turned out to be before building the items.
     */
    private DisplayItems parseQuestionItems(JsonElement response) {
        readDeliveryMode(response);
        readShowSimilar(response);
        // The stored content type is the parse hint; onButtonClicked empties it after a
        // navigation.
        Object citeItem = AssessmentContentRenderer.parseAssessmentQuestions(response,
                assessment.getQuestionContentType());
        DisplayItems items;
        // A puf reply is stored as "puf", so later parse calls on this question use that hint.
        if (citeItem instanceof PufAssessmentQuestionsResponse) {
            assessment.setQuestionContentType("puf");
            items = QuestionDisplayMapper.toDisplayItems((PufAssessmentQuestionsResponse) citeItem,
                    assessment.isFromLearningAid(),
                    assessment.isPreviousAttemptActivity, activityId);
        } else {
            // Anything other than a puf reply is cast to the pre-puf type, and the exception from
            // a failed cast becomes an error source in mapResponse.
            assessment.setQuestionContentType("pre_puf");
            items = AssessmentDisplayBuilder
                    .buildDisplayItems((AssessmentQuestionsResponse) citeItem,
                            assessment.isFromLearningAid(),
                            assessment.isPreviousAttemptActivity, activityId);
        }
        return items;
    }

    /**
     * Saves the current answers, and after the save submits the whole quiz when this is the last
     * quiz question. A null items only dismisses the loading state.
     */
    private void saveAnswers(ArrayList<AnswerData> answerData, DisplayItems items) {
        if (items != null) {
            view.setSubmitEnabled(true);
            PostBodyRequest bodyRequest;
            // Collected answers take priority; otherwise the user's state held in the items is
            // serialized.
            if (answerData != null && answerData.size() > 0) {
                bodyRequest = buildAnswerRequest(answerData, "save", items);
            } else {
                bodyRequest = buildRequestFromItems(items, "save");
            }

            // The save is skipped when the index falls outside the item ids, which leaves submit
            // enabled.
            if (assessment != null && assessment.itemIds != null
                    && assessment.itemIds.size() > questionIndex) {
                dispose(disposables, saveDisposable);
                final List<String> idList = assessment.itemIds;
                Observable<JsonElement> apiRequest;
                if (assessment.getPlatformType() != null && PlanType.GLP
                        .equals(assessment.getPlatformType())) {
                    apiRequest = AssessmentManager.getInstance().getAcsApiService()
                            .saveAttempt(assessment.attemptId,
                                    idList.get(questionIndex), bodyRequest);
                } else {
                    apiRequest = AssessmentManager.getInstance().getCiteAssessmentService()
                            .saveAttempt(assessment.attemptId,
                                    idList.get(questionIndex), bodyRequest);
                }

                saveDisposable = apiRequest
                        .flatMap(response -> wrapSaveResponse(response))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new ResultObserver<AssessmentResult>() {
                            @Override
                            public void onNext(AssessmentResult value) {
                                // For a quiz, the last question goes straight on to submitQuiz;
                                // every other case disposes the presenter's subscriptions and
                                // dismisses loading.
                                if (assessment.getTdxQuizType() != null && assessment
                                        .getTdxQuizType()
                                        .equalsIgnoreCase("quiz")) {
                                    // idList is the same list the save used, so this compares the
                                    // index against its last position; with 5 ids, index 4
                                    // submits.
                                    if (questionIndex == idList.size() - 1) {
                                        submitQuiz();
                                    } else {
                                        view.setSubmitEnabled(false);
                                        CiteAssessmentPresenter.this.dispose(disposables);
                                        view.dismissLoading();
                                    }
                                } else {
                                    view.setSubmitEnabled(false);
                                    CiteAssessmentPresenter.this.dispose(disposables);
                                    view.dismissLoading();
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                if (view.isFinished()) {
                                    view.setSubmitEnabled(false);
                                    try {
                                        view.showServerError(toServerError(t));
                                    } catch (Exception e) {
                                        AddLogger.debug(TAG, e.getMessage());
                                    }
                                }
                                // Runs whether or not the error was shown.
                                CiteAssessmentPresenter.this.dispose(disposables);
                            }
                        });
                disposables.add(saveDisposable);
            }
        } else {
            view.dismissLoading();
        }
    }

    /**
     * Reads settings.deliveryMode from the raw JSON. A missing object or another shape error is
     * logged, and the earlier value is kept.
     */
    private void readDeliveryMode(final JsonElement response) {
        try {
            // getAsJsonObject throws when settings is missing or is not an object, and that
            // exception is caught below.
            final JsonElement modeElement = response.getAsJsonObject().getAsJsonObject("settings")
                    .get("deliveryMode");
            // An explicit JSON null is stored as a Java null.
            final String mode = modeElement != null && !modeElement.isJsonNull()
                    ? modeElement.getAsString() : null;
            deliveryMode = mode;
        } catch (Exception e) {
            AddLogger.debug(TAG, e.getMessage());
        }
    }

    /**
     * Reads state.showSimilar from the raw JSON. If the path is missing, the exception is logged
     * and showSimilar keeps its last value, possibly one left from an earlier question.
     */
    private void readShowSimilar(final JsonElement response) {
        try {
            final boolean show = response.getAsJsonObject().getAsJsonObject("state")
                    .get("showSimilar").getAsBoolean();
            showSimilar = show;
        } catch (Exception e) {
            AddLogger.debug(TAG, e.getMessage());
        }
    }

    /**
     * Typed counterpart of readShowSimilar for pre-puf replies; a null state leaves the flag
     * unchanged.
     */
    private void readShowSimilarFromState(final AssessmentQuestionsResponse response) {
        try {
            final State state = response.getState();
            if (state != null) {
                final boolean show = state.getShowSimilar();
                showSimilar = show;
            }
        } catch (Exception e) {
            AddLogger.debug(TAG, e.getMessage());
        }
    }

    /**
     * Writes the earned and maximum points onto each item whose data list holds a type 0 entry.
     * Negative values are stored as -1.
     */
    private void applyScores(final DisplayItems items, final State state, final Settings settings) {
        if (items != null) {
            for (SingleDisplayItem displayItem : items.getDisplayItems()) {
                final List<AssessmentData> assessmentDataList = displayItem.assessmentDataList;
                if (assessmentDataList != null) {
                    for (AssessmentData data : assessmentDataList) {
                        // Only the first type 0 entry of an item counts, because of the break
                        // below.
                        if (data.getAssessmentType() == 0) {
                            if (state != null) {
                                // A negative earned score becomes -1, for example -5 gives -1,
                                // while 3 stays 3.
                                displayItem
                                        .setPointsEarned(state.getPointsEarned() >= 0 ? state
                                                .getPointsEarned() : -1);
                            }
                            if (settings != null) {
                                // The maximum score is used for both points and points available.
                                // For example, 10 gives 10 and -3 gives -1.
                                displayItem.setPoints(settings.getMaxScore() >= 0
                                        ? (int) settings.getMaxScore() : -1);
                                displayItem.setPointsAvailable(
                                        settings.getMaxScore() >= 0 ? (int) settings.getMaxScore()
                                                : -1);
                            }
                            // Stops after the first type 0 entry, so an item with two of them is
                            // written once.
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Fetches the parts of previous attempts for the interactive id and turns them into cards. It
     * is called from hideLoading when view.isOffline() returns true.
     */
    private void fetchPreviousAttempts() {
        if (assessment != null) {
            view.setSubmitEnabled(true);
            dispose(disposables, previousAttemptsDisposable);
            Observable<ArrayList<Part>> apiRequest;
            if (assessment.itemIds != null && assessment.itemIds.size() > questionIndex) {
                if (assessment.getPlatformType() != null && PlanType.GLP
                        .equals(assessment.getPlatformType())) {
                    apiRequest = AssessmentManager.getInstance().getAcsApiService()
                            .fetchPreviousAttempts(assessment.attemptId,
                                    assessment.getInteractiveId(), activityId);
                } else {
                    apiRequest = AssessmentManager.getInstance().getCiteAssessmentService()
                            .fetchPreviousAttempts(assessment.attemptId,
                                    assessment.getInteractiveId(), activityId);
                }
                previousAttemptsDisposable = apiRequest
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new ResultObserver<ArrayList<Part>>() {

                            @Override
                            public void onNext(ArrayList<Part> item) {
                                if (item != null && view.isFinished()) {
                                    // Any completed part that was not correct triggers a second
                                    // fetch for the correct answer, which is appended as a
                                    // correct-answer card.
                                    if (hasIncorrectCompletedPart(item)) {
                                        loadPreviousAnswers(item);
                                    } else {
                                        // Without such a part, the cards are built from these
                                        // parts only, and no card is marked as the correct answer.
                                        processPartsAsync(item, null);
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                if (view.isFinished()) {
                                    view.setSubmitEnabled(false);
                                    try {
                                        view.showServerError(toServerError(t));
                                    } catch (Exception e) {
                                        AddLogger.debug(TAG, e.getMessage());
                                    }
                                }
                            }
                        });
                disposables.add(previousAttemptsDisposable);
            }
        }
    }

    /**
     * Opens the learning aid for the current interactive item, stores the parts' state, and
     * replaces the stored items with the learning-aid items.
     */
    public void loadLearningAid() {
        if (assessment != null) {
            view.setSubmitEnabled(true);
            dispose(disposables, learningAidDisposable);
            Observable<AssessmentQuestionsResponse> apiRequest;
            if (assessment.getPlatformType() != null && PlanType.GLP
                    .equals(assessment.getPlatformType())) {
                apiRequest = AssessmentManager.getInstance().getAcsApiService()
                        .learningAid(
                                assessment.attemptId, assessment.getInteractiveId(),
                                assessment.getQuestionHelpType());
            } else {
                apiRequest = AssessmentManager.getInstance().getCiteAssessmentService()
                        .learningAid(
                                assessment.attemptId, assessment.getInteractiveId(),
                                assessment.getQuestionHelpType());
            }

            // The mapping stores the current part state on the assessment before the items are
            // built, and continueLearningAid reads that state later.
            learningAidDisposable = apiRequest
                    .flatMap(response -> mapLearningAidResponse(response))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new ResultObserver<DisplayItems>() {
                        @Override
                        public void onNext(DisplayItems item) {
                            super.onNext(item);
                            if (view.isFinished()) {
                                view.setSubmitEnabled(false);
                                // Replaces the stored items, so a later continueLearningAid
                                // appends to this set.
                                displayItems = item;
                                // Every item gets the instructor, learning-aid and rapid-view
                                // flags from the assessment.
                                for (SingleDisplayItem model : item.getDisplayItems()) {
                                    model.setChallengingQuestion(assessment.isInstructor());
                                    model.setLearningAidQuestion(assessment.isFromLearningAid());
                                    model.setRapidViewQuestion(assessment.isRapidViewQuestion());
                                }
                                view.showDisplayItems(item);
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            if (view != null && view.isFinished()) {
                                RetrofitException exception = RetrofitException.from(t);
                                // UNEXPECTED errors are shown from the wrapped exception, other
                                // kinds from the original error; both follow
                                // setSubmitEnabled(false).
                                view.setSubmitEnabled(false);
                                try {
                                    view.showServerError(toServerError(
                                            exception.getKind() == RetrofitException.ErrorKind.UNEXPECTED ? exception : t));
                                } catch (Exception e) {
                                    AddLogger.debug(TAG, t.getMessage());
                                }
                            }
                        }
                    });
            disposables.add(learningAidDisposable);
        }
    }

    /**
     * Closes the learning aid for the current interactive item and hands the reply to the view as
     * questions, not as display items.
     */
    public void closeLearningAid() {
        if (assessment != null) {
            view.setSubmitEnabled(true);
            dispose(disposables, learningAidDisposable);
            Observable<AssessmentQuestionsResponse> apiRequest;
            if (assessment.getPlatformType() != null && PlanType.GLP
                    .equals(assessment.getPlatformType())) {
                apiRequest = AssessmentManager.getInstance()
                        .getAcsApiService().learningAidClose(
                                assessment.attemptId, assessment.getInteractiveId(),
                                assessment.getQuestionHelpType());
            } else {
                apiRequest = AssessmentManager.getInstance()
                        .getCiteAssessmentService().learningAidClose(
                                assessment.attemptId, assessment.getInteractiveId(),
                                assessment.getQuestionHelpType());
            }

            learningAidDisposable = apiRequest
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new ResultObserver<AssessmentQuestionsResponse>() {
                        @Override
                        public void onNext(AssessmentQuestionsResponse item) {
                            super.onNext(item);
                            if (view.isFinished()) {
                                view.setSubmitEnabled(false);
                                // The typed reply is passed to showQuestions without building
                                // DisplayItems here.
                                view.showQuestions(item);
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            if (view != null && view.isFinished()) {
                                RetrofitException exception = RetrofitException.from(t);
                                // Only UNEXPECTED errors are shown; other kinds leave the view and
                                // the submit control as they were.
                                if (exception.getKind() == RetrofitException.ErrorKind.UNEXPECTED) {
                                    view.setSubmitEnabled(false);
                                    try {
                                        view.showServerError(toServerError(exception));
                                    } catch (Exception e) {
                                        AddLogger.debug(TAG, t.getMessage());
                                    }
                                }
                            }
                        }
                    });
            disposables.add(learningAidDisposable);
        }
    }

    /**
     * Moves the learning aid on, sending a type derived from the stored part state and no content.
     * The new items are appended to the stored ones.
     */
    public void continueLearningAid() {
        if (assessment != null) {
            view.setSubmitEnabled(true);
            dispose(disposables, learningAidDisposable);
            PostBodyRequest bodyRequest = new PostBodyRequest();
            bodyRequest.setType(mapStateToType(assessment.getState()));
            // The request carries an empty content list, not a null one.
            bodyRequest.setContentItems(new ArrayList<>());
            Observable<AssessmentQuestionsResponse> apiRequest;
            if (assessment.getPlatformType() != null && PlanType.GLP
                    .equals(assessment.getPlatformType())) {
                apiRequest = AssessmentManager.getInstance().getAcsApiService()
                        .learningAidContinue(
                                assessment.attemptId, assessment.getInteractiveId(),
                                assessment.getQuestionHelpType(), bodyRequest);
            } else {
                apiRequest = AssessmentManager.getInstance().getCiteAssessmentService()
                        .learningAidContinue(
                                assessment.attemptId, assessment.getInteractiveId(),
                                assessment.getQuestionHelpType(), bodyRequest);
            }
            // The mapping again stores the current part state on the assessment, ready for the
            // next continue.
            learningAidDisposable = apiRequest
                    .flatMap(response -> mapContinueResponse(response))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new ResultObserver<DisplayItems>() {
                        @Override
                        public void onNext(DisplayItems item) {
                            super.onNext(item);
                            if (view.isFinished()) {
                                view.setSubmitEnabled(false);
                                // New items are added after the stored ones, so earlier
                                // learning-aid steps stay on screen; stored items must be set
                                // before this runs.
                                displayItems.getDisplayItems().addAll(item.getDisplayItems());
                                for (SingleDisplayItem model : displayItems.getDisplayItems()) {
                                    model.setChallengingQuestion(assessment.isInstructor());
                                    model.setLearningAidQuestion(assessment.isFromLearningAid());
                                    model.setRapidViewQuestion(assessment.isRapidViewQuestion());
                                }
                                view.showDisplayItems(displayItems);
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            if (view != null && view.isFinished()) {
                                RetrofitException exception = RetrofitException.from(t);
                                if (exception.getKind() == RetrofitException.ErrorKind.UNEXPECTED) {
                                    view.setSubmitEnabled(false);
                                    try {
                                        view.showServerError(toServerError(exception));
                                    } catch (Exception e) {
                                        AddLogger.debug(TAG, t.getMessage());
                                    }
                                }
                            }
                        }
                    });
            disposables.add(learningAidDisposable);
        }
    }

    /**
     * Stores the activity id and reloads the current question through hideLoading, which passes
     * the new id to the builders.
     */
    public void reloadWithActivityId(final String id) {
        activityId = id;
        hideLoading();
    }

    /**
     * Fetches the assessment summary for a challenging question that has no attempt. It always
     * uses the ACS service, whatever the platform type.
     */
    public void fetchAssessmentSummary(String assessmentId, String policyUrl) {
        // This subscription is not kept in a field, so it is not handed to dispose before a repeat
        // call; it is only added to disposables.
        Disposable disposable = AssessmentManager.getInstance()
                .getAcsApiService()
                .fetchAssessmentSummary(assessmentId, new CiteAssessmentRequest(policyUrl))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ResultObserver<ACSAssessmentSummaryResponse>() {
                    @Override
                    public void onNext(ACSAssessmentSummaryResponse response) {
                        super.onNext(response);
                        // Unlike the other handlers, this one does not check view.isFinished()
                        // before showing the summary.
                        view.setSubmitEnabled(false);
                        view.showSummary(response);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        view.setSubmitEnabled(false);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (view.isFinished()) {
                            view.setSubmitEnabled(false);
                            try {
                                view.showServerError(toServerError(t));
                            } catch (Exception e) {
                                AddLogger.debug(TAG, e.getMessage());
                            }
                        }
                    }

                    @Override
                    protected void onStart() {
                        // Submit is enabled when the request starts and disabled again on the
                        // result, on completion or on error.
                        super.onStart();
                        view.setSubmitEnabled(true);
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Returns the id at questionIndex, or null when there are no ids. The index itself is not
     * checked against the list size.
     */
    public String getCurrentItemId() {
        if (itemIds != null && itemIds.size() > 0) {
            return itemIds.get(questionIndex);
        }
        return null;
    }

    /**
     * The assessment is stored before the view, and showAssessment does not read the view. This
     * call must come before any loading method.
     */
    public void attachView(final Assessment data, final AssessmentView view) {
        showAssessment(data);
        this.view = view;
    }

    @Override
    public void onDestroy() {
        // Passes every tracked subscription to dispose, then dismisses the loading state when a
        // view is attached.
        dispose(disposables);
        if (view != null) {
            view.dismissLoading();
        }
    }

    @Override
    public void showAssessment(Assessment data) {
        // The cast throws for any Assessment that is not a CiteAssessment.
        assessment = (CiteAssessment) data;
        // The starting index comes from the assessment, so loading resumes at its current
        // question; quiz navigation also compares against this value later.
        questionIndex = assessment.currentQuestionNo;
        itemIds = assessment.itemIds;
    }

    @Override
    public void showPosition(int position) {

    }

    @Override
    public void showData(Data data) {

    }

    @Override
    public void hideLoading() {
        // Despite its name, this fetches and shows the question at questionIndex.
        // loadCurrentQuestion and reloadWithActivityId both end here.
        view.setSubmitEnabled(true);
        int count = itemIds != null ? itemIds.size() : 0;
        if (assessment == null) {
            return;
        }
        // Nothing is fetched when the index is past the item ids; submit then stays enabled.
        if (assessment.itemIds != null && assessment.itemIds.size() > questionIndex) {
            dispose(disposables, questionDisposable);
            rawData = null;
            Observable<JsonElement> apiRequest;
            if (assessment.getPlatformType() != null && PlanType.GLP
                    .equals(assessment.getPlatformType())) {
                apiRequest = AssessmentManager.getInstance().getAcsApiService()
                        .fetchAssessmentQuestionDetails(assessment.attemptId,
                                view.isOffline() ? assessment.getInteractiveId() :
                                        assessment.itemIds.get(questionIndex));
            } else {
                apiRequest = AssessmentManager.getInstance().getCiteAssessmentService()
                        .fetchAssessmentQuestionDetails(assessment.attemptId,
                                view.isOffline() ? assessment.getInteractiveId() :
                                        assessment.itemIds.get(questionIndex));
            }


            // Copied into a final local so the observer can read the count.
            final int count1 = count;
            questionDisposable = apiRequest
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new ResultObserver<JsonElement>() {

                        private void handleMapError(Throwable error) throws Exception {
                            view.setSubmitEnabled(false);
                            String x = error.getMessage();
                        }

                        // Parsing runs inside defer on the io thread. A parse failure, such as a
                        // reply of neither known shape, becomes an error source.
                        private ObservableSource<DisplayItems> mapResponse(JsonElement item) throws Exception {
                            try {
                                return Observable
                                        .just(parseQuestionItems(item));
                            } catch (Exception e) {
                                return Observable
                                        .error(e);
                            }
                        }

                        private void showItems(int nCount, DisplayItems displayItems)
                                throws Exception {
                            // When view.isOffline() is true, the items are not shown here. They
                            // are marked as previous-attempt questions and stored, and the
                            // previous attempts are fetched to build the cards.
                            if (view.isOffline()) {
                                for (final SingleDisplayItem display : displayItems.getDisplayItems()) {
                                    display.setPreviousAttemptQuestion(true);
                                }
                                // Stored in the field that addPartAndBuild and buildPartItems read
                                // later.
                                CiteAssessmentPresenter.this.displayItems = displayItems;
                                fetchPreviousAttempts();
                            } else {
                                for (SingleDisplayItem model : displayItems.getDisplayItems()) {
                                    model.setChallengingQuestion(assessment.isInstructor());
                                    model.setLearningAidQuestion(assessment.isFromLearningAid());
                                    model.setRapidViewQuestion(assessment.isRapidViewQuestion());
                                }
                                // A load-item analytics event is sent before the items appear.
                                view.sendAnalyticsEvent(app.ui.sorting.AnalyticsConstants.ActionType.LOAD_ITEM, AnalyticsConstants.AssessmentType.ASSESSMENT_ITEM,
                                        createGaEventData());

                                view.showDisplayItems(displayItems);
                                view.setSubmitEnabled(false);
                                // The gauge is used for tdx or quiz assessments, or for an
                                // instructor when similar questions are allowed; all other cases
                                // use the header.
                                if ((assessment.getType() != null && "tdx"
                                        .equalsIgnoreCase(assessment.getType())) ||
                                        (assessment.getTdxQuizType() != null && "quiz"
                                                .equalsIgnoreCase(assessment.getTdxQuizType()))
                                        || (assessment.isInstructor() && showSimilar)) {
                                    // For instructors the first argument is always true, whatever
                                    // canMoveNext holds.
                                    view.setGaugeState(assessment.isInstructor() ? assessment
                                            .isInstructor()
                                            : displayItems.canMoveNext, questionIndex + 1 >= nCount,
                                            assessment.isEmbedded(), questionIndex, nCount,
                                            showSimilar);
                                } else {
                                    view.setHeaderVisibility(assessment.isInstructor() ? assessment
                                            .isInstructor()
                                            : displayItems.canMoveNext, questionIndex + 1 >= nCount,
                                            assessment.isEmbedded());
                                }
                                // The counter is one-based. For example, index 0 of 5 items shows
                                // 1 of 5.
                                view.updateCounter(questionIndex + 1, nCount);
                                // Quizzes limit backward navigation to questions after the one the
                                // assessment started on.
                                final boolean isQuiz = isQuizType();
                                // Example for a quiz with currentQuestionNo 2 and 5 items: index 3
                                // shows previous and next, index 2 hides previous, and index 4
                                // hides next.
                                view.setNavigationVisibility(isQuiz ? (questionIndex > 0 &&
                                        questionIndex > assessment.currentQuestionNo)
                                        : questionIndex > 0, questionIndex < nCount - 1);
                            }
                        }

                        @Override
                        public void onNext(JsonElement item) {
                            // A null reply, or a false view.isFinished(), drops the result.
                            if (item != null && view.isFinished()) {
                                Observable.defer(() -> mapResponse(item))
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .doOnError(error -> handleMapError(error))
                                        .subscribe(displayItems -> showItems(count1, displayItems),
                                                error -> AddLogger.debug(TAG, error.getMessage()));
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            if (view.isFinished()) {
                                view.setSubmitEnabled(false);
                                try {
                                    view.showServerError(toServerError(t));
                                } catch (Exception e) {
                                    AddLogger.debug(TAG, e.getMessage());
                                }
                            }
                        }
                    });

            disposables.add(questionDisposable);
        }
    }

    @Override
    public void fetchCiteAssessmentStatusData(String statusUrl) {

        // The previous status request is handed to dispose before the new one is stored.
        dispose(disposables, statusDisposable);
        statusDisposable = AssessmentManager.getInstance()
                .getCiteAssessmentStatusService().fetchCiteAssessmentStatusData(statusUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ResultObserver<AccountTable>() {
                    @Override
                    public void onNext(AccountTable accountTable) {
                        super.onNext(accountTable);
                        // The result goes only to the callback, never to the view.
                        final AssessmentCallback callback = listener;
                        if (callback != null) {
                            callback.onAccountLoaded(accountTable);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        final AssessmentCallback callback = listener;
                        if (callback != null) {
                            callback.onLoadFailed();
                        }
                    }
                });
        disposables.add(statusDisposable);
    }

    /**
     * Routes a button id: the next and previous ids save or move, help scrolls to the top, home
     * closes the learning aid or sets the button states, and try-similar loads a similar question.
     * The view is cleared and set to retry before any branch runs.
     */
    public void onButtonClicked(int id, ArrayList<AnswerData> answerData, DisplayItems items,
            String answerSubmitType) {
        view.clearAnswers();
        view.showRetry();
        lastButtonId = id;
        // Any of the seven next-button ids takes this branch.
        if (id == R.id.nextBtn || id == R.id.next_page || id == R.id.next_btn
                || id == R.id.ic_nextBtn || id == R.id.tabletNextButton
                || id == R.id.splitTabletNextButton || id == R.id.splitTabletCenterNextButton) {
            // Quiz branch: finished or review quizzes only move on, while open quizzes save first
            // or show the answers on the last item.
            if (assessment.getTdxQuizType() != null && "quiz"
                    .equalsIgnoreCase(assessment.getTdxQuizType())) {
                // The status must be exactly "Completed" or "Complete", while the play mode
                // "review" is matched ignoring case.
                if ((assessment.getAssessmentStatus() != null &&
                        ("Completed".equals(assessment.getAssessmentStatus()) || "Complete"
                                .equals(assessment.getAssessmentStatus())))
                        || ("review".equalsIgnoreCase(assessment.getPlayMode()))) {
                    // On the last question of a finished quiz, loading is dismissed instead of
                    // moving on.
                    if (questionIndex == itemIds.size() - 1) {
                        view.dismissLoading();
                    } else {
                        onPause();
                    }
                } else {
                    // On the last question of an open quiz, the answers are shown instead of
                    // saved.
                    if (questionIndex == itemIds.size() - 1) {
                        view.showAnswers(answerData, items);
                    } else {
                        saveAndNavigate(answerData, items, id);
                    }
                }
            } else {
                // Outside quizzes, the last question only dismisses loading, whatever the answers
                // are.
                if (questionIndex == itemIds.size() - 1) {
                    view.dismissLoading();
                } else {
                    // Finished assessments move forward without saving.
                    if (assessment.getAssessmentStatus() != null &&
                            ("Completed".equals(assessment.getAssessmentStatus()) || "Complete"
                                    .equals(assessment.getAssessmentStatus()))) {
                        onPause();
                    } else {
                        // Answers are saved only when some were collected and the item is not in a
                        // complete state; otherwise the presenter moves on directly.
                        if (answerData != null && !isItemCompleted(items)) {
                            saveAndNavigate(answerData, items, id);
                        } else {
                            onPause();
                        }
                    }
                }
            }
            // The stored content type is emptied, so the next question's parse runs without the
            // old hint.
            assessment.setQuestionContentType("");
        } else if (id == R.id.prev_page || id == R.id.tabletPrevButton
                || id == R.id.splitTabletPrevButton || id == R.id.splitTabletCenterPrevButton) {
            // In a quiz, the previous button in a finished or review quiz only moves back, while
            // an open quiz always saves first.
            if (assessment.getTdxQuizType() != null && "quiz"
                    .equalsIgnoreCase(assessment.getTdxQuizType())) {
                if ((assessment.getAssessmentStatus() != null &&
                        ("Completed".equals(assessment.getAssessmentStatus()) || "Complete"
                                .equals(assessment.getAssessmentStatus())))
                        || ("review".equalsIgnoreCase(assessment.getPlayMode()))) {
                    refresh();
                } else {
                    saveAndNavigate(answerData, items, id);
                }
            } else {
                // Outside quizzes, moving back saves only when answers exist and the item is not
                // complete.
                if (answerData != null && !isItemCompleted(items)) {
                    saveAndNavigate(answerData, items, id);
                } else {
                    refresh();
                }
            }
            assessment.setQuestionContentType("");
        } else if (id == R.id.help_me_solve_this) {
            // The help button only scrolls the view to the top.
            view.scrollToTop();
        } else if (id == android.R.id.home) {
            // The home button closes an open learning aid, dismisses a previous-attempt screen, or
            // else updates the button states.
            if (assessment != null && assessment.isFromLearningAid) {
                closeLearningAid();
            } else if (assessment != null && assessment.isPreviousAttemptActivity) {
                view.dismissLoading();
            } else {
                // The second flag is true when the current question is the last one.
                view.setButtonStates(true, questionIndex == itemIds.size() - 1);
            }
        } else if (R.id.try_similar_btn == id) {
            // The try-similar button reloads through the attempt endpoint.
            trySimilarQuestion();
        }
    }

    @Override
    public void onPause() {
        // The next-page id counts as an arrow tap, and every other id counts as a button tap.
        view.sendAnalyticsEvent(lastButtonId == R.id.next_page ? app.ui.sorting.AnalyticsConstants.ActionType.NEXT_ITEM_ARROW : app.ui.sorting.AnalyticsConstants.ActionType.NEXT_ITEM_BUTTON,
                AnalyticsConstants.AssessmentType.ASSESSMENT_NAVIGATION, createGaEventData());
        // Moves forward when a next item exists. For example, with 5 items, index 3 becomes 4 and
        // loads, while index 4 submits a quiz or dismisses loading.
        if (questionIndex < itemIds.size() - 1) {
            questionIndex = questionIndex + 1;
            loadCurrentQuestion();
        } else if (assessment.getTdxQuizType() != null && "quiz"
                .equalsIgnoreCase(assessment.getTdxQuizType())) {
            // Moving past the last quiz question submits the whole quiz.
            submitQuiz();
        } else {
            view.dismissLoading();
        }
    }

    /**
     * Saves the answers for the current item and then moves: previous-button ids go back through
     * refresh, and all other ids go forward through onPause.
     */
    public void saveAndNavigate(ArrayList<AnswerData> answerData, DisplayItems items, int id) {
        if (items != null) {
            view.setSubmitEnabled(true);
            PostBodyRequest bodyRequest;
            // Collected answers take priority; otherwise the body is built from the user's state
            // held in the items.
            if (answerData != null && answerData.size() > 0) {
                bodyRequest = buildAnswerRequest(answerData, "save", items);
            } else {
                bodyRequest = buildRequestFromItems(items, "save");
            }

            if (assessment != null && assessment.itemIds != null
                    && assessment.itemIds.size() > questionIndex) {
                dispose(disposables, saveDisposable);
                List<String> list = assessment.itemIds;
                Observable<JsonElement> apiRequest;
                if (assessment.getPlatformType() != null && PlanType.GLP
                        .equals(assessment.getPlatformType())) {
                    apiRequest = AssessmentManager.getInstance().getAcsApiService()
                            .saveAttempt(assessment.attemptId, list.get(questionIndex), bodyRequest);
                } else {
                    apiRequest = AssessmentManager.getInstance().getCiteAssessmentService()
                            .saveAttempt(assessment.attemptId, list.get(questionIndex), bodyRequest);
                }
                // Unlike saveAnswers, a successful save here does not pass the other subscriptions
                // to dispose.
                saveDisposable = apiRequest
                        .flatMap(response -> wrapPartResponse(response))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new ResultObserver<AssessmentResult>() {
                            @Override
                            public void onNext(AssessmentResult items) {
                                view.setSubmitEnabled(false);
                                // The id captured from the caller decides the direction only after
                                // the save succeeds, so a failed save stays on the current item.
                                if (id == R.id.prev_page || id == R.id.tabletPrevButton
                                        || id == R.id.splitTabletPrevButton
                                        || id == R.id.splitTabletCenterPrevButton) {
                                    refresh();
                                } else {
                                    onPause();
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                if (view.isFinished()) {
                                    view.setSubmitEnabled(false);
                                    try {
                                        view.showServerError(toServerError(t));
                                    } catch (Exception e) {
                                        AddLogger.debug(TAG, e.getMessage());
                                    }
                                }
                            }
                        });
                disposables.add(saveDisposable);
            }
        }
    }

    /**
     * Builds the analytics data with the screen title, the delivery mode, the current item id and
     * the assessment status.
     */
    public CiteGAEventData createGaEventData() {
        CiteGAEventData gaEventData = new CiteGAEventData();
        gaEventData.setScreenTitle(AnalyticsConstants.ScreenName.AssessmentFragment.getName());
        if (assessment != null) {
            // The play mode field of the event receives the assessment status.
            gaEventData.setPlayMode(assessment.getAssessmentStatus());
        }
        gaEventData.setDeliveryMode(deliveryMode);
        // This is null when the assessment has no item ids.
        gaEventData.setAssessmentItemId(getCurrentItemId());
        return gaEventData;
    }

    @Override
    public void onAssessmentLoaded(AssignmentAsset assignmentAsset, AnswerData answerData,
            DisplayItems items) {
        // Submits one answer for a multi-part asset and passes the mapped items to the callback.
        // Null items do nothing, and answerData must not be null.
        if (items != null) {
            // The raw answer data is kept even when no asset is given and nothing is sent.
            rawData = answerData.getRawData();
            if (assignmentAsset != null) {
                dispose(disposables, multiPartDisposable);
                // When the show-answer button is enabled the answer is sent as "giveup"; otherwise
                // it is sent as "submission".
                boolean showAnswerEnabled = answerData.isShowAnswerButtonEnabled();
                String answerSubmitType = "submission";
                if (showAnswerEnabled) {
                    answerSubmitType = "giveup";
                }
                // The single answer is wrapped in a list so the shared builder can be used.
                PostBodyRequest bodyRequest = buildAnswerRequest(
                        new ArrayList<>(Collections.singletonList(answerData)), answerSubmitType,
                        items);
                Observable<JsonElement> apiRequest;
                // The asset's platform type picks the service here, not the assessment's.
                if (assignmentAsset.getPlatformType() != null && PlanType.GLP
                        .equals(assignmentAsset.getPlatformType())) {
                    apiRequest = AssessmentManager.getInstance().getAcsApiService()
                            .submitMultiPartData(
                                    assignmentAsset.getAssignmentId(),
                                    assignmentAsset.getActivityId(), bodyRequest);
                } else {
                    apiRequest = AssessmentManager.getInstance().getCiteAssessmentService()
                            .submitMultiPartData(
                                    assignmentAsset.getAssignmentId(),
                                    assignmentAsset.getActivityId(), bodyRequest);
                }
                // The reply is applied to the given items and reaches the callback together with
                // the asset; the view is not updated.
                multiPartDisposable = apiRequest
                        .flatMap(response -> mapMultiPartResponse(items, assignmentAsset, response))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new ResultObserver<AssessmentResult>() {
                            @Override
                            public void onNext(AssessmentResult item) {
                                super.onNext(item);
                                final AssessmentCallback callback = listener;
                                if (callback != null) {
                                    // item.items is the instance returned by applyResponseToItems,
                                    // which is the same items object that was passed in.
                                    callback.onItemsLoaded(item.items, assignmentAsset);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                final AssessmentCallback callback = listener;
                                if (callback != null) {
                                    try {
                                        // An exception thrown by the failure callback is logged.
                                        callback.onSubmitFailed();
                                    } catch (Exception exception) {
                                        AddLogger.error(TAG, exception.getMessage());
                                    }
                                }
                            }
                        });
                disposables.add(multiPartDisposable);
            }
        }
    }

    @Override
    public void refresh() {
        // The previous-arrow analytics event is sent even when already at the first question.
        view.sendAnalyticsEvent(app.ui.sorting.AnalyticsConstants.ActionType.PREVIOUS_ITEM_ARROW, AnalyticsConstants.AssessmentType.ASSESSMENT_NAVIGATION,
                createGaEventData());
        // At index 0 nothing moves; otherwise the index drops by one and the question reloads.
        if (questionIndex > 0) {
            questionIndex = questionIndex - 1;
            loadCurrentQuestion();
        }
    }

    /**
     * Submits the current answers as a submission, a give-up or a learning-aid skip, then shows
     * the updated items and sets the gauge or header from the part completion. Null display items
     * do nothing.
     */
    public void submitAnswer(ArrayList<AnswerData> items, DisplayItems displayItems, boolean isGiveUp,
            boolean isLearningAidSkip) {
        if (displayItems != null) {
            int count = itemIds != null ? itemIds.size() : 0;
            view.setSubmitEnabled(true);
            // Give-up wins when both flags are set.
            String answerSubmitType = "submission";
            if (isGiveUp) {
                answerSubmitType = "giveup";
            } else if (isLearningAidSkip) {
                answerSubmitType = "learningAidSkip";
            }
            PostBodyRequest bodyRequest = buildAnswerRequest(items, answerSubmitType,
                    displayItems);
            if (assessment != null && assessment.itemIds != null
                    && assessment.itemIds.size() > questionIndex) {
                dispose(disposables, saveDisposable);
                final List<String> idList = assessment.itemIds;
                Observable<JsonElement> apiRequest;
                String id;
                // Every branch assigns id exactly once inside its call, so id is effectively final
                // and the lambda below can read it.
                if (assessment.getPlatformType() != null && PlanType.GLP
                        .equals(assessment.getPlatformType())) {
                    // Regular items are sent with the current item id, and learning-aid items with
                    // the interactive id.
                    if (!assessment.isFromLearningAid()) {
                        apiRequest = AssessmentManager.getInstance().getAcsApiService()
                                .submitMultiPartData(
                                        assessment.attemptId,
                                        id = idList.get(questionIndex), bodyRequest);
                    } else {
                        // The skip endpoint is used only when isLearningAidSkip is true; otherwise
                        // the learning-aid submission endpoint is used.
                        if (isLearningAidSkip) {
                            apiRequest = AssessmentManager.getInstance().getAcsApiService()
                                    .learningAidSkip(
                                            assessment.attemptId,
                                            id = assessment.getInteractiveId(),
                                            assessment.getQuestionHelpType(),
                                            bodyRequest);
                        } else {
                            apiRequest = AssessmentManager.getInstance().getAcsApiService()
                                    .learningAidSubmission(
                                            assessment.attemptId,
                                            id = assessment.getInteractiveId(),
                                            assessment.getQuestionHelpType(),
                                            bodyRequest);
                        }
                    }
                } else {
                    if (!assessment.isFromLearningAid()) {
                        apiRequest = AssessmentManager.getInstance().getCiteAssessmentService()
                                .submitMultiPartData(
                                        assessment.attemptId,
                                        id = idList.get(questionIndex), bodyRequest);
                    } else {
                        if (isLearningAidSkip) {
                            apiRequest = AssessmentManager.getInstance().getCiteAssessmentService()
                                    .learningAidSkip(
                                            assessment.attemptId,
                                            id = assessment.getInteractiveId(),
                                            assessment.getQuestionHelpType(),
                                            bodyRequest);
                        } else {
                            apiRequest = AssessmentManager.getInstance().getCiteAssessmentService()
                                    .learningAidSubmission(
                                            assessment.attemptId,
                                            id = assessment.getInteractiveId(),
                                            assessment.getQuestionHelpType(),
                                            bodyRequest);
                        }
                    }
                }

                // Copied into a final local for the observer.
                final int nCount = count;
                saveDisposable = apiRequest
                        .flatMap(response -> {
                            // The reply is applied to the submitted items, with id as the fallback
                            // attempt id.
                            return mapSubmitResponse(displayItems, id, response);
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new ResultObserver<AssessmentResult>() {
                            @Override
                            public void onNext(AssessmentResult items) {
                                if (view.isFinished()) {
                                    view.setSubmitEnabled(false);
                                    // When the reply's last part is completed, the screen is
                                    // cleared before the updated items are shown.
                                    if ((items.response != null && isAllPartsCompleted(
                                            items.response))) {
                                        // All Parts completed
                                        view.showEmptyState();
                                    }
                                    view.sendAnalyticsEvent(
                                            app.ui.sorting.AnalyticsConstants.ActionType.SUBMIT_PART,
                                            AnalyticsConstants.AssessmentType.ASSESSMENT_ITEM,
                                            createGaEventData());
                                    // The flags are set only when mapping produced items;
                                    // showDisplayItems is called either way.
                                    if (items.items != null) {
                                        for (SingleDisplayItem displayItem : items.items
                                                .getDisplayItems()) {
                                            displayItem.setChallengingQuestion(
                                                    assessment.isInstructor());
                                            displayItem.setLearningAidQuestion(
                                                    assessment.isFromLearningAid());
                                            displayItem.setRapidViewQuestion(
                                                    assessment.isRapidViewQuestion());
                                        }
                                    }
                                    view.showDisplayItems(items.items);

                                    // The gauge is used for tdx or quiz assessments, and the
                                    // header for all others; learning-aid submissions update
                                    // neither.
                                    if ((assessment.getType() != null && "tdx"
                                            .equalsIgnoreCase(assessment.getType())) ||
                                            (assessment.getTdxQuizType() != null && "quiz"
                                                    .equalsIgnoreCase(
                                                            assessment.getTdxQuizType()))) {
                                        // The first argument reflects whether the last part of the
                                        // reply is completed. For example, parts [paused,
                                        // completed] give true.
                                        if (items.response != null && !assessment
                                                .isFromLearningAid()) {
                                            view.setGaugeState(isAllPartsCompleted(items.response),
                                                    questionIndex + 1 >= nCount,
                                                    assessment.isEmbedded(), questionIndex, nCount,
                                                    showSimilar);
                                        }


                                    } else {
                                        if (items.response != null && !assessment
                                                .isFromLearningAid()) {
                                            view.setHeaderVisibility(
                                                    isAllPartsCompleted(items.response),
                                                    questionIndex + 1 >= nCount,
                                                    assessment.isEmbedded());
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                if (view.isFinished()) {
                                    view.setSubmitEnabled(false);
                                    try {
                                        view.showServerError(toServerError(t));
                                    } catch (Exception e) {
                                        AddLogger.debug(TAG, e.getMessage());
                                    }
                                }
                            }
                        });
                disposables.add(saveDisposable);
            }
        }
    }

    private String mapStateToType(final String state) {
        if (state == null) {
            return "";
        }
        switch (state) {
            // Case labels use the status constants, so changing them changes the mapping too.
            case STATUS_COMPLETE:
                return "I got it";

            case STATUS_PAUSED:
                return "continue";

            default:
                return "";
        }
    }

    /**
     * True only for a quiz type of "quiz", compared ignoring case; the assessment must not be
     * null.
     */
    private Boolean isQuizType() {
        return assessment.getTdxQuizType() != null && "quiz"
                .equalsIgnoreCase(assessment.getTdxQuizType());
    }
}
