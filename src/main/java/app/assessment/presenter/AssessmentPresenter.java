/*
 * Runs one assessment session for a view: it turns the assessment model into calls on the
 * assessment service, parses each JSON reply with the shared parser into an McqResponse, converts
 * that into display items and hands them to the view. In the player-next mode activities are
 * loaded by URL at the current index; otherwise an HTML page is fetched, its form inputs become a
 * launch script, the assignment is launched, the first question is loaded and then its sequence
 * node, with concept-check quizzes detouring through an auth token and a concept-check request.
 * Moving between questions first posts the current answers as a noderesultrequest and then sends a
 * noderesult command. baseResponse and pendingResponse carry the latest server state and settings,
 * pendingResponse winning when set, and most requests echo that pair back. setAssessment must run
 * before start, because it sets the parser and every id the requests use.
 */
package app.assessment.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dratetia.assessment.R;
import com.dratetia.assessment.common.presenter.DisposablePresenter;
import com.dratetia.assessment.common.view.AssessmentCallbacks;
import com.dratetia.assessment.models.Assessment;
import com.dratetia.assessment.models.ContinueServiceRequest;
import com.dratetia.assessment.models.DisplayItems;
import com.dratetia.assessment.models.FeedBack;
import com.dratetia.assessment.models.LearningAidData;
import com.dratetia.assessment.models.MediaItem;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.TdxAssessment;
import com.dratetia.assessment.models.assessment.AssessmentData;
import com.dratetia.assessment.models.assessment.GraphData;
import com.dratetia.assessment.models.assessment.McqData;
import com.dratetia.assessment.models.assessment.TableData;
import com.dratetia.assessment.models.interactivegraph.InteractiveGraphEntity;
import com.dratetia.assessment.net.exception.RetrofitException;
import com.dratetia.assessment.tdxassessment.response.AccountTableCheckAnswerRequest;
import com.dratetia.assessment.tdxassessment.response.Actions;
import com.dratetia.assessment.tdxassessment.response.ActivityRequestBody;
import com.dratetia.assessment.tdxassessment.response.AssignmentLaunch;
import com.dratetia.assessment.tdxassessment.response.CheckAnswerRequest;
import com.dratetia.assessment.tdxassessment.response.CurrentQuestion;
import com.dratetia.assessment.tdxassessment.response.Extra;
import com.dratetia.assessment.tdxassessment.response.GraphCheckAnswerRequest;
import com.dratetia.assessment.tdxassessment.response.InteractionData;
import com.dratetia.assessment.tdxassessment.response.LaunchActions;
import com.dratetia.assessment.tdxassessment.response.LaunchScript;
import com.dratetia.assessment.tdxassessment.response.LoadQuestionRequest;
import com.dratetia.assessment.tdxassessment.response.LoadQuestionResponse;
import com.dratetia.assessment.tdxassessment.response.McqResponse;
import com.dratetia.assessment.tdxassessment.response.NodeResult;
import com.dratetia.assessment.tdxassessment.response.NodeResultRequest;
import com.dratetia.assessment.tdxassessment.response.NodeResultResponse;
import com.dratetia.assessment.tdxassessment.response.ParseUtil.TdxParser;
import com.dratetia.assessment.tdxassessment.response.SaveForLater;
import com.dratetia.assessment.tdxassessment.response.SequenceNode;
import com.dratetia.assessment.tdxassessment.response.SequenceNodeRequest;
import com.dratetia.assessment.tdxassessment.response.TableUtil.TableIndex;
import com.dratetia.assessment.tdxassessment.response.TextData;
import com.dratetia.assessment.tdxassessment.response.ViewAssignmentResponse;
import com.dratetia.assessment.tdxassessment.service.ConceptCheckService;
import com.dratetia.assessment.tdxassessment.service.TdxAssessmentService;

import app.di.AssessmentManager;
import app.html.HtmlInputParser;
import app.assessment2.AddLogger;
import app.assessment2.DisplayUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;

import assessment.ui4.AssessmentItemView;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Response;

import observers.ResultObserver;

import io.reactivex.schedulers.Schedulers;

public class AssessmentPresenter extends DisposablePresenter {
    private static final String TAG = "g";
    /**
     * Every subscription is added here; each request kind also keeps its own field below so a new
     * request of that kind hands the previous subscription to the inherited dispose helper before
     * replacing it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * One field per request kind; saveForLater and exitAssessment keep no field and are only
     * reached through the composite-wide dispose they call themselves.
     */
    private Disposable loadQuestionDisposable;
    private Disposable sequenceDisposable;
    private Disposable nodeResultRequestDisposable;
    private Disposable nodeResultDisposable;
    private Disposable checkAnswerDisposable;
    private Disposable fetchConfigDisposable;
    private Disposable conceptCheckDisposable;
    private Disposable viewAssignmentDisposable;
    private Disposable launchDisposable;
    private Disposable activityDisposable;
    private Disposable learningAidDisposable;
    private Disposable learningAidHelpDisposable;
    private Disposable learningAidCloseDisposable;
    private Disposable continueDisposable;
    private Disposable similarQuestionDisposable;
    /**
     * Sent to the concept-check service; start() passes sourceId rather than this value to
     * fetchViewAssignment.
     */
    private String productId;
    /**
     * Title of the current question, taken from the last updatestats action and passed to the
     * parser with each reply it parses.
     */
    private String questionTitle;
    /**
     * Id of the displayed sequence node; buildNodeResultRequest sends it as the requested node and
     * builds the message id from it.
     */
    private String sequenceNodeId;
    private String userId;
    private String courseId;
    /**
     * Session token from the latest LoadQuestionResponse; it goes into every NodeResult and into
     * the save-for-later request.
     */
    private String session;
    /**
     * Compared without regard to case: "test", "quiz" and "chaptertest" finish after the last
     * question, "homework" and "practice" always move on and allow stepping back, and
     * "conceptcheck" selects the concept-check launch path in start().
     */
    private String quizType;
    private DisplayItems displayItems;
    /**
     * Latest full question reply; it is replaced whenever a new question, similar question,
     * continue or learning-aid reply is parsed.
     */
    private McqResponse baseResponse;
    /**
     * Reply to the last answer check; it is set to null whenever a new question is shown, so state
     * and settings fall back to baseResponse.
     */
    private McqResponse pendingResponse;
    private String assessmentId;
    /**
     * Question count from the assessment; goNext and submitNodeResult compare currentIndex with it
     * to choose between moving on and finishing.
     */
    private int totalCount;
    /**
     * Changed by one on each navigation step when the device is online, and overwritten by the
     * server's updatestats index once the first question loads.
     */
    private int currentIndex;
    private boolean finishOnBack;
    private String activityId;
    private final AssessmentView view;
    private AssessmentCallbacks callbacks;
    /**
     * Used only in the player-next mode, indexed by currentIndex to pick the activity to load.
     */
    private List<String> activityUrls;
    private boolean playerNextAssessment;
    private String assessmentUrl;
    /**
     * State and settings from the learning-aid open reply; closeQuestionHelp sends them, and the
     * error-retry handlers fall back to the assessment's own pair when they are null.
     */
    private String learningAidState;
    private String learningAidSettings;
    /**
     * -1 means the start position comes from the server's updatestats action; any other value is
     * used as the question index directly.
     */
    private int startIndex;
    private String sourceId;
    private TdxAssessment tdxAssessment;
    private TdxParser parser;
    private boolean conceptCheck;
    /**
     * Session id of the first concept-check sequence node; it overrides the session id in the
     * concept-check reply before that node is loaded.
     */
    private String sessionId;
    /**
     * Set when a learning-aid close is sent so back and home presses don't send a second one;
     * every failure or fallback path resets it to false.
     */
    private boolean learningAidClosed;

    public AssessmentPresenter(final AssessmentView view) {
        this.view = view;

        // callbacks stays null when the view does not implement AssessmentCallbacks, and every
        // navigation-enable call is then skipped.
        if (view instanceof AssessmentCallbacks)
            callbacks = (AssessmentCallbacks) view;
    }

    /**
     * Collects check-answer inputs from each display item that is not fully answered, keeping item
     * order. Types 1 to 3 go through buildInteractiveInputs once per item, 5 and 20 through
     * buildGraphInputs, and 7 through a table builder chosen by accounting flag; other types add
     * nothing. Example: an item holding two type-1 entries and one type-5 graph yields one batch
     * of MCQ inputs followed by one graph input. With no display items the result is an empty
     * array.
     */
    private CheckAnswerRequest.Inputs[] buildCheckAnswerInputs() {
        CheckAnswerRequest.Inputs inputs1;

        final ArrayList<CheckAnswerRequest.Inputs> inputsList = new ArrayList<>();

        if (displayItems != null) {
            final List<SingleDisplayItem> displayItemList = displayItems.getDisplayItems();
            if (displayItemList != null && !displayItemList.isEmpty()) {
                for (SingleDisplayItem displayItem : displayItemList) {
                    final List<AssessmentData> assessmentDataList = displayItem.assessmentDataList;
                    // Fully answered items are skipped, so their inputs are never sent again.
                    if (AssessmentItemView.isAllAnswered(assessmentDataList))
                        continue;

                    final List<String> ids = displayItem.getInteractiveIds();
                    boolean interactiveAdded = false;
                    for (AssessmentData assessmentData : assessmentDataList) {
                        inputs1 = null;
                        CheckAnswerRequest.Inputs inputs2 = null;
                        ArrayList<CheckAnswerRequest.Inputs> listOfInputs;
                        switch (assessmentData.getAssessmentType()) {
                            case 1:
                            case 2:
                            case 3:
                                // buildInteractiveInputs covers every data entry of the item, so
                                // it runs only once per item.
                                if (interactiveAdded)
                                    continue;
                                interactiveAdded = true;
                                listOfInputs = buildInteractiveInputs(ids, displayItem);
                                if (!listOfInputs.isEmpty())
                                    inputsList.addAll(listOfInputs);

                                continue;
                            case 5:
                                inputs1 = buildGraphInputs(displayItem, assessmentData);
                                break;
                            case 7:
                                // Type 7 entries are TableData; accounting tables produce
                                // grid-shaped inputs per table, other tables one input per cell
                                // key.
                                final TableData tableData = (TableData) assessmentData;
                                if (tableData.isAccountingTable()) {
                                    listOfInputs = buildAccountTableInputs(assessmentData);
                                    if (!listOfInputs.isEmpty())
                                        inputsList.addAll(listOfInputs);

                                } else {
                                    listOfInputs = buildTableInputs(assessmentData);
                                    if (!listOfInputs.isEmpty())
                                        inputsList.addAll(listOfInputs);

                                }

                                break;
                            case 20:
                                inputs2 = buildGraphInputs(displayItem, assessmentData);
                                break;
                            default:
                                break;
                        }

                        // Only the graph cases set these two; the interactive and table cases add
                        // their lists directly and the default case adds nothing.
                        if (inputs1 != null)
                            inputsList.add(inputs1);
                        if (inputs2 != null)
                            inputsList.add(inputs2);
                    }
                }
            }
        }

        // Copying into an array of the exact list size gives the plain array the request fields
        // expect.
        final CheckAnswerRequest.Inputs[] result = new CheckAnswerRequest.Inputs[inputsList.size()];
        inputsList.toArray(result);

        return result;
    }

    /**
     * Builds one MCQ input per interactive id whose feedback exists and is not yet answered,
     * scanning every data entry of the item. Example: ids "a" and "b" with feedback for "a"
     * unanswered and "b" answered give a single input for "a". Null or empty ids, or an item
     * without data entries, give an empty list.
     */
    private ArrayList<CheckAnswerRequest.Inputs> buildInteractiveInputs(final List<String> ids,
                                                                        final SingleDisplayItem displayItem) {
        final ArrayList<CheckAnswerRequest.Inputs> listOfInputs = new ArrayList<>();
        final List<AssessmentData> assessmentDataList = displayItem.assessmentDataList;
        if (ids == null || ids.isEmpty() || assessmentDataList.isEmpty())
            return listOfInputs;

        CheckAnswerRequest.Inputs inputs = null;
        for (AssessmentData data : assessmentDataList) {
            final HashMap<String, FeedBack> feedBackHashMap = data.getQuizFeedBackHashMap();
            for (String id : ids) {
                if (feedBackHashMap == null)
                    continue;
                final FeedBack feedBack = feedBackHashMap.get(id);
                if (feedBack == null)
                    continue;
                // Feedback carries the single selected index, the selected-indices string and the
                // typed response; createMcqInputs picks which of these to send by interactive
                // type.
                final int feedBackIndex = feedBack.getUserIndex();
                final String indexes = feedBack.getSelectedIndices();
                final String fixedAnswer = feedBack.getUserResponse();
                switch (data.getAssessmentType()) {
                    case 1:
                    case 2:
                    case 3:
                    case 21:
                        // The interactive type comes from the item's id-to-type map, not from the
                        // data entry, and decides the input shape in createMcqInputs.
                        final Integer interactiveType = displayItem.getInteractiveIdsType().get(id);
                        // Single selection is only considered for type-1 entries, which are
                        // McqData; for every other type the flag is false.
                        final boolean singleSelection = 1 == data.getAssessmentType() && ((McqData) data).isSingleSelect();
                        if (!feedBack.isAnswered())
                            inputs = createMcqInputs(id, feedBackIndex, fixedAnswer, indexes, interactiveType, singleSelection);
                        break;
                    default:
                        break;
                }

                if (inputs != null && !feedBack.isAnswered())
                    listOfInputs.add(inputs);
            }
        }

        return listOfInputs;
    }

    /**
     * Parses the drawn objects stored on the graph data. A non-empty JSON array is wrapped in
     * InputData under the item id; a JSON object is accepted only for type 20 and sent as it is.
     * An empty string, an empty array, or an object on a type-5 graph returns null, so nothing is
     * added for that graph.
     */
    private CheckAnswerRequest.Inputs buildGraphInputs(SingleDisplayItem item, AssessmentData data) {
        CheckAnswerRequest.Inputs inputs = null;

        final String objects = ((GraphData) data).getSdGraphDrawnObjects();
        if (!TextUtils.isEmpty(objects)) {
            final JsonParser jsonParser = new JsonParser();
            final JsonElement element = jsonParser.parse(objects);
            if (element != null && element.isJsonArray()) {
                final JsonArray array = element.getAsJsonArray();
                if (array != null && array.size() > 0) {
                    inputs = createInputsWithData(item.getId(), array);
                }
            } else if (element != null && element.isJsonObject() && 20 == data.getAssessmentType()) {
                final JsonObject jsonObject = element.getAsJsonObject();
                inputs = createInputsWithData(item.getId(), jsonObject);
            }
        }

        return inputs;
    }

    /**
     * Network failures show the offline message; a 500 reply while no auth token is held is
     * dropped without any message; anything else shows the generic server error. Example: a 500
     * while a token is held shows the server error.
     */
    private void handleError(final RetrofitException e1) {
        final Response response = e1.getResponse();

        if (RetrofitException.ErrorKind.NETWORK == e1.getKind()) {
            if (view != null && view.isViewActive())
                view.showError(R.string.network_offline_title, R.string.network_offline_msg);

            return;
        }

        // Without an auth token a 500 response is not reported
        if (!AssessmentManager.getInstance().hasAuthToken() &&
                response != null && response.code() == 500) {
            return;
        }

        if (view != null && view.isViewActive())
            view.showError(R.string.label_server_error, R.string.message_server_error);

    }

    /**
     * Runs inside Observable.defer on an io thread, so the two blocking calls happen off the main
     * thread: first the noderesultrequest with the current inputs, then a "noderesult" command at
     * index 0 built from its reply. When the first reply is null the second call is skipped.
     */
    private Observable<LoadQuestionResponse> loadNodeResult() throws Exception {
        final AssessmentManager manager = AssessmentManager.getInstance();
        final NodeResultRequest nodeRequest = buildNodeResultRequest("noderesultrequest", baseResponse);
        final CheckAnswerRequest.Inputs[] inputs = buildCheckAnswerInputs();
        if (inputs.length > 0)
            nodeRequest.inputs = inputs;

        final NodeResultResponse nodeResultResponse = manager.getTdxAssessmentService()
                .nodeResultRequest(nodeRequest).blockingGet();

        LoadQuestionResponse loadQuestionResponse = null;
        if (nodeResultResponse != null) {
            final NodeResult request = buildNodeResult(nodeResultResponse, "noderesult", 0);
            loadQuestionResponse = manager.getTdxAssessmentService()
                    .nodeResult(request).blockingGet();
        }

        return Observable.just(loadQuestionResponse);
    }

    private void handleQuestionLoaded(final LoadQuestionResponse response) {
        boolean shouldNavigateNext = false;

        // Lowercased with the default locale so the switch below matches regardless of how the
        // type is cased.
        final String type = quizType.toLowerCase(Locale.getDefault());
        switch (type) {
            case "test":
            case "quiz":
            case "chaptertest":
                // Test-like types keep moving while questions remain; with totalCount 5 and
                // currentIndex 5 the view is finished instead.
                shouldNavigateNext = currentIndex < totalCount;
                break;
            case "homework":
            case "practice":
                shouldNavigateNext = true;
                break;
        }

        // Types not listed above leave the flag false and finish the view.
        if (shouldNavigateNext) {
            updateSequenceNode(response);
        } else {
            view.finish(false);
        }
    }

    /**
     * Posts the launch script built from the parsed HTML form; on success the launch reply
     * supplies the session for the first question request.
     */
    private void launchAssignment(final LaunchScript launchScript) {
        dispose(disposables, launchDisposable);

        launchDisposable = AssessmentManager.getInstance().getTdxAssessmentService().launch(launchScript)
                .toObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new ResultObserver<AssignmentLaunch>() {
                    @Override
                    public void onNext(AssignmentLaunch assignmentLaunch) {
                        super.onNext(assignmentLaunch);
                        loadFirstQuestion(assignmentLaunch);
                    }

                    @Override
                    public void onError(Throwable e1) {
                        // UNEXPECTED kinds show the generic server error directly; other kinds go
                        // through handleError, which may show the offline message or stay silent.
                        final RetrofitException e2 = RetrofitException.from(e1);
                        if (e2.getKind() == RetrofitException.ErrorKind.UNEXPECTED) {
                            if (view != null && view.isViewActive())
                                view.showError(R.string.label_server_error, R.string.message_server_error);
                        } else {
                            handleError(e2);
                        }
                    }
                });

        disposables.add(launchDisposable);
    }

    /**
     * Player-next route: requests the activity at currentIndex and shows either its confirmation
     * dialog or its display items. A currentIndex beyond the URL list sends a request with no
     * activity URI.
     */
    private void loadActivity() {
        view.setProgress(-1);

        final ActivityRequestBody activityRequest = buildActivityRequest();

        dispose(disposables, activityDisposable);

        activityDisposable = AssessmentManager.getInstance().getTdxAssessmentService().loadActivity(activityRequest)
                .toObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new ResultObserver<JsonElement>() {
                    @Override
                    public void onNext(JsonElement json) {
                        super.onNext(json);
                        // When the view is gone the reply is dropped and baseResponse keeps its
                        // previous value.
                        if (view.isViewActive()) {

                            baseResponse = parser.parse(json, questionTitle);
                            // A reply that asks for confirmation shows the exit dialog instead of
                            // its items; a positive answer there finishes the view.
                            if (baseResponse.hasConfirmationDialog()) {
                                showConfirmationDialog();
                            } else {
                                loadDisplayItems();
                            }

                            view.hideProgress();
                        }
                    }

                    @Override
                    public void onError(Throwable e1) {
                        final RetrofitException e2 = RetrofitException.from(e1);
                        if (e2.getKind() == RetrofitException.ErrorKind.UNEXPECTED) {
                            if (view.isViewActive())
                                view.showError(R.string.label_server_error, R.string.message_server_error);
                        } else {
                            handleError(e2);
                        }
                    }
                });
        disposables.add(activityDisposable);
    }


    /**
     * Requests the first question in the launched session, then either continues with the
     * concept-check chain or syncs the progress display and loads the question's sequence node.
     */
    private void loadFirstQuestion(final AssignmentLaunch assignmentLaunch) {
        final LoadQuestionRequest request = new LoadQuestionRequest();
        request.setSession(assignmentLaunch.response.session);
        // Example: with startIndex -1 and an updatestats action reporting index 3, the request
        // asks for question 3; with startIndex 2 it asks for question 2.
        request.arguments.questionIndex = startIndex == -1 ? findStartIndex(assignmentLaunch) : startIndex;

        dispose(disposables, loadQuestionDisposable);

        loadQuestionDisposable = AssessmentManager.getInstance().getTdxAssessmentService().loadQuestion(request)
                .toObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new ResultObserver<LoadQuestionResponse>() {
                    @Override
                    public void onNext(LoadQuestionResponse response) {
                        super.onNext(response);
                        updateSessionAndTitle(response);
                        if (conceptCheck) {
                            // The sequence node's session id is kept so the node returned by the
                            // concept-check service is loaded in this same session.
                            if (response.getdisplaysequencenode() != null &&
                                    response.getdisplaysequencenode().getSequenceNode() != null)
                                sessionId = response.getdisplaysequencenode().getSequenceNode().getSessionId();
                            fetchConfig();
                        } else {
                            // The server's updatestats question index overwrites currentIndex, so
                            // later navigation counts from the server's position rather than
                            // startIndex.
                            final CurrentQuestion question = findUpdateStatsQuestion(response);
                            if (question != null && view != null && view.isViewActive()) {
                                currentIndex = question.getIndex();
                                view.updateProgress(currentIndex, totalCount, false);
                            }
                            updateSequenceNode(response);
                        }

                    }

                    @Override
                    public void onError(Throwable e1) {
                        final RetrofitException e2 = RetrofitException.from(e1);
                        if (e2.getKind() == RetrofitException.ErrorKind.UNEXPECTED) {
                            if (view != null && view.isViewActive())
                                view.showError(R.string.label_server_error, R.string.message_server_error);
                        } else {
                            handleError(e2);
                        }
                    }
                });
        disposables.add(loadQuestionDisposable);
    }

    /**
     * Asks for a question similar to the current one, using the check-answer reply's state when
     * there is one because it is newer than baseResponse's. The reply replaces the current
     * question as a whole.
     */
    private void loadSimilarQuestion() {
        final McqResponse response = pendingResponse == null ? baseResponse : pendingResponse;
        final NodeResultRequest nodeRequest = buildNodeResultRequest("similarexercise", response);
        dispose(disposables, similarQuestionDisposable);
        similarQuestionDisposable = AssessmentManager.getInstance().getTdxAssessmentService().similarQuestion(nodeRequest)
                .toObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new ResultObserver<JsonElement>() {
                    @Override
                    public void onNext(JsonElement json) {
                        super.onNext(json);
                        if (view == null || !view.isViewActive())
                            return;
                        // The parser's graph map is cleared before a new question is parsed, as
                        // goNext and goPrevious also do.
                        parser.clearGraphMap();
                        baseResponse = parser.parse(json, questionTitle);
                        pendingResponse = null;
                        // The learning-aid flag passed to the converter is true only when an
                        // assessment is set and came from a learning aid.
                        final DisplayItems items = new DisplayItems().convert(baseResponse, tdxAssessment != null && tdxAssessment.isFromLearingAid(), quizType);
                        displayItems = items;
                        if (items != null && items.getDisplayItems() != null) {
                            view.showDisplayItems(items);
                        } else {
                            view.showError(R.string.label_server_error, R.string.message_server_error);
                        }
                        view.hideProgress();
                    }

                    @Override
                    public void onError(Throwable e1) {
                        AddLogger.error(TAG, "LoadSimilarQuestion Error: " + e1.toString());
                        final RetrofitException e2 = RetrofitException.from(e1);
                        if (e2.getKind() == RetrofitException.ErrorKind.UNEXPECTED) {
                            if (view != null && view.isViewActive())
                                view.showError(R.string.label_server_error, R.string.message_server_error);
                        } else {
                            handleError(e2);
                        }
                    }
                });
        disposables.add(similarQuestionDisposable);
    }

    /**
     * Moves graph configurations out of media items and into the graphs that reference them. For
     * each type 5 or 20 entry with a graph id, a media item whose id matches ignoring case has its
     * source parsed as a JSON object and stored as "graph" inside the graph JSON's "config"
     * object. Example: graph id "g1" matches media id "G1". Matched ids are then stripped from the
     * media lists by removeMedia.
     */
    private void attachGraphMedia(final List<MediaItem> mediaItems, final List<SingleDisplayItem> items) {
        if (!mediaItems.isEmpty()) {
            final List<String> removeIds = new ArrayList<>();
            final int size = items.size();
            for (int m1 = 0; m1 < size; m1++) {
                final SingleDisplayItem item = items.get(m1);
                final List<AssessmentData> dataList = item.assessmentDataList;
                for (AssessmentData data : dataList) {
                    final int assessmentType = data.getAssessmentType();
                    if (5 != assessmentType && 20 != assessmentType)
                        continue;
                    final GraphData graphData = (GraphData) data;
                    final String refId = graphData.getGraphId();
                    if (!TextUtils.isEmpty(refId)) {
                        final int mediaCount = mediaItems.size();
                        for (int m2 = 0; m2 < mediaCount; m2++) {
                            final MediaItem mediaitem = mediaItems.get(m2);
                            if (refId.equalsIgnoreCase(mediaitem.getId())) {
                                String json = graphData.getSdGraphJson();
                                // Graphs without stored JSON are left alone and their media id is
                                // not queued for removal, so that media item stays visible.
                                if (json != null) {
                                    final JsonParser jsonParser = new JsonParser();
                                    final JsonObject jsonObject = jsonParser.parse(json).getAsJsonObject();
                                    final JsonObject config = jsonParser.parse(mediaitem.getSource()).getAsJsonObject();

                                    // The stored graph JSON must contain a "config" object; the
                                    // media source must parse to a JSON object.
                                    jsonObject.getAsJsonObject("config").add("graph", config);
                                    graphData.setSdGraphJson(jsonObject.toString());
                                    removeIds.add(refId);
                                }
                            }
                        }
                    }
                }
            }

            removeMedia(removeIds, items);
        }
    }

    /**
     * Merges the previous display items into a freshly converted set. A non-null list in newItems
     * must be modifiable, since earlier items are inserted into it. Returns without changes when
     * newItems holds no list or there are no earlier items.
     */
    private void mergeDisplayItems(final DisplayItems newItems) {
        final List<MediaItem> mediaItems = new ArrayList<>();
        if (displayItems == null || newItems == null || newItems.getDisplayItems() == null)
            return;
        final List<SingleDisplayItem> items = displayItems.getDisplayItems();
        if (items == null || items.isEmpty())
            return;
        final List<SingleDisplayItem> displayItemList = newItems.getDisplayItems();
        final int size = items.size();
        // Carry over earlier items, except types 19 and 8
        int insertAt = 0;
        // Earlier items keep their original order at the front. Example: old items A (type 1), B
        // (type 19), C (type 7) and new items N give A, C, N.
        for (int i1 = 0; i1 < size; i1++) {
            final SingleDisplayItem item = items.get(i1);
            if (!item.assessmentDataList.isEmpty()) {
                final int index = item.assessmentDataList.get(0).getAssessmentType();
                if (index != 19 && index != 8)
                    displayItemList.add(insertAt++, item);
            }
        }

        // Walks from the end so each type-4 item can pass its remaining-parts count and button
        // commands to the item just before it.
        for (int i2 = displayItemList.size() - 1; i2 >= 0; i2--) {
            final SingleDisplayItem item = displayItemList.get(i2);
            if (item == null)
                continue;
            // Items reaching this point must hold at least one data entry, since the first entry's
            // type is read.
            if (4 == item.assessmentDataList.get(0).getAssessmentType()) {
                final List<MediaItem> mediaItemList = item.assessmentDataList.get(0).getMediaItems();
                int count = mediaItemList != null ? mediaItemList.size() : 0;
                for (int m1 = 0; m1 < count; m1++)
                    mediaItems.add(mediaItemList.get(m1));

                if (i2 - 1 >= 0) {
                    final SingleDisplayItem displayItem = displayItemList.get(i2 - 1);
                    if (displayItem != null) {
                        displayItem.setQuestionPartsRemaining(item.getQuestionPartsRemaining());
                        displayItem.setButtonCommands(item.getButtonCommands());
                    }
                }
            }
        }

        // The media gathered from type-4 items is matched against graphs across the whole merged
        // list, so an earlier graph can pick up media from a newer item.
        attachGraphMedia(mediaItems, displayItemList);
    }

    /**
     * Wraps an accounting table's row-by-column grid as the input data under the table id.
     */
    private CheckAnswerRequest.Inputs createInputs(final String id, final List<List<Object>> objects) {
        final CheckAnswerRequest.Inputs inputs = new CheckAnswerRequest.Inputs();
        inputs.id = id;
        inputs.inputData = objects;
        return inputs;
    }

    /**
     * Sends the forward noderesult command. For test-like types at currentIndex equal to
     * totalCount it is "finish", otherwise "nextquestion"; example: quiz with 10 questions and
     * currentIndex 10 sends "finish". The reply updates the session and title and then
     * handleQuestionLoaded decides between loading the next node and finishing.
     */
    private void submitNodeResult(final NodeResultResponse response) {
        final NodeResult nodeResult;
        if (currentIndex == totalCount &&
                ("chaptertest".equalsIgnoreCase(quizType) ||
                        "quiz".equalsIgnoreCase(quizType) ||
                        "test".equalsIgnoreCase(quizType))) {
            nodeResult = buildNodeResult(response, "finish", 0);
        } else {
            nodeResult = buildNodeResult(response, "nextquestion", 0);
        }

        dispose(disposables, nodeResultDisposable);

        nodeResultDisposable = AssessmentManager.getInstance().getTdxAssessmentService().nodeResult(nodeResult)
                .toObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new ResultObserver<LoadQuestionResponse>() {
                    @Override
                    public void onNext(LoadQuestionResponse questionResponse) {
                        super.onNext(questionResponse);
                        updateSessionAndTitle(questionResponse);
                        handleQuestionLoaded(questionResponse);
                    }

                    @Override
                    public void onError(Throwable e1) {
                        final RetrofitException e2 = RetrofitException.from(e1);
                        if (e2.getKind() == RetrofitException.ErrorKind.UNEXPECTED) {
                            if (view != null && view.isViewActive())
                                view.showError(R.string.label_server_error, R.string.message_server_error);
                        } else {
                            handleError(e2);
                        }
                    }
                });
        disposables.add(nodeResultDisposable);
    }

    /**
     * A JSON array is wrapped in InputData under its objects field; a JSON object becomes the
     * input data itself; any other value leaves the input data null.
     */
    private CheckAnswerRequest.Inputs createInputsWithData(final String id, final Object objects) {
        CheckAnswerRequest.Inputs inputs = new CheckAnswerRequest.Inputs();
        inputs.id = id;

        Object data = null;
        if (objects instanceof JsonArray) {
            final CheckAnswerRequest.InputData inputData = new CheckAnswerRequest.InputData();
            inputData.objects = (JsonArray) objects;
            data = inputData;
        } else if (objects instanceof JsonObject) {
            data = objects;
        }

        inputs.inputData = data;
        return inputs;
    }

    /**
     * First half of a forward move: posts the current answers as a noderesultrequest, then either
     * asks for confirmation or goes on to submitNodeResult with the reply.
     */
    private void submitNodeForNext() {
        final NodeResultRequest nodeRequest = buildNodeResultRequest("noderesultrequest", baseResponse);
        dispose(disposables, nodeResultRequestDisposable);
        nodeResultRequestDisposable = AssessmentManager.getInstance().getTdxAssessmentService().nodeResultRequest(nodeRequest)
                .toObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new ResultObserver<NodeResultResponse>() {
                    @Override
                    public void onNext(NodeResultResponse response) {
                        super.onNext(response);
                        if (view == null || !view.isViewActive())
                            return;
                        // The dialog text falls back to the message when the action has no text;
                        // only the positive button continues, other buttons leave the request
                        // unfinished.
                        if (baseResponse.hasConfirmationDialog()) {
                            final Actions actions = baseResponse.getConfirmationDialogAction();
                            view.showConfirmDialog(actions.getTitle(),
                                    actions.getText() == null ? actions.getMessage() : actions.getText(),
                                    (dialog, which) -> onConfirm(response, dialog, which));
                        } else {
                            submitNodeResult(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e1) {
                        final RetrofitException e2 = RetrofitException.from(e1);
                        if (e2.getKind() == RetrofitException.ErrorKind.UNEXPECTED) {
                            if (view != null && view.isViewActive())
                                view.showError(R.string.label_server_error, R.string.message_server_error);
                        } else {
                            handleError(e2);
                        }
                    }

                    private void onConfirm(NodeResultResponse response, DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE)
                            submitNodeResult(response);
                    }
                });

        disposables.add(nodeResultRequestDisposable);
    }

    /**
     * Shapes one MCQ input by interactive type: 2 and 21 send the typed response with
     * selectedIndex -1; 1 sends the single index when single-select, otherwise the
     * selected-indices string; 3 sends the single index; any other type sends an empty InputData.
     * Example: type 3 with index 2 sends selectedIndex 2.
     */
    private CheckAnswerRequest.Inputs createMcqInputs(final String id,
                                                      final int index,
                                                      final String fixedAnswer,
                                                      final String indexes,
                                                      final int type,
                                                      final boolean singleOption) {
        final CheckAnswerRequest.Inputs inputs = new CheckAnswerRequest.Inputs();
        final CheckAnswerRequest.InputData inputData = new CheckAnswerRequest.InputData();
        inputs.id = id;
        if (2 == type || 21 == type) {
            inputData.selectedIndex = -1;
            // A null typed response leaves userResponse unset rather than sending null explicitly.
            if (fixedAnswer != null)
                inputData.userResponse = fixedAnswer;
        } else if (1 == type) {
            if (singleOption) {
                inputData.selectedIndex = index;
            } else {
                if (indexes != null)
                    inputData.selectedIndices = indexes;
            }
        } else if (3 == type) {
            inputData.selectedIndex = index;
        }

        inputs.inputData = inputData;
        return inputs;
    }

    /**
     * Handles a check-answer reply. A plain Gson mapping is used first so its state and settings
     * reach baseResponse at once; then either a confirmation dialog is shown, with feedback shown
     * on a positive answer, or the reply is parsed with the shared parser and its feedback shown.
     * Nothing happens when the view is gone or the reply is null.
     */
    private void handleCheckAnswerResponse(JsonElement json) {
        if (view != null && view.isViewActive()) {
            if (json != null) {
                final Gson gson = new Gson();
                pendingResponse = gson.fromJson(json.toString(), McqResponse.class);
                if (pendingResponse.getState() != null)
                    baseResponse.setState(pendingResponse.getState());

                if (pendingResponse.getSettings() != null)
                    baseResponse.setSettings(pendingResponse.getSettings());

                if (pendingResponse.hasConfirmationDialog()) {
                    final Actions actions = pendingResponse.getConfirmationDialogAction();
                    view.showConfirmDialog(actions.getTitle(),
                            actions.getText() == null ? actions.getMessage() : actions.getText(),
                            (dialog, which) -> onFeedbackDialogClick(dialog, which));
                } else {
                    // The parser result replaces the Gson-mapped reply, so feedback is extracted
                    // from the parsed form.
                    McqResponse response = parser.parse(json, questionTitle);
                    pendingResponse = response;

                    view.showFeedback(displayItems.extractFeedback(pendingResponse));
                }
            }
        }
    }

    /**
     * Tells the server the help panel closed after a learning-aid close: "example" help sends
     * sampleproblemclosed, any other type guidedsolutionclosed. The interactive id comes from the
     * display items' dependent id, or the assessment's when that is null. A successful reply
     * becomes baseResponse only when callbacks exist, so navigation can be re-enabled at the same
     * time.
     */
    private void closeQuestionHelp(LearningAidData.Arguments argumentsPayload) {
        if (tdxAssessment == null)
            return;

        LearningAidData payload;

        final String mappedId = displayItems.getDependentInteractiveId();
        final String questionHelpType = tdxAssessment.getQuestionHelpType();

        final String command = "example".equalsIgnoreCase(questionHelpType)
                ? "sampleproblemclosed" : "guidedsolutionclosed";

        final String interactiveId = mappedId == null ? tdxAssessment.getInteractiveId() : mappedId;
        // The accounting table input string from the assessment is parsed to a JsonElement so it
        // travels as JSON rather than as a quoted string.
        payload = new LearningAidData(interactiveId, argumentsPayload, command, null, new Gson().fromJson(tdxAssessment.getAccountingTableInput(), JsonElement.class));
        payload.setState(learningAidState);
        payload.setSettings(learningAidSettings);

        view.setProgress(-1);
        dispose(disposables, learningAidHelpDisposable);

        final TdxAssessmentService tdxAssessmentService =
                AssessmentManager.getInstance().getTdxAssessmentService();

        final Single<JsonElement> response;
        if ("example".equalsIgnoreCase(questionHelpType)) {
            response = tdxAssessmentService.sampleProblemClosed(payload);
        } else {
            response = tdxAssessmentService.guidedSolutionClosed(payload);
        }

        learningAidHelpDisposable = response.toObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new ResultObserver<JsonElement>() {
            @Override
            public void onNext(JsonElement json) {
                super.onNext(json);
                view.hideProgress();
                McqResponse learningAidResponse = parser.parse(json, questionTitle);
                if (learningAidResponse != null && callbacks != null) {
                    baseResponse = learningAidResponse;
                    pendingResponse = null;
                    callbacks.setNavigationEnabled(true);
                }
            }

            @Override
            public void onError(Throwable e1) {
                view.hideProgress();
                final RetrofitException e2 = RetrofitException.from(e1);
                if (e2.getKind() == RetrofitException.ErrorKind.UNEXPECTED) {
                    // For UNEXPECTED failures a dialog is shown whose positive answer restores the
                    // learning-aid state and settings, or the assessment's when those are null,
                    // and re-enables navigation.
                    showErrorDialog(R.string.label_server_error, R.string.message_server_error, (dialog, which) -> onConfirm(dialog, which));
                } else {
                    // Other failures reset the closed flag so a later back press can try the close
                    // again.
                    learningAidClosed = false;
                    if (callbacks != null)
                        callbacks.setNavigationEnabled(true);
                    handleError(e2);
                }
            }

            private void onConfirm(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    final String state = learningAidState != null ? learningAidState : tdxAssessment.getState();
                    final String settings = learningAidSettings != null ? learningAidSettings : tdxAssessment.getSettings();
                    updateStateSettings(state, settings);
                    if (callbacks != null)
                        callbacks.setNavigationEnabled(true);
                    learningAidClosed = false;
                }
            }
        });

        disposables.add(learningAidHelpDisposable);

    }

    /**
     * Sends "previousquestion" at index 0 with the node result from the request step; unlike the
     * forward path the reply always leads to loading its sequence node, with no end-of-quiz check.
     */
    private void loadPreviousQuestion(final NodeResultResponse response) {
        final NodeResult nodeResult = buildNodeResult(response, "previousquestion", 0);
        dispose(disposables, nodeResultDisposable);
        nodeResultDisposable = AssessmentManager.getInstance().getTdxAssessmentService().nodeResult(nodeResult)
                .toObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new ResultObserver<LoadQuestionResponse>() {
                    @Override
                    public void onNext(LoadQuestionResponse questionResponse) {
                        super.onNext(questionResponse);
                        updateSessionAndTitle(questionResponse);
                        updateSequenceNode(questionResponse);
                    }

                    @Override
                    public void onError(Throwable e1) {
                        final RetrofitException e2 = RetrofitException.from(e1);
                        if (e2.getKind() == RetrofitException.ErrorKind.UNEXPECTED) {
                            if (view != null && view.isViewActive())
                                view.showError(R.string.label_server_error, R.string.message_server_error);
                        } else {
                            handleError(e2);
                        }
                    }
                });
        disposables.add(nodeResultDisposable);
    }

    /**
     * Backward counterpart of submitNodeForNext: posts the current answers, then loads the
     * previous question, after a confirmation dialog when the base reply asks for one.
     */
    private void submitNodeResultDialog() {
        final NodeResultRequest nodeRequest = buildNodeResultRequest("noderesultrequest", baseResponse);
        dispose(disposables, nodeResultRequestDisposable);
        nodeResultRequestDisposable = AssessmentManager.getInstance().getTdxAssessmentService().nodeResultRequest(nodeRequest)
                .toObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new ResultObserver<NodeResultResponse>() {
                    @Override
                    public void onNext(NodeResultResponse response) {
                        super.onNext(response);
                        // When the view is gone the dialog is skipped and the previous question is
                        // requested anyway.
                        if (view != null && view.isViewActive() && baseResponse.hasConfirmationDialog()) {
                            final Actions actions = baseResponse.getConfirmationDialogAction();
                            view.showConfirmDialog(actions.getTitle(),
                                    actions.getText() == null ? actions.getMessage() : actions.getText(),
                                    (dialog, which) -> onConfirm(response, dialog, which));
                        } else {
                            loadPreviousQuestion(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e1) {
                        final RetrofitException e2 = RetrofitException.from(e1);
                        if (e2.getKind() == RetrofitException.ErrorKind.UNEXPECTED) {
                            if (view != null && view.isViewActive())
                                view.showError(R.string.label_server_error, R.string.message_server_error);
                        } else {
                            handleError(e2);
                        }
                    }

                    private void onConfirm(NodeResultResponse response, DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE)
                            loadPreviousQuestion(response);
                    }
                });
        disposables.add(nodeResultRequestDisposable);
    }

    /**
     * Filled with nulls so set(column, value) works; an ArrayList with only a capacity would throw
     * on set. Example: newRow(3) gives [null, null, null].
     */
    private List<Object> newRow(int size) {
        final List<Object> row = new ArrayList<>(size);
        for (int i = 0; i < size; ++i) {
            row.add(null);
        }
        return row;
    }

    /**
     * Removes, in place, every media item of a type-4 entry whose id is in refIds; media without
     * an id are kept.
     */
    private void removeMedia(final List<String> refIds, final List<SingleDisplayItem> items) {
        if (!refIds.isEmpty()) {
            final int displayItemSize = items.size();
            for (int m1 = 0; m1 < displayItemSize; m1++) {
                final SingleDisplayItem item = items.get(m1);
                final List<AssessmentData> dataList = item.assessmentDataList;
                for (AssessmentData data : dataList) {
                    if (4 == data.getAssessmentType()) {
                        List<MediaItem> mediaItems = data.getMediaItems();
                        if (mediaItems != null && !mediaItems.isEmpty()) {
                            for (int m2 = 0; m2 < mediaItems.size(); m2++) {
                                final MediaItem mediaItem = mediaItems.get(m2);
                                final String mediaItemId = mediaItem.getId();
                                if (!TextUtils.isEmpty(mediaItemId) && refIds.contains(mediaItemId)) {
                                    mediaItems.remove(m2);
                                    // Stepping back after a removal keeps the next element from
                                    // being skipped. Example: in [x, y] with x removed at 0, the
                                    // index returns to -1 and the loop then checks y at 0.
                                    m2--;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns a list of capacity null rows so callers can set each row by index.
     */
    private List<List<Object>> newRowList(int capacity) {
        final List<List<Object>> curGrid = new ArrayList<>(capacity);
        for (int i = 0; i < capacity; ++i) {
            curGrid.add(null);
        }
        return curGrid;
    }

    /**
     * Converts with the learning-aid flag fixed at false, whatever the assessment says.
     */
    private void loadDisplayItems() {
        final DisplayItems items1 = new DisplayItems().convert(baseResponse, false, quizType);
        displayItems = items1;

        if (items1 != null && items1.getDisplayItems() != null) {
            view.showDisplayItems(items1);
        } else {
            view.showError(R.string.label_server_error, R.string.message_server_error);
        }
    }

    /**
     * Same as newRowList: null rows that the caller must fill with set before reading.
     */
    private List<List<Object>> newGrid(int i) {
        final List<List<Object>> grid = new ArrayList<>(i);
        for (int row = 0; row < i; ++row) {
            grid.add(row, null);
        }
        return grid;
    }


    /**
     * Asks the server to keep the session for later; it keeps no own subscription field, and on
     * success or failure it hides the save indicator and disposes the whole composite.
     */
    private void saveForLater() {
        final SaveForLater saveForLater = new SaveForLater();
        saveForLater.session = session;
        AssessmentManager.getInstance().getTdxAssessmentService().saveForLater(saveForLater)
                .toObservable().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultObserver<LoadQuestionResponse>() {
                    @Override
                    public void onNext(LoadQuestionResponse questionResponse) {
                        super.onNext(questionResponse);
                        view.hideSaveIndicator();
                        // The composite is disposed only after the save reply arrives, so the exit
                        // requests it follows are not cut short.
                        AssessmentPresenter.this.dispose(disposables);
                        view.hideLoading();
                    }

                    @Override
                    public void onError(Throwable e1) {
                        AddLogger.error(TAG, "SaveForLater Error: " + e1.toString());
                        view.hideSaveIndicator();
                        final RetrofitException e2 = RetrofitException.from(e1);
                        if (e2.getKind() == RetrofitException.ErrorKind.UNEXPECTED) {
                            if (view.isViewActive())
                                view.showError(R.string.label_server_error, R.string.message_server_error);
                        } else {
                            handleError(e2);
                        }
                        AssessmentPresenter.this.dispose(disposables);
                    }
                });
    }

    /**
     * Uses the action text when non-empty, otherwise the message, and strips HTML markup to plain
     * text before showing it.
     */
    private void showConfirmationDialog() {
        final Actions actions = baseResponse.getConfirmationDialogAction();
        String message = !TextUtils.isEmpty(actions.getText()) ? actions.getText() : actions.getMessage();
        if (!TextUtils.isEmpty(message))
            message = Html.fromHtml(message).toString();
        view.showConfirmDialog(actions.getTitle(), message, (dialog, which) -> onExitDialogClick(dialog, which));
    }

    /**
     * The session is taken from every non-null reply; the title comes from the last updatestats
     * action that carries a current question.
     */
    private void updateSessionAndTitle(final LoadQuestionResponse response) {
        if (response != null) {
            session = response.getSession();
            final LaunchActions[] launchActions = response.getActions();
            if (launchActions != null && launchActions.length > 0) {
                for (LaunchActions launchAction : launchActions) {
                    CurrentQuestion question = launchAction.getCurrentQuestion();
                    if ("updatestats".equalsIgnoreCase(launchAction.getAction()) && question != null) {
                        questionTitle = question.getTitle();
                    }
                }
            }
        }
    }

    private void onExitDialogClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE)
            view.finish(false);
    }

    private void onFeedbackDialogClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE)
            view.showFeedback(displayItems.extractFeedback(pendingResponse));
    }

    /**
     * Exit sequence: defer delays loadNodeResult's blocking calls until subscription on the io
     * thread. Test-like types then save the session for later, which hides loading; other types
     * hide the save indicator, dispose everything and hide loading here. A failure shows an error,
     * disposes everything and hides loading.
     */
    private void exitAssessment() {
        view.showLoading();
        Observable.defer(() -> loadNodeResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultObserver<LoadQuestionResponse>() {
                    @Override
                    public void onNext(LoadQuestionResponse questionResponse) {
                        super.onNext(questionResponse);

                        if ("chaptertest".equalsIgnoreCase(quizType) ||
                                "quiz".equalsIgnoreCase(quizType) ||
                                "test".equalsIgnoreCase(quizType)) {
                            saveForLater();
                        } else {
                            view.hideSaveIndicator();
                            AssessmentPresenter.this.dispose(disposables);
                            view.hideLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e1) {
                        final RetrofitException e2 = RetrofitException.from(e1);
                        if (e2.getKind() == RetrofitException.ErrorKind.UNEXPECTED) {
                            if (view.isViewActive())
                                view.showError(R.string.label_server_error, R.string.message_server_error);
                        } else {
                            handleError(e2);
                        }
                        AssessmentPresenter.this.dispose(disposables);
                        view.hideLoading();
                    }
                });
    }

    /**
     * Records the node id before requesting it, so the next node result request names this node.
     */
    private void updateSequenceNode(final LoadQuestionResponse response) {
        if (response.getdisplaysequencenode() != null && response.getdisplaysequencenode().getSequenceNode() != null)
            sequenceNodeId = response.getdisplaysequencenode().getSequenceNode().getId();
        final SequenceNodeRequest request = buildSequenceNodeRequest(response);
        loadSequenceNode(request);
        Extra extra = request.getExtra();
        if (extra != null) {
            // The navigation info carries the flag as a string; Boolean.valueOf gives true only
            // for "true" in any case, so "TRUE" enables back and "yes" or null disables it.
            view.setPrevEnabled(Boolean.valueOf(extra.getNavigationInfo().getPrevEnabled()));
        }
    }

    /**
     * Requests a concept-check sequence node with the auth token, assessment ids, user, activity
     * and device time zone display name, then loads that node through the common sequence-node
     * path.
     */
    private void fetchConceptCheck(final String token) {
        view.setProgress(-1);

        dispose(disposables, conceptCheckDisposable);

        final String tz = java.util.TimeZone.getDefault().getDisplayName();

        final String apiKey = AssessmentManager.getInstance().getEnvironmentId();
        final ConceptCheckService service = AssessmentManager.getInstance().getConceptCheckService();
        final Single<SequenceNodeRequest> newSession = service.getConceptCheck(
                token, "application/json", assessmentUrl, assessmentId, courseId,
                "YOUR_API_KEY", token, apiKey, userId,
                activityId, activityId, tz, false, "published", productId, sourceId, userId, "normal");

        conceptCheckDisposable = newSession.toObservable().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribeWith(new ResultObserver<SequenceNodeRequest>() {
                    @Override
                    public void onNext(SequenceNodeRequest request) {
                        super.onNext(request);
                        // The session id from the first question wins over the one in the
                        // concept-check reply.
                        if (sessionId != null)
                            request.setSessionId(sessionId);
                        loadSequenceNode(request);

                    }

                    @Override
                    public void onError(Throwable e1) {
                        final RetrofitException e2 = RetrofitException.from(e1);
                        if (e2.getKind() == RetrofitException.ErrorKind.UNEXPECTED) {
                            if (view.isViewActive())
                                view.showError(R.string.label_server_error, R.string.message_server_error);
                        } else {
                            handleError(e2);
                        }
                    }
                });

        disposables.add(conceptCheckDisposable);

    }

    /**
     * Resolves the string resources through the manager's context; with no context nothing is
     * shown.
     */
    private void showErrorDialog(final int title, final int message, final DialogInterface.OnClickListener clickListener) {
        final Context context = AssessmentManager.getInstance().getContext();
        if (context != null)
            view.showConfirmDialog(context.getString(title), context.getString(message), clickListener);
    }

    /**
     * Forward move for the launched route: posts answers, then sends the next command.
     */
    private void submitAndGoNext() {
        view.setProgress(-1);
        submitNodeForNext();
    }

    /**
     * Backward move for the launched route: posts answers, then sends the previous command.
     */
    private void submitAndGoBack() {
        view.setProgress(-1);
        submitNodeResultDialog();
    }

    /**
     * Common end of every question load: fetches the node by its id, parses it as the new
     * baseResponse, clears the pending reply and shows the converted items. Replies that arrive
     * after the view is gone are dropped without touching state.
     */
    private void loadSequenceNode(final SequenceNodeRequest request) {
        dispose(disposables, sequenceDisposable);
        sequenceDisposable = AssessmentManager.getInstance().getTdxAssessmentService()
                .sequenceNode(request.getId(), request).toObservable().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ResultObserver<JsonElement>() {
                    @Override
                    public void onNext(JsonElement json) {
                        super.onNext(json);
                        if (view == null || !view.isViewActive())
                            return;

                        baseResponse = parser.parse(json, questionTitle);

                        pendingResponse = null;

                        final DisplayItems items = new DisplayItems()
                                .convert(baseResponse, tdxAssessment != null && tdxAssessment.isFromLearingAid(), quizType);
                        displayItems = items;

                        if (items != null && items.getDisplayItems() != null) {
                            view.showDisplayItems(items);
                        } else {
                            view.showError(R.string.label_server_error, R.string.message_server_error);
                        }

                        view.hideProgress();
                    }

                    @Override
                    public void onError(Throwable e1) {
                        final RetrofitException e2 = RetrofitException.from(e1);
                        if (e2.getKind() == RetrofitException.ErrorKind.UNEXPECTED) {
                            if (view != null && view.isViewActive())
                                view.showError(R.string.label_server_error, R.string.message_server_error);
                        } else {
                            handleError(e2);
                        }
                    }
                });

        disposables.add(sequenceDisposable);
    }

    /**
     * A null userId only logs, and no request is made. The HTML reply is parsed for form inputs,
     * and those are mapped by name into a LaunchScript. A parse failure is logged and shows the
     * server error. start() passes sourceId as productId.
     */
    private void fetchViewAssignment(final String courseId, final String assessmentId,
                                     final String userId, final String productId) {

        if (userId != null) {
            view.setProgress(-1);
            dispose(disposables, viewAssignmentDisposable);

            viewAssignmentDisposable = AssessmentManager.getInstance().getPayloadService()
                    .getServiceData(courseId, assessmentId, userId, userId, productId)
                    .toObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new ResultObserver<ViewAssignmentResponse>() {
                        @Override
                        public void onNext(ViewAssignmentResponse response) {
                            super.onNext(response);
                            if (response.html != null) {
                                // The form fields are mapped by name into a JSON tree and then
                                // into a LaunchScript, so keys that match no LaunchScript field
                                // are dropped.
                                new HtmlInputParser().parseInputs(response.html, new HtmlInputParser.InputCallback() {
                                            @Override
                                            public void onInputsParsed(final Map<String, String> params) {
                                                final Gson gson = new Gson();
                                                final JsonElement launchElement;
                                                launchElement = gson.toJsonTree(params);
                                                final LaunchScript launchScript = gson.fromJson(launchElement, LaunchScript.class);
                                                launchAssignment(launchScript);
                                            }

                                            @Override
                                            public void onError(Exception e) {
                                                AddLogger.debug(TAG, "onParseFailure Exception" + e.toString());
                                                if (view.isViewActive()) {
                                                    view.hideProgress();
                                                    view.showError(R.string.label_server_error, R.string.message_server_error);
                                                }
                                            }
                                        }
                                );
                            }
                        }

                        @Override
                        public void onError(Throwable e1) {
                            final RetrofitException e2 = RetrofitException.from(e1);
                            if (e2.getKind() == RetrofitException.ErrorKind.UNEXPECTED) {
                                if (view.isViewActive())
                                    view.showError(R.string.label_server_error, R.string.message_server_error);
                            } else {
                                handleError(e2);
                            }
                        }
                    });

            disposables.add(viewAssignmentDisposable);
        } else {
            AddLogger.error(TAG, "FetchXmlContent Error: " + "User Id is not available..");
        }
    }

    /**
     * Builds a noderesult command for the session. The requested result of the first action's
     * nested response is copied in when present; otherwise the node result is left as the
     * NodeResult default.
     */
    private NodeResult buildNodeResult(final NodeResultResponse nodeResultResponse,
                                       final String command,
                                       final int index) {
        final NodeResult result = new NodeResult();
        result.arguments.setCommand(command);
        result.arguments.commandArgs.setQuestionIndex(index);
        result.session = session;

        if (nodeResultResponse != null) {
            final Actions[] actions = nodeResultResponse.actions;
            if (actions != null && actions.length > 0) {
                if (actions[0] != null) {
                    final NodeResultResponse response = actions[0].getNodeResultResponse();
                    if (response != null && response.getRequestedResult() != null) {
                        result.arguments.nodeResult = response.getRequestedResult();
                    }
                }
            }
        }
        return result;
    }

    /**
     * Builds a node result request with the current answers. Example: sequenceNodeId "abc" gives
     * requested node "abc" and message id "abc_0"; without a node id both stay at their defaults.
     * State and settings come from the given response, left unset when it is null.
     */
    private NodeResultRequest buildNodeResultRequest(final String command, final McqResponse response) {
        final NodeResultRequest request = new NodeResultRequest();
        request.command = command;
        if (sequenceNodeId != null) {
            request.arguments.nodeResultRequest.requestedNode = sequenceNodeId;
            request.arguments.nodeResultRequest.msgId = sequenceNodeId + "_0";
        }
        if (response != null) {
            request.state = response.getState();
            request.settings = response.getSettings();
        }

        final CheckAnswerRequest.Inputs[] inputs = buildCheckAnswerInputs();
        // An empty input list leaves the request's inputs field unset rather than sending an empty
        // array.
        if (inputs.length > 0)
            request.inputs = inputs;

        return request;
    }

    /**
     * Copies id, type and context from the reply's sequence node; player, session id and extra
     * only when present. Without a sequence node an empty request is returned.
     */
    private SequenceNodeRequest buildSequenceNodeRequest(final LoadQuestionResponse response) {
        final SequenceNodeRequest request = new SequenceNodeRequest();
        if (response != null && response.getdisplaysequencenode() != null) {
            final SequenceNode sequenceNode = response.getdisplaysequencenode().getSequenceNode();
            if (sequenceNode != null) {
                request.setId(sequenceNode.getId());
                request.setType(sequenceNode.getType());
                request.setContext(sequenceNode.getContext());

                if (sequenceNode.getPlayer() != null)
                    request.setPlayer(sequenceNode.getPlayer());

                if (sequenceNode.getSessionId() != null)
                    request.setSessionId(sequenceNode.getSessionId());

                if (sequenceNode.getExtra() != null)
                    request.setExtra(sequenceNode.getExtra());

                request.setClientVersion(response.getVersion());
            }

        }

        return request;
    }

    /**
     * Converts the grid answers per table into check-answer inputs, skipping null entries.
     */
    private ArrayList<CheckAnswerRequest.Inputs> buildAccountTableInputs(AssessmentData data) {
        ArrayList<CheckAnswerRequest.Inputs> inputs = new ArrayList<>();
        ArrayList<AccountTableCheckAnswerRequest.Inputs> accountinputs = buildAccountTableAnswers(data);
        for (int i = 0; i < accountinputs.size(); ++i) {
            AccountTableCheckAnswerRequest.Inputs input = accountinputs.get(i);
            if (input != null)
                inputs.add(createInputs(input.getId(), input.getInputData()));
        }

        return inputs;
    }

    /**
     * An index beyond the URL list leaves the activity URI unset.
     */
    private ActivityRequestBody buildActivityRequest() {
        final ActivityRequestBody requestBody = new ActivityRequestBody();
        if (activityUrls != null && currentIndex < activityUrls.size())
            requestBody.setActivityUri(activityUrls.get(currentIndex));

        return requestBody;
    }

    /**
     * Builds one grid of answers per table. The data mapper keys are numeric positions into the
     * table index list, which gives each answer its table id, row and column. Each table gets a
     * rows-by-columns grid of nulls, and each answer cell is filled in place. Output order follows
     * HashMap iteration, so it is not fixed.
     */
    private ArrayList<AccountTableCheckAnswerRequest.Inputs> buildAccountTableAnswers(AssessmentData tableData) {
        final ArrayList<AccountTableCheckAnswerRequest.Inputs> list = new ArrayList<>();
        final HashMap<String, AccountTableCheckAnswerRequest.AnswerInput> iMap = new HashMap<>();
        final TableData questionTable = (TableData) tableData;

        if (questionTable == null)
            return list;

        final HashMap<String, InteractionData> map = questionTable.getDataMapper();
        if (map == null || map.isEmpty())
            return list;

        // Group the answers by the table they belong to
        for (String key : map.keySet()) {
            // A key that is not an integer throws NumberFormatException here.
            int val = Integer.parseInt(key);
            InteractionData interaction = map.get(key);
            TableIndex index = (TableIndex) questionTable.getTableIndexList().get(val);

            String tableId = index.getTableId();
            AccountTableCheckAnswerRequest.AnswerInput input = iMap.get(tableId);

            // The first answer seen for a table fixes that table's row and column counts.
            if (input == null) {
                input = new AccountTableCheckAnswerRequest.AnswerInput();
                input.id = tableId;
                input.rowCount = index.getRowCount();
                input.columnCount = index.getColumnCount();
                input.answerList = new ArrayList<>();
                input.tableIndexList = new ArrayList<>();
                input.answerList.add(interaction);
                input.tableIndexList.add(index);
                iMap.put(tableId, input);
            } else {
                input.tableIndexList.add(index);
                input.answerList.add(interaction);
            }

        }

        List<List<Object>> answers;
        for (String tableId : iMap.keySet()) {
            AccountTableCheckAnswerRequest.AnswerInput input = iMap.get(tableId);
            if (input != null) {
                answers = newGrid(input.rowCount);
                for (int i = 0; i < input.rowCount; ++i) {
                    answers.set(i, newRow(input.columnCount));
                }

                AccountTableCheckAnswerRequest.Inputs inputs = new AccountTableCheckAnswerRequest.Inputs();
                for (int i = 0; i < input.answerList.size(); ++i) {
                    final InteractionData interaction = input.answerList.get(i);
                    final TableIndex tableIndex = input.tableIndexList.get(i);

                    Map<String, Object> list1 = null;
                    String type = interaction.getType();
                    if ("inputlist".equals(type)) {
                        list1 = new HashMap<>();
                        // The selected choice position is one-based while the server expects a
                        // zero-based item. Example: position 2 becomes responseItem 1.
                        list1.put("responseItem", interaction.getSelectedChoicePosition() - 1);
                    } else if ("inputfield".equals(type) || "textinput".equals(type)) {
                        list1 = new HashMap<>();
                        list1.put("userResponse", interaction.getUserEnteredEqLabel());
                    }
                    // Cell types other than the three handled above leave a null cell. Example:
                    // row 1, column 2 of a 3x4 table sets the third entry of the second row.
                    answers.get(tableIndex.getRowIndex()).set(tableIndex.getColumnIndex(), list1);
                }

                inputs.setId(tableId);
                inputs.setInputData(answers);
                list.add(inputs);
            }
        }

        return list;
    }

    /**
     * One input per data mapper key, ids taken as they stand. Text entry cells send their typed
     * text when non-empty; inline choice cells send the selected position when a choice exists,
     * otherwise -1; other types send an empty InputData. Null entries are skipped.
     */
    private ArrayList<CheckAnswerRequest.Inputs> buildTableInputs(AssessmentData tableData) {
        final TableData questionTable = (TableData) tableData;
        final HashMap<String, InteractionData> map;
        final ArrayList<CheckAnswerRequest.Inputs> list = new ArrayList<>();
        if (questionTable == null)
            return list;

        map = questionTable.getDataMapper();
        if (map == null || map.isEmpty())
            return list;

        for (String key : map.keySet()) {
            final InteractionData interaction = map.get(key);
            if (interaction == null)
                continue;

            CheckAnswerRequest.Inputs answer = new CheckAnswerRequest.Inputs();
            CheckAnswerRequest.InputData inputData = new CheckAnswerRequest.InputData();
            answer.id = key;
            final String type = interaction.getType();
            if ("textentryinteraction".equalsIgnoreCase(type) &&
                    !TextUtils.isEmpty(interaction.getUserEnteredEqLabel()))
                inputData.userResponse = interaction.getUserEnteredEqLabel();

            final TextData choice = interaction.getChoice();
            if ("inlinechoiceinteraction".equalsIgnoreCase(type)) {
                if (choice != null)
                    inputData.selectedIndex = interaction.getSelectedChoicePosition();
                else
                    inputData.selectedIndex = -1;
            }

            answer.inputData = inputData;
            list.add(answer);
        }

        return list;
    }

    /**
     * Gets an auth token and passes it to fetchConceptCheck; an exception while building the chain
     * shows the server error instead.
     */
    private void fetchConfig() {
        try {
            fetchConfigDisposable = AssessmentManager.getInstance().getBlockingAuthToken()
                    .toObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new ResultObserver<String>() {
                        @Override
                        public void onComplete() {
                            super.onComplete();
                        }

                        @Override
                        public void onNext(String token) {
                            super.onNext(token);

                            fetchConceptCheck(token);
                        }

                        @Override
                        public void onError(Throwable e1) {
                            super.onError(e1);
                            final RetrofitException e2 = RetrofitException.from(e1);
                            if (e2.getKind() == RetrofitException.ErrorKind.UNEXPECTED) {
                                if (view != null && view.isViewActive())
                                    view.showError(R.string.label_server_error, R.string.message_server_error);
                            } else {
                                handleError(e2);
                            }
                        }
                    });

            disposables.add(fetchConfigDisposable);
        } catch (Exception ignored) {
            if (view != null && view.isViewActive())
                view.showError(R.string.label_server_error, R.string.message_server_error);
        }

    }

    /**
     * The last updatestats action wins, even if its current question is null.
     */
    private CurrentQuestion findUpdateStatsQuestion(final LoadQuestionResponse response) {
        CurrentQuestion question = null;

        if (response != null && response.getActions() != null && response.getActions().length > 0) {
            for (LaunchActions action : response.getActions()) {
                if ("updatestats".equalsIgnoreCase(action.getAction())) {
                    question = action.getCurrentQuestion();
                }
            }
        }

        return question;
    }

    /**
     * Only accounting tables get a grid, sized from the table's row and column counts and filled
     * with nulls; any other table returns null.
     */
    private List<List<Object>> buildTableGrid(final SingleDisplayItem item, final TableData tableData) {
        if (item != null && tableData != null && tableData.isAccountingTable()) {
            final int rows = tableData.getRowCount();
            final int cols = tableData.getColumnCount();

            List<List<Object>> grid = newRowList(rows);
            for (int row = 0; row < rows; ++row) {
                grid.set(row, newRow(cols));
            }
            return grid;
        }

        return null;
    }

    /**
     * Returns the first action whose "action" value equals the name ignoring case, or null. Each
     * non-null entry must be a JSON object.
     */
    private JsonElement findActionByName(final JsonArray actions, final String actionName) {
        JsonElement result = null;
        JsonElement action1;
        JsonElement action2;
        final int size = actions.size();

        for (int i = 0; i < size; i++) {
            action1 = actions.get(i);
            if (action1 != null) {
                action2 = action1.getAsJsonObject().get("action");
                if (action2 != null && actionName.equalsIgnoreCase(action2.getAsString())) {
                    result = action1;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Defaults to 0; the last updatestats action carrying a current question sets the index.
     */
    private int findStartIndex(final AssignmentLaunch launch) {
        int index = 0;
        if (launch.response != null && launch.response.actions != null) {
            final LaunchActions[] actions = launch.response.actions;
            for (LaunchActions action : actions) {
                if ("updatestats".equalsIgnoreCase(action.getAction())) {
                    if (action.getCurrentQuestion() != null)
                        index = action.getCurrentQuestion().getIndex();
                }
            }
        }

        return index;
    }

    /**
     * Practice and homework step back while currentIndex is above 0. Otherwise a finish-on-back
     * flag closes the assessment, a learning-aid assessment sends one close until that close
     * resolves, and anything else finishes the view. The index is decremented here without the
     * network check goPrevious applies.
     */
    public void onBackPressed() {
        if (currentIndex > 0 && !TextUtils.isEmpty(quizType) &&
                ("practice".equalsIgnoreCase(quizType) ||
                        "homework".equalsIgnoreCase(quizType))) {
            --currentIndex;
            if (playerNextAssessment)
                loadActivity();
            else
                submitAndGoBack();
        } else if (finishOnBack) {
            view.closeAssessment();
        } else {
            if (tdxAssessment != null && tdxAssessment.isFromLearingAid()) {
                if (!learningAidClosed) {
                    closeLearningAid();
                }
            } else
                view.finish(true);
        }
    }

    /**
     * Opens the learning-aid panel with the assessment's help command, type, state and settings.
     * The reply's action matching the help type is parsed as the new base response and merged with
     * the display items already on screen.
     */
    public void loadLearningAidPage(final TdxAssessment tdxAssessment) {
        if (tdxAssessment == null)
            return;

        final LearningAidData learningAidInput = new LearningAidData(null,
                null, tdxAssessment.getQuestionHelpCommand(), tdxAssessment.getQuestionHelpType(), null);
        learningAidInput.setState(tdxAssessment.getState());
        learningAidInput.setSettings(tdxAssessment.getSettings());

        view.setProgress(-1);
        dispose(disposables, learningAidDisposable);
        learningAidDisposable = AssessmentManager.getInstance().getTdxAssessmentService().learningAid(learningAidInput)
                .toObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new ResultObserver<JsonElement>() {
                    @Override
                    public void onNext(JsonElement data) {
                        super.onNext(data);
                        if (view.isViewActive()) {
                            final JsonObject launchEntity = data.getAsJsonObject();
                            if (launchEntity != null) {
                                final JsonArray actions = launchEntity.getAsJsonArray("actions");
                                if (actions != null && actions.size() > 0) {
                                    // "guidedsolution" maps to openguidedsolution and "example" to
                                    // opensampleproblem; other help types give an empty name.
                                    String actionName = buildActionName(tdxAssessment.getQuestionHelpType());
                                    final JsonElement action1 = findActionByName(actions, actionName);

                                    if (action1 != null) {
                                        // State and settings must be JSON primitives when present;
                                        // absent ones become null.
                                        learningAidState = launchEntity.has("state") ?
                                                launchEntity.get("state").getAsString() : null;
                                        learningAidSettings = launchEntity.has("settings") ?
                                                launchEntity.get("settings").getAsString() : null;
                                        baseResponse = parser.parse(action1, null);

                                        final DisplayItems items = new DisplayItems().convert(baseResponse,
                                                tdxAssessment.isFromLearingAid(), quizType);
                                        // Earlier items are merged into the new set before it
                                        // replaces displayItems, since merging reads the old set.
                                        mergeDisplayItems(items);
                                        displayItems = items;
                                        if (items != null && items.getDisplayItems() != null) {
                                            view.showDisplayItems(items);
                                        } else {
                                            view.showError(R.string.label_server_error, R.string.message_server_error);
                                        }
                                    }
                                }
                            }
                            view.hideProgress();
                        }
                    }

                    @Override
                    public void onError(Throwable e1) {
                        if (view.isViewActive()) {
                            view.hideProgress();
                            final RetrofitException e2 = RetrofitException.from(e1);
                            if (e2.getKind() == RetrofitException.ErrorKind.UNEXPECTED) {
                                view.showError(R.string.label_server_error, R.string.message_server_error);
                            } else {
                                handleError(e2);
                            }
                        }
                    }
                });
        disposables.add(learningAidDisposable);
    }

    /**
     * With display items present, sends a close command with the current state and settings, then
     * passes the first returned action as arguments to closeQuestionHelp. Without display items
     * nothing is sent: baseResponse is reset to the assessment's own state and settings and
     * navigation is enabled.
     */
    public void closeLearningAid() {
        if (displayItems != null) {
            final LearningAidData learningAidInput = new LearningAidData(null, null, "close", null, null);
            learningAidInput.setState(getCurrentState());
            learningAidInput.setSettings(getCurrentSettings());

            view.setProgress(-1);
            dispose(disposables, learningAidCloseDisposable);
            // Set before the request so a second back press during the request does not send
            // another close.
            learningAidClosed = true;
            learningAidCloseDisposable = AssessmentManager.getInstance().getTdxAssessmentService().learningAidClose(learningAidInput)
                    .toObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new ResultObserver<JsonElement>() {
                        @Override
                        public void onNext(JsonElement data) {
                            super.onNext(data);
                            view.hideProgress();

                            final JsonObject launchEntity = data.getAsJsonObject();
                            if (launchEntity != null) {
                                final JsonArray actions = launchEntity.getAsJsonArray("actions");
                                if (actions != null && actions.size() > 0) {
                                    final String state = launchEntity.has("state") ? launchEntity.get("state").getAsString() : null;
                                    final String settings = launchEntity.has("settings") ? launchEntity.get("settings").getAsString() : null;
                                    // The close reply's state and settings are applied only when
                                    // both are present, through updateStateSettings.
                                    updateStateSettings(state, settings);

                                    final Gson gson = new Gson();
                                    LearningAidData.Arguments argumentsPayload = gson.fromJson(actions.get(0), LearningAidData.Arguments.class);
                                    closeQuestionHelp(argumentsPayload);
                                } else {
                                    learningAidClosed = false;
                                }
                            } else {
                                learningAidClosed = false;
                            }
                        }

                        @Override
                        public void onError(Throwable e1) {
                            view.hideProgress();
                            final RetrofitException e2 = RetrofitException.from(e1);
                            if (e2.getKind() == RetrofitException.ErrorKind.UNEXPECTED) {
                                showErrorDialog(R.string.label_server_error, R.string.message_server_error, (dialog, which) -> onConfirm(dialog, which));
                            } else {
                                learningAidClosed = false;
                                handleError(e2);
                            }
                        }

                        private void onConfirm(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                final String state = learningAidState != null ? learningAidState
                                        : tdxAssessment != null ? tdxAssessment.getState() : null;
                                final String settings = learningAidSettings != null ? learningAidSettings
                                        : tdxAssessment != null ? tdxAssessment.getSettings() : null;
                                updateStateSettings(state, settings);
                                learningAidClosed = false;

                                if (callbacks != null)
                                    callbacks.setNavigationEnabled(true);
                            }
                        }

                    });
            disposables.add(learningAidCloseDisposable);
        } else {
            pendingResponse = null;
            baseResponse = new McqResponse();
            baseResponse.setState(tdxAssessment != null ? tdxAssessment.getState() : null);
            baseResponse.setSettings(tdxAssessment != null ? tdxAssessment.getSettings() : null);
            if (callbacks != null)
                callbacks.setNavigationEnabled(true);
            learningAidClosed = false;
        }
    }

    /**
     * itemId 101 goes forward like the next buttons; home behaves like back without the practice
     * step.
     */
    public void onNavigationClick(final int itemId) {
        if (101 == itemId) {
            goNext();
        } else if (R.id.action_previous == itemId
                || R.id.prev_page == itemId
                || R.id.tabletPrevButton == itemId) {
            goPrevious();
        } else if (R.id.action_next == itemId
                || R.id.next_btn == itemId
                || R.id.next_page == itemId
                || R.id.tabletNextButton == itemId) {
            goNext();
        } else if (android.R.id.home == itemId) {
            if (finishOnBack) {
                view.closeAssessment();
            } else {
                if (tdxAssessment != null && tdxAssessment.isFromLearingAid()) {
                    if (!learningAidClosed) {
                        closeLearningAid();
                    }
                } else
                    view.finish(true);
            }
        } else if (R.id.try_similar_btn == itemId) {
            loadSimilarQuestion();
        }
    }

    /**
     * Sends a "continue" command with no inputs and the current state and settings. The reply is
     * merged with the earlier items and keeps the earlier question help items.
     */
    public void continueQuiz() {
        final ContinueServiceRequest request = new ContinueServiceRequest();
        request.setCommand("continue");
        request.setInputs(new ContinueServiceRequest.Inputs[0]);
        request.setState((pendingResponse == null ? baseResponse : pendingResponse).getState());
        request.setSettings((pendingResponse == null ? baseResponse : pendingResponse).getSettings());
        view.setProgress(-1);
        dispose(disposables, continueDisposable);
        continueDisposable = AssessmentManager.getInstance().getTdxAssessmentService().continueQuestion(request)
                .toObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new ResultObserver<JsonElement>() {
                    @Override
                    public void onNext(JsonElement response) {
                        super.onNext(response);
                        if (view.isViewActive()) {

                            baseResponse = parser.parse(response, null);
                            final DisplayItems items = new DisplayItems().convert(baseResponse,
                                    tdxAssessment != null && tdxAssessment.isFromLearingAid(), quizType);
                            pendingResponse = null;
                            // displayItems still holds the previous set here, so merging and
                            // copying its question help items must happen before it is replaced.
                            mergeDisplayItems(items);
                            if (items != null && items.getDisplayItems() != null) {
                                items.setQuestionHelpItems(displayItems != null ? displayItems.getQuestionHelpItems() : null);
                                displayItems = items;
                                view.showDisplayItems(items);
                            } else {
                                view.showError(R.string.label_server_error, R.string.message_server_error);
                            }

                            view.hideProgress();
                        }
                    }

                    @Override
                    public void onError(Throwable e1) {
                        AddLogger.error(TAG, "Continue Quiz Error: " + e1.toString());
                        final RetrofitException e2 = RetrofitException.from(e1);
                        if (e2.getKind() == RetrofitException.ErrorKind.UNEXPECTED) {
                            if (view.isViewActive())
                                view.showError(R.string.label_server_error, R.string.message_server_error);
                        } else {
                            handleError(e2);
                        }
                    }
                });

        disposables.add(continueDisposable);

    }

    /**
     * Non-Tdx assessments only set the parser; every id, count and mode flag then keeps its
     * earlier value.
     */
    public void setAssessment(Assessment assessment) {
        parser = TdxParser.getInstance();

        if (assessment instanceof TdxAssessment) {
            tdxAssessment = (TdxAssessment) assessment;
            this.courseId = tdxAssessment.getCourseId();
            this.assessmentId = tdxAssessment.getAssessmentId();
            this.userId = tdxAssessment.getUserId();
            this.totalCount = tdxAssessment.getQuestionsCount();
            this.quizType = tdxAssessment.getTdxQuizType();
            this.activityId = tdxAssessment.getActivityId();
            this.assessmentUrl = tdxAssessment.getAssessmentUrl();
            this.productId = tdxAssessment.getProductId();
            this.startIndex = tdxAssessment.getStartFrom();
            this.sourceId = tdxAssessment.getSourceId();
            this.activityUrls = tdxAssessment.getActivityUrls();
            this.playerNextAssessment = tdxAssessment.isPlayerNextAssessment();
        }

    }

    /**
     * Posts MCQ-style answers with the current state and settings; a null or empty list sends
     * nothing. The three submit methods share checkAnswerDisposable, so any new submission
     * replaces the one before it.
     */
    public void submitAnswers(ArrayList<CheckAnswerRequest.Inputs> inputsList) {

        if (inputsList != null && !inputsList.isEmpty()) {
            CheckAnswerRequest request = new CheckAnswerRequest();
            CheckAnswerRequest.Inputs[] inputs = new CheckAnswerRequest.Inputs[inputsList.size()];
            inputsList.toArray(inputs);
            request.setInputs(inputs);
            request.setState((pendingResponse == null ? baseResponse : pendingResponse).getState());
            request.setSettings((pendingResponse == null ? baseResponse : pendingResponse).getSettings());

            dispose(disposables, checkAnswerDisposable);
            checkAnswerDisposable = AssessmentManager.getInstance().getTdxAssessmentService()
                    .checkAnswer(request).toObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new ResultObserver<JsonElement>() {
                        @Override
                        public void onNext(JsonElement response) {
                            super.onNext(response);
                            handleCheckAnswerResponse(response);
                        }

                        @Override
                        public void onError(Throwable e1) {
                            AddLogger.error(TAG, "FeedbackService Error: " + e1.toString());
                            final RetrofitException e2 = RetrofitException.from(e1);
                            if (e2.getKind() == RetrofitException.ErrorKind.UNEXPECTED) {
                                if (view != null && view.isViewActive())
                                    view.showError(R.string.label_server_error, R.string.message_server_error);
                            } else {
                                handleError(e2);
                            }
                        }
                    });

            disposables.add(checkAnswerDisposable);
        }
    }

    /**
     * Sends accounting table answers as a list; the reply goes through the same handling as other
     * answer checks.
     */
    public void submitAccountTableAnswers(final AccountTableCheckAnswerRequest.Inputs[] inputsList) {
        if (inputsList != null && inputsList.length > 0) {
            AccountTableCheckAnswerRequest request = new AccountTableCheckAnswerRequest();
            request.setInputs(Arrays.asList(inputsList));
            request.setState((pendingResponse == null ? baseResponse : pendingResponse).getState());
            request.setSettings((pendingResponse == null ? baseResponse : pendingResponse).getSettings());

            dispose(disposables, checkAnswerDisposable);
            checkAnswerDisposable = AssessmentManager.getInstance().getTdxAssessmentService()
                    .checkAnswer(request).toObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new ResultObserver<JsonElement>() {
                        @Override
                        public void onNext(JsonElement response) {
                            super.onNext(response);
                            handleCheckAnswerResponse(response);
                        }

                        @Override
                        public void onError(Throwable e1) {
                            AddLogger.error(TAG, "FeedbackService Error: " + e1.toString());
                            final RetrofitException e2 = RetrofitException.from(e1);
                            if (e2.getKind() == RetrofitException.ErrorKind.UNEXPECTED) {
                                if (view != null && view.isViewActive())
                                    view.showError(R.string.label_server_error, R.string.message_server_error);
                            } else {
                                handleError(e2);
                            }
                        }
                    });

            disposables.add(checkAnswerDisposable);
        }
    }

    /**
     * Graph answers go to their own endpoint, but the reply is handled like any answer check.
     */
    public void submitGraphAnswers(List<GraphCheckAnswerRequest.Inputs> inputsList) {
        if (inputsList != null && !inputsList.isEmpty()) {
            GraphCheckAnswerRequest request = new GraphCheckAnswerRequest();
            GraphCheckAnswerRequest.Inputs[] inputs = new GraphCheckAnswerRequest.Inputs[inputsList.size()];
            inputsList.toArray(inputs);
            request.setInputs(inputs);
            request.setState((pendingResponse == null ? baseResponse : pendingResponse).getState());
            request.setSettings((pendingResponse == null ? baseResponse : pendingResponse).getSettings());

            dispose(disposables, checkAnswerDisposable);
            checkAnswerDisposable = AssessmentManager.getInstance().getTdxAssessmentService()
                    .submitGraph(request).toObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new ResultObserver<JsonElement>() {
                        @Override
                        public void onNext(JsonElement response) {
                            super.onNext(response);
                            handleCheckAnswerResponse(response);
                        }

                        @Override
                        public void onError(Throwable e1) {
                            AddLogger.error(TAG, "FeedbackService Error: " + e1.toString());
                            final RetrofitException e2 = RetrofitException.from(e1);
                            if (e2.getKind() == RetrofitException.ErrorKind.UNEXPECTED) {
                                if (view != null && view.isViewActive())
                                    view.showError(R.string.label_server_error, R.string.message_server_error);
                            } else {
                                handleError(e2);
                            }
                        }
                    });

            disposables.add(checkAnswerDisposable);
        }
    }

    /**
     * A convertible response replaces the shown question and keeps the question help items of the
     * current set, which must not be null; otherwise only its state and settings are applied.
     */
    public void updateFromResponse(McqResponse response) {
        final DisplayItems items = new DisplayItems().convert(response,
                tdxAssessment != null && tdxAssessment.isFromLearingAid(), quizType);
        if (items != null && items.getDisplayItems() != null) {
            baseResponse = response;
            pendingResponse = null;
            items.setQuestionHelpItems(displayItems.getQuestionHelpItems());
            displayItems = items;
            view.showDisplayItems(items);
        } else {
            updateStateSettings(response.getState(), response.getSettings());
        }
    }

    /**
     * Both values must be non-null, otherwise nothing changes; they go to the pending reply when
     * there is one, else to baseResponse.
     */
    public void updateStateSettings(String state, String settings) {
        if (state != null && settings != null) {
            if (pendingResponse != null) {
                pendingResponse.setState(state);
                pendingResponse.setSettings(settings);
            } else {
                baseResponse.setState(state);
                baseResponse.setSettings(settings);
            }
        }
    }

    /**
     * The launched route runs the exit sequence, which may save the session for later; the
     * player-next route only hides loading.
     */
    public void onDestroy() {

        if (!playerNextAssessment) {
            exitAssessment();
        } else {
            view.hideLoading();
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * The pending check-answer reply wins over the base reply, matching what every request sends.
     */
    public McqResponse getCurrentResponse() {
        return pendingResponse == null ? baseResponse : pendingResponse;
    }

    public String getCurrentSettings() {
        return (pendingResponse == null ? baseResponse : pendingResponse).getSettings();
    }

    public String getCurrentState() {
        return (pendingResponse == null ? baseResponse : pendingResponse).getState();
    }

    /**
     * The index advances only when the network is connected. Example with totalCount 5: from 3 it
     * becomes 4 and answers are posted; from 4 it becomes 5, so a quiz sends "finish" while other
     * types finish the view. With totalCount 1 the first branch never runs, so a quiz goes
     * straight to the finish submit.
     */
    public void goNext() {
        parser.clearGraphMap();
        if (DisplayUtils.isNetworkConnected(AssessmentManager.getInstance().getContext())) {
            ++currentIndex;
        }

        if (totalCount - 1 > 0 && currentIndex <= totalCount - 1) {
            if (view.isViewActive())
                view.clearFeedback();
            pendingResponse = null;
            if (playerNextAssessment)
                loadActivity();
            else
                submitAndGoNext();
        } else if (currentIndex == totalCount &&
                ("chaptertest".equalsIgnoreCase(quizType) ||
                        "quiz".equalsIgnoreCase(quizType) ||
                        "test".equalsIgnoreCase(quizType))) {
            view.clearFeedback();
            pendingResponse = null;
            submitAndGoNext();
        } else {
            view.finish(false);
        }
    }

    /**
     * The player-next route loads activities directly; the other route decides the concept-check
     * flag and starts from the view-assignment page, passing sourceId as the product id.
     */
    public void start() {
        if (playerNextAssessment) {
            if (startIndex != -1)
                currentIndex = startIndex;

            view.updateProgress(currentIndex, totalCount, false);

            loadActivity();
        } else {
            conceptCheck = "conceptcheck".equalsIgnoreCase(quizType);
            if (startIndex != -1)
                currentIndex = startIndex;
            fetchViewAssignment(courseId, assessmentId, userId, sourceId);
        }
    }

    public void stop() {

    }

    /**
     * Requires display items and a current response; state and settings come from the pending
     * reply when there is one.
     */
    public InteractiveGraphEntity buildInteractiveGraphEntity() {
        InteractiveGraphEntity result = new InteractiveGraphEntity();
        result.setDependentId(displayItems.getDependentInteractiveId());
        result.setState((pendingResponse == null ? baseResponse : pendingResponse).getState());
        result.setSettings((pendingResponse == null ? baseResponse : pendingResponse).getSettings());

        return result;
    }

    /**
     * The index drops only when online; if it would fall below zero nothing is requested and the
     * index stays where it landed.
     */
    public void goPrevious() {
        parser.clearGraphMap();
        if (DisplayUtils.isNetworkConnected(AssessmentManager.getInstance().getContext())) {
            --currentIndex;
        }
        if (currentIndex >= 0) {
            view.clearFeedback();
            pendingResponse = null;
            if (playerNextAssessment)
                loadActivity();
            else
                submitAndGoBack();
        }
    }

    /**
     * Returns an empty string when no items are loaded.
     */
    public String getDependentId() {
        return displayItems != null ? displayItems.getDependentInteractiveId() : "";
    }

    /**
     * The last type-7 entry across all items decides the result, so a trailing non-accounting
     * table gives null even after an accounting one. Example: a 2x2 accounting table gives
     * "[[null, null], [null, null]]".
     */
    public String getTableSnapshot() {
        String result = null;
        List<List<Object>> grid = null;
        List<SingleDisplayItem> displayItemList = null;
        if (displayItems != null) {
            displayItemList = displayItems.getDisplayItems();
            if (displayItemList != null) {
                for (SingleDisplayItem displayItem : displayItemList) {
                    if (displayItem == null)
                        continue;

                    final List<AssessmentData> assessmentDataList = displayItem.assessmentDataList;
                    for (AssessmentData assessmentData : assessmentDataList) {
                        if (7 == assessmentData.getAssessmentType()) {
                            grid = buildTableGrid(displayItem, (TableData) assessmentData);
                        }
                    }
                }
            }
        }
        if (grid != null)
            result = grid.toString();

        return result;
    }

    /**
     * A null help type throws in the string switch; unlisted types return the empty initial value.
     */
    private String buildActionName(String questionHelpType) {
        String result = "";
        switch (questionHelpType) {
            case "guidedsolution":
                result = "openguidedsolution";
                break;
            case "example":
                result = "opensampleproblem";
                break;
        }

        return result;
    }

}
