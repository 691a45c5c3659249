/*
 * Drives a writing screen: loading an assessment item, saving responses and drafts, posting
 * comments and submitting answers, each as one network request whose result goes to a WritingView.
 * Each request method uses the service from getAcsApiService for the GLP plan type and
 * getCiteAssessmentService otherwise, runs the call on the io scheduler and reports on the main
 * thread. Each kind of request has its own Disposable slot, released before a new request of that
 * kind starts, and all are collected in one CompositeDisposable that onDestroy releases.
 * loadAssessment stores the play and delivery modes that buildGAEventData reads, including for
 * submitPart's event.
 */
package writing.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dratetia.assessment.citeassessment.model.feedback.AnswerResponse;
import com.dratetia.assessment.citeassessment.model.feedback.Comment;
import com.dratetia.assessment.citeassessment.model.feedback.PostBodyRequest;
import com.dratetia.assessment.citeassessment.model.feedback.State;
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAnswerResponse;
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionsResponse;
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionsResponse;
import com.dratetia.assessment.citesharedwritingassessment.model.CiteWritingDisplayItem;
import com.dratetia.assessment.common.presenter.DisposablePresenter;
import com.dratetia.assessment.common.widget.model.CiteGAEventData;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;
import com.dratetia.assessment.writing.ConversationItem;

import app.assessment2.AddLogger;
import app.assessment2.PlanType;
import app.di.AssessmentManager;
import app.picasso.AssessmentItemMapper;
import app.question.mapping.AssessmentContentRenderer;
import app.ui.sorting.AnalyticsConstants;
import app.writing.WritingMode;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import observers.ResultObserver;

public class WritingPresenter extends DisposablePresenter implements WritingPresenterContract {
    /**
     * Gathers all subscriptions so onDestroy can release them together.
     */
    private final CompositeDisposable subscriptions = new CompositeDisposable();
    private final String tag = WritingPresenter.class.getSimpleName();
    /**
     * Set only by create; a presenter made with the implicit public constructor keeps a null view,
     * which every callback checks for.
     */
    private WritingView view;
    /**
     * One slot per request kind: a new comment, draft, answer, part, load or save request releases
     * only the previous request of the same kind.
     */
    private Disposable commentSubscription;
    private Disposable drafttSubscription;
    private Disposable subutSubscription;
    private Disposable partSubscription;
    private Disposable loadSubscription;
    /**
     * Copied from the loaded item in loadAssessment and read by buildGAEventData; this and
     * playMode stay null until a load succeeds with a view attached.
     */
    private String deliveryMode;
    private  String playMode;
    private Disposable saveSubscription;
    /**
     * Taken from the bundle in loadAssessment and used only for its load event; the submit methods
     * use their own asset argument instead.
     */
    AssignmentAsset assignmentAsset;

    /**
     * Builds the presenter and attaches the view; this is the only place the view is set.
     */
    public static WritingPresenterContract create(WritingView writingView) {

        WritingPresenter presenter = new WritingPresenter();
        presenter.view = writingView;
        return presenter;
    }

    /**
     * Posts the conversation item's content as a comment whose id is the bundle's "question_id"
     * value, then passes the returned comment list to the view. Nothing is sent when that id is
     * null or empty or the asset is null; the bundle itself must not be null.
     */
    @Override
    public void postComment(final  AssignmentAsset assignmentAsset, final String assignmentId, final ConversationItem conversationItem, final Bundle bundle) {
        String qid = bundle.getString("question_id");
        if (!TextUtils.isEmpty(qid) && assignmentAsset != null) {
            final Comment comment = new Comment();
            comment.setId(qid);
            comment.setMessage(conversationItem.getContent());

            // Released only after the checks pass, so a rejected call leaves an earlier comment
            // post running.
            dispose(subscriptions, commentSubscription);
            Observable<List<Comment>> commentSingle;
            // A null platform type goes to the cite assessment service, as does any type other
            // than GLP.
            if (assignmentAsset.getPlatformType() != null && PlanType.GLP.equals(assignmentAsset.getPlatformType())) {
                // The asset's assignment and activity ids come first, then the assignmentId
                // argument as a third id.
                commentSingle = AssessmentManager.getInstance().getAcsApiService().submitComment(assignmentAsset.getAssignmentId(), assignmentAsset.getActivityId(),assignmentId, comment);
            } else {
                commentSingle = AssessmentManager.getInstance().getCiteAssessmentService().submitComment(assignmentAsset.getAssignmentId(), assignmentAsset.getActivityId(), assignmentId, comment);
            }

            commentSubscription = commentSingle
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new ResultObserver<List<Comment>>() {
                        @Override
                        public void onNext(List<Comment> comments) {
                            super.onNext(comments);
                            WritingView view = getView();
                            if (view != null) {
                                // The view gets the list returned by the service, not the single
                                // comment just sent.
                                view.onCommentsLoaded(comments);
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            super.onError(throwable);
                            WritingView view = getView();
                            if (view != null) {
                                view.onCommentError();
                            }
                        }
                    });
            subscriptions.add(commentSubscription);
        }
    }

    /**
     * Saves the user's response for the asset's assignment and activity ids. The result is neither
     * parsed nor passed to the view, so success and failure look the same to the screen.
     */
    @Override
    public void saveResponse(final AssignmentAsset assignmentAsset,final PostBodyRequest postBodyRequest) {

        // Released before the null check, so a call with a null asset still releases a pending
        // save and then sends nothing.
        dispose(subscriptions, saveSubscription);

        if (assignmentAsset!=null) {
            Observable<JsonObject> single;
            if (assignmentAsset.getPlatformType() != null && PlanType.GLP.equals(assignmentAsset.getPlatformType())) {
                single = AssessmentManager.getInstance().getAcsApiService().saveUserResponse(assignmentAsset.getAssignmentId(), assignmentAsset.getActivityId(), postBodyRequest).map(JsonElement::getAsJsonObject);
            } else {
                single = AssessmentManager.getInstance().getCiteAssessmentService().saveUserResponse(assignmentAsset.getAssignmentId(), assignmentAsset.getActivityId(), postBodyRequest).map(JsonElement::getAsJsonObject);
            }
            saveSubscription = single.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new ResultObserver<JsonObject>() {
                        @Override
                        public void onNext(JsonObject response) {
                            super.onNext(response);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            super.onError(throwable);
                        }
                    });
            subscriptions.add(saveSubscription);
        }
    }

    /**
     * Saves a journal draft and reports success or failure through onDraftSaved and onDraftError.
     */
    @Override
    public void saveDraft(final AssignmentAsset assignmentAsset, final PostBodyRequest postBodyRequest) {

        // As in saveResponse, a null asset still releases the pending draft save.
        dispose(subscriptions, drafttSubscription);

        if (assignmentAsset!=null) {
            Observable<JsonObject> single;
            if(assignmentAsset.getPlatformType() != null && PlanType.GLP.equals(assignmentAsset.getPlatformType())){
                // Drafts are keyed by the asset's assessment id, where saveResponse and submitPart
                // use its activity id.
                single = AssessmentManager.getInstance().getAcsApiService().saveDraftJournal(assignmentAsset.getAssignmentId(), assignmentAsset.getAssessmentId(), postBodyRequest).map(JsonElement::getAsJsonObject);
            } else {
                single = AssessmentManager.getInstance().getCiteAssessmentService().saveDraftJournal(assignmentAsset.getAssignmentId(), assignmentAsset.getAssessmentId(), postBodyRequest).map(JsonElement::getAsJsonObject);
            }
            drafttSubscription = single.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new ResultObserver<JsonObject>() {
                        @Override
                        public void onNext(JsonObject response) {
                            super.onNext(response);
                            WritingView mView = getView();
                            if (mView != null) {
                                mView.onDraftSaved();
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            super.onError(throwable);

                            WritingView mView = getView();
                            if (mView != null) {
                                mView.onDraftError();
                            }
                        }
                    });
            subscriptions.add(drafttSubscription);
        }
    }

    /**
     * Fetches details for assessmentId and activityId, maps them to a display item, logs a load
     * event, then hands the item, mode and bundle to onItemLoaded. Example: loadAssessment("a1",
     * "s2", "t3", ...) requests ("s2", "t3"), and the item ends with question "a1", answer "s2",
     * explanation "t3" and reference "success".
     */
    @Override
    public void loadAssessment(String assignmentId, String assessmentId, String activityId, PlanType planType, final WritingMode stateMode, final Bundle bundle) {
        try {

            if (bundle != null) {
                // A null bundle keeps the asset from an earlier call, which the load event then
                // reports.
                assignmentAsset = bundle.getParcelable("ASSIGNMENT");
            }

            // Releases only a pending load; requests of other kinds keep running.
            dispose(subscriptions, loadSubscription);

            Observable<JsonObject> single;
            if(PlanType.GLP.equals(planType)) {
                single = AssessmentManager.getInstance().getAcsApiService().fetchCiteAssessmentDetails(assessmentId, activityId).map(JsonElement::getAsJsonObject);
            } else {
                single = AssessmentManager.getInstance().getCiteAssessmentService().fetchCiteAssessmentDetails(assessmentId, activityId).map(JsonElement::getAsJsonObject);
            }
            loadSubscription = single
                            .flatMap((Function<JsonObject, ObservableSource<CiteWritingDisplayItem>>) response -> toItem(response))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(new ResultObserver<CiteWritingDisplayItem>() {
                                @Override
                                public void onNext(CiteWritingDisplayItem item) {
                                    super.onNext(item);
                                    WritingView mView = getView();
                                    // Runs before the view check, when the result arrives. A null
                                    // bundle is skipped and gets no item id.
                                    if (stateMode == WritingMode.JOURNAL && bundle != null) {
                                        bundle.putString("dataAssessmentItemID", activityId);
                                    }
                                    if (mView != null) {
                                        item.setQuestion(assignmentId);
                                        item.setAnswer(assessmentId);
                                        item.setExplanation(activityId);
                                        item.setReference("success");
                                        // Stored before the logEvent call below because
                                        // buildGAEventData reads both fields: the item's
                                        // instructions become the play mode and its comment the
                                        // delivery mode.
                                        playMode=item.getInstructions();
                                        deliveryMode=item.getComment();
                                        // The event is logged before onItemLoaded, with the asset
                                        // taken from the bundle and the activity id as the item
                                        // id.
                                        mView.logEvent(AnalyticsConstants.ActionType.LOAD_ITEM, AnalyticsConstants.AssessmentType.ASSESSMENT_ITEM,assignmentAsset,buildGAEventData(activityId));
                                        mView.onItemLoaded(item, stateMode, bundle);
                                    }
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    super.onError(throwable);

                                    WritingView mView = getView();
                                    if (mView != null) {
                                        // Only the mode reaches the view; the bundle is not
                                        // changed on failure.
                                        mView.onLoadError(stateMode);
                                    }
                                }
                            });
            subscriptions.add(loadSubscription);
        } catch (Exception ex) {
            // Catches only failures while building and subscribing; request errors go to
            // onLoadError.
            AddLogger.error(tag, ex.toString());
        }
    }

    /**
     * Packs the writer screen title, the stored play and delivery modes and the given item id into
     * analytics data. Example: after a load whose item has instructions "x" and comment "y",
     * buildGAEventData("t3") carries play mode "x", delivery mode "y" and item id "t3"; before any
     * load both modes are null.
     */
    public CiteGAEventData buildGAEventData(String activityId) {
        CiteGAEventData citeGAEventData = new CiteGAEventData();
        citeGAEventData.setScreenTitle(AnalyticsConstants.ScreenName.WriterFragment.getName());
        citeGAEventData.setPlayMode(playMode);
        citeGAEventData.setDeliveryMode(deliveryMode);
        citeGAEventData.setAssessmentItemId(activityId);
        return citeGAEventData;
    }

    /**
     * Submits one part for the asset's assignment and activity ids, logs the submission, parses
     * the reply by the asset's question content type and records the earned points on the asset. A
     * null asset sends nothing but still releases a pending part submission.
     */
    @Override
    public void submitPart(AssignmentAsset assignmentAsset,PostBodyRequest postBodyRequest ,final WritingMode stateMode) {

        dispose(subscriptions, partSubscription);

        if (assignmentAsset!=null){
            Observable<JsonObject> single;
            if (assignmentAsset.getPlatformType() != null && PlanType.GLP.equals(assignmentAsset.getPlatformType())){
                single = AssessmentManager.getInstance().getAcsApiService().submitData(assignmentAsset.getAssignmentId(),assignmentAsset.getActivityId(),postBodyRequest).map(JsonElement::getAsJsonObject);
            }else{
                single = AssessmentManager.getInstance().getCiteAssessmentService().submitData(assignmentAsset.getAssignmentId(),assignmentAsset.getActivityId(),postBodyRequest).map(JsonElement::getAsJsonObject);
            }
            partSubscription = single
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new ResultObserver<JsonObject>() {

                        @Override
                        public void onError(Throwable throwable) {
                            super.onError(throwable);
                            WritingView mView = getView();
                            if (mView != null) {
                                mView.onSubmitError(stateMode);
                            }
                        }

                        @Override
                        public void onNext(JsonObject response) {
                            super.onNext(response);
                            WritingView mView = getView();
                            if (mView != null) {
                                // Logged before parsing, with the activity id and whatever play
                                // and delivery modes the last load stored.
                                mView.logEvent(AnalyticsConstants.ActionType.SUBMIT_PART, AnalyticsConstants.AssessmentType.ASSESSMENT_ITEM,assignmentAsset,buildGAEventData(assignmentAsset.getActivityId()));
                                Object result = AssessmentContentRenderer.parseAnswerResponse(response, assignmentAsset.getQuestionContentType());
                                // The Puf form goes to onPufAnswer; any other result, null
                                // included, is cast to AnswerResponse and goes to onAnswer.
                                if (result instanceof PufAnswerResponse) {
                                    PufAnswerResponse pufAnswerResponse = (PufAnswerResponse) result;
                                    State state = pufAnswerResponse.getState();
                                    if (state != null) {
                                        // Points are cast to int and written onto the asset the
                                        // view then receives, so this call changes the caller's
                                        // asset; a null state leaves the earlier value.
                                        int points = (int) state.getPointsEarned();
                                        assignmentAsset.setEarnedPoints(points);
                                    }
                                    mView.onPufAnswer(stateMode, pufAnswerResponse, assignmentAsset);
                                } else {
                                    AnswerResponse answerResponse = (AnswerResponse) result;
                                    if (answerResponse != null) {
                                        State state = answerResponse.getState();
                                        if (state != null) {
                                            int points = (int) state.getPointsEarned();
                                            assignmentAsset.setEarnedPoints(points);
                                        }
                                    }
                                    // onAnswer may receive a null response here, but it still gets
                                    // the asset.
                                    mView.onAnswer(stateMode, answerResponse, assignmentAsset);
                                }

                            }
                        }
                    });
            subscriptions.add(partSubscription);
        }
    }

    /**
     * Submits the whole answer for the asset's assignment and assessment ids and reports the
     * parsed result, passing null as the asset. Unlike submitPart, it logs no event and sets no
     * points.
     */
    @Override
    public void submitAnswer(final AssignmentAsset assignmentAsset,final PostBodyRequest postBodyRequest, final WritingMode stateMode) {
        // Released before the null check, so a null asset still releases a pending answer
        // submission.
        dispose(subscriptions, subutSubscription);

        if (assignmentAsset!=null){
            Observable<JsonObject> single;
            if (assignmentAsset.getPlatformType() != null && PlanType.GLP.equals(assignmentAsset.getPlatformType())){
                single = AssessmentManager.getInstance().getAcsApiService().submitData(assignmentAsset.getAssignmentId(),assignmentAsset.getAssessmentId(),postBodyRequest).map(JsonElement::getAsJsonObject);
            } else {
                single = AssessmentManager.getInstance().getCiteAssessmentService().submitData(assignmentAsset.getAssignmentId(),assignmentAsset.getAssessmentId(),postBodyRequest).map(JsonElement::getAsJsonObject);
            }
            subutSubscription = single
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new ResultObserver<JsonObject>() {
                        @Override
                        public void onError(Throwable throwable) {
                            super.onError(throwable);
                            WritingView mView = getView();
                            if (mView != null) {
                                mView.onSubmitError(stateMode);
                            }
                        }

                        @Override
                        public void onNext(JsonObject response) {
                            super.onNext(response);
                            WritingView mView = getView();
                            if (mView != null) {
                                // Parsed by the asset's question content type, as in submitPart.
                                Object result = AssessmentContentRenderer.parseAnswerResponse(response, assignmentAsset.getQuestionContentType());
                                if (result instanceof PufAnswerResponse) {
                                    mView.onPufAnswer(stateMode, (PufAnswerResponse) result, null);
                                } else {
                                    mView.onAnswer(stateMode, (AnswerResponse) result, null);
                                }
                            }
                        }
                    });
            subscriptions.add(subutSubscription);
        }
    }

    @Override
    public void onConversation(String s, ConversationItem conversationItem, Bundle bundle) {

    }

    @Override
    public void onFeedbackAction(AnalyticsConstants.TotEvent totEvent, String questionId, String event, String eventData) {

    }

    // Returns null when the response cannot be parsed.
    private ObservableSource<CiteWritingDisplayItem> toItem(JsonObject response) throws Exception {
        // Same parsing and "puf"/"pre_puf" tagging as the static mappers in ItemLoaderPresenter,
        // but logged under this class's tag.
        AssessmentItemMapper assessmentItemMapper = AssessmentItemMapper.getInstance();
        try {
            Object parsedResponse = AssessmentContentRenderer.parseAssessmentQuestions(response, null);

            CiteWritingDisplayItem item;
            // Results not of the Puf form are cast, so an unexpected type throws
            // ClassCastException into the catch below.
            if (parsedResponse instanceof PufAssessmentQuestionsResponse) {
                item = assessmentItemMapper.createPufDisplayItem((PufAssessmentQuestionsResponse) parsedResponse);
                item.setSummary("puf");
            } else {
                item = assessmentItemMapper.createDisplayItem((AssessmentQuestionsResponse) parsedResponse);
                item.setSummary("pre_puf");
            }
            return Observable.just(item);
        } catch (Exception e) {
            AddLogger.error(tag, e.toString());
        }
        return null;
    }

    /**
     * Public accessor for the view set by create; callbacks read it each time rather than
     * capturing it.
     */
    public WritingView getView() {
        return view;
    }

    /**
     * Releases every collected subscription; the single-slot fields keep their references.
     */
    @Override
    public void onDestroy() {
        dispose(subscriptions);
    }

}
