/*
 * Fetches assessment content for a discussion screen and pushes it to a DiscussionView. Each of
 * the three request methods picks one of two services from AssessmentManager by plan type. It
 * converts the JSON reply into a CiteWritingDisplayItem on the io scheduler, then delivers the
 * item or an error signal to the view on the Android main thread. loadDiscussion and onSubmit
 * share one slot for their pending request, while onReply has its own. Every subscription is also
 * collected in one CompositeDisposable, which onDestroy releases.
 */
package writing.presenter;

import android.os.Bundle;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionsResponse;
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionsResponse;
import com.dratetia.assessment.citesharedwritingassessment.model.CiteWritingDisplayItem;
import com.dratetia.assessment.common.presenter.DisposablePresenter;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;

import app.assessment2.AddLogger;
import app.assessment2.PlanType;
import app.di.AssessmentManager;
import app.picasso.AssessmentItemMapper;
import app.question.mapping.AssessmentContentRenderer;
import app.writing.DiscussionContract;
import app.writing.WritingMode;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import observers.ResultObserver;

/**
 * The view is fixed at construction; request state lives only in the subscription fields below.
 */
public class ItemLoaderPresenter extends DisposablePresenter implements DiscussionContract {
    private final static String TAG = "d";

    /**
     * Collects every request started here so onDestroy can release them in one call; each
     * single-slot field below is also added here.
     */
    private final CompositeDisposable subscriptions = new CompositeDisposable();
    private final DiscussionContract.DiscussionView view;
    /**
     * Shared by loadDiscussion and onSubmit, so starting either one hands the other's pending
     * details request to the dispose helper before replacing it.
     */
    private Disposable detailsSubscription;
    /**
     * Used only by onReply, so a new page request releases the previous page request but leaves a
     * pending details load untouched.
     */
    private Disposable morePostsSubscription;

    public ItemLoaderPresenter(DiscussionContract.DiscussionView view) {

        this.view = view;
    }

    /**
     * Reads the asset stored under the "ASSIGNMENT" key and loads its details by assignment and
     * activity id, showing the conversation on success. With no asset in the bundle the method
     * returns without a request or any view callback.
     */
    @Override
    public void loadDiscussion(final Bundle bundle, int count) {

        AssignmentAsset assignmentAsset = bundle.getParcelable("ASSIGNMENT");
        if (assignmentAsset != null) {

            // Hands the previous details subscription to the inherited dispose helper before the
            // field is replaced below.
            dispose(subscriptions, detailsSubscription);
            Observable<JsonObject> assessmentDetails;
            // The GLP plan type uses the service from getAcsApiService; any other value, including
            // null, uses the cite assessment service, since equals is called on the constant.
            if (PlanType.GLP.equals(assignmentAsset.getPlatformType())) {
                // getAsJsonObject throws when the reply is not a JSON object, and that error
                // reaches onError below.
                assessmentDetails = AssessmentManager.getInstance().getAcsApiService().fetchCiteAssessmentDetails(assignmentAsset.getAssignmentId(), assignmentAsset.getActivityId()).map(JsonElement::getAsJsonObject);
            } else {
                assessmentDetails = AssessmentManager.getInstance().getCiteAssessmentService().fetchCiteAssessmentDetails(assignmentAsset.getAssignmentId(), assignmentAsset.getActivityId()).map(JsonElement::getAsJsonObject);
            }

            // The network call and the flatMap parsing run on the io scheduler; only the observer
            // callbacks run on the main thread, so view methods are always called there.
            detailsSubscription = assessmentDetails
                    .flatMap(ItemLoaderPresenter::toAssignmentItem)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new ResultObserver<CiteWritingDisplayItem>() {
                        @Override
                        public void onNext(CiteWritingDisplayItem item) {
                            super.onNext(item);
                            // Reads the final view field; the check only matters if the
                            // constructor was given null.
                            DiscussionView view = getView();
                            if (view != null) {
                                // Only the item's conversation goes to the view; the rest of the
                                // parsed item is dropped.
                                view.showPosts(item.getConversation());
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            super.onError(throwable);
                            DiscussionView view = getView();
                            if (view != null) {
                                // Passes -1 to showProgress as the only failure signal; no error
                                // detail reaches the view.
                                view.showProgress(-1);
                            }
                        }
                    });
            // Added to the composite as well, so onDestroy releases it even if no later load
            // replaces it.
            subscriptions.add(detailsSubscription);
        }
    }

    /**
     * Fetches another page of posts with the given request type, ids, page and count, and hands
     * the whole parsed item to showItem. Unlike loadDiscussion, the ids come as arguments rather
     * than from a bundle.
     */
    @Override
    public void onReply(String reqType, String assignmentId, String assessmentId, PlanType planType, int page, int count) {
        // Only a pending page request is released; a running details load continues.
        dispose(subscriptions, morePostsSubscription);

        Observable<JsonObject> assessmentDetails;
        // Same service choice as loadDiscussion, driven by the planType argument instead of the
        // asset's platform type.
        if (PlanType.GLP.equals(planType)) {
            assessmentDetails = AssessmentManager.getInstance().getAcsApiService().fetchMorePost(reqType, assignmentId, assessmentId, page, count).map(JsonElement::getAsJsonObject);
        } else {
            assessmentDetails = AssessmentManager.getInstance().getCiteAssessmentService().fetchMorePost(reqType, assignmentId, assessmentId, page, count).map(JsonElement::getAsJsonObject);
        }

        morePostsSubscription = assessmentDetails
                .flatMap(ItemLoaderPresenter::toMorePostItem)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ResultObserver<CiteWritingDisplayItem>() {
                    @Override
                    public void onNext(CiteWritingDisplayItem item) {
                        super.onNext(item);
                        DiscussionView view = getView();
                        if (view != null) {
                            // Unlike loadDiscussion, the full item goes to showItem, not just its
                            // conversation.
                            view.showItem(item);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        DiscussionView view = getView();
                        if (view != null) {
                            view.showProgress(-1);
                        }
                    }
                });
        subscriptions.add(morePostsSubscription);
    }

    /**
     * Loads item details for questionId and explanationId and returns the item to the view tagged
     * with the submitted ids. Because it shares detailsSubscription with loadDiscussion, calling
     * it releases a pending discussion load, and the reverse also holds.
     */
    @Override
    public void onSubmit(String itemType, String questionId, String explanationId, PlanType planType, final WritingMode stateMode, final Bundle bundle) {

        // The try only covers building and subscribing; errors emitted by the request arrive in
        // onError rather than in this catch.
        try {
            dispose(subscriptions, detailsSubscription);
            Observable<JsonObject> assessmentDetails;
            if (PlanType.GLP.equals(planType)) {
                assessmentDetails = AssessmentManager.getInstance().getAcsApiService().fetchCiteAssessmentDetails(questionId, explanationId).map(JsonElement::getAsJsonObject);
            } else {
                assessmentDetails = AssessmentManager.getInstance().getCiteAssessmentService().fetchCiteAssessmentDetails(questionId, explanationId).map(JsonElement::getAsJsonObject);
            }

            detailsSubscription = assessmentDetails
                    .flatMap(ItemLoaderPresenter::toDisplayItem)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new ResultObserver<CiteWritingDisplayItem>() {
                        @Override
                        public void onNext(CiteWritingDisplayItem item) {
                            super.onNext(item);
                            DiscussionView view = getView();
                            // In journal mode the explanation id is written into the caller's
                            // bundle when the result arrives on the main thread, after this method
                            // has returned and even when the view is null.
                            if (stateMode == WritingMode.JOURNAL) {
                                bundle.putString("dataAssessmentItemID", explanationId);
                            }
                            if (view != null) {
                                // The item fields are overwritten with the request arguments. For
                                // example, onSubmit("essay", "q1", "e2", ...) yields question
                                // "essay", answer "q1", explanation "e2" and reference "success".
                                item.setQuestion(itemType);
                                item.setAnswer(questionId);
                                item.setExplanation(explanationId);
                                item.setReference("success");
                                view.showItemResponse(item, stateMode);
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            super.onError(throwable);
                            DiscussionView view = getView();
                            if (view != null) {
                                // On failure the view only learns the mode through showResponse,
                                // and the bundle is left unchanged.
                                view.showResponse(stateMode);
                            }
                        }
                    });
            subscriptions.add(detailsSubscription);
        } catch (Exception ex) {
            // Logs only the exception text under TAG; the caller gets no callback.
            AddLogger.error(TAG, ex.toString());
        }
    }

    // Returns null when the response cannot be parsed.
    private static ObservableSource<CiteWritingDisplayItem> toAssignmentItem(JsonObject response) throws Exception {
        // Parses the reply into one of two response models and maps it to a display item. The
        // summary is tagged "puf" for the PufAssessmentQuestionsResponse form and "pre_puf" for
        // anything else.
        AssessmentItemMapper assessmentItemMapper = AssessmentItemMapper.getInstance();

        final JsonObject rawResponse = response;
        try {

            Object parsedResponse = AssessmentContentRenderer.parseAssessmentQuestions(rawResponse, null);
            CiteWritingDisplayItem item;
            // Any parsed result that is not the Puf form is cast to AssessmentQuestionsResponse; a
            // different type throws ClassCastException, which the catch below logs.
            if (parsedResponse instanceof PufAssessmentQuestionsResponse) {
                item = assessmentItemMapper.createPufDisplayItem((PufAssessmentQuestionsResponse) parsedResponse);
                item.setSummary("puf");
            } else {
                item = assessmentItemMapper.createDisplayItem((AssessmentQuestionsResponse) parsedResponse);
                item.setSummary("pre_puf");
            }
            // Emits exactly this one item and completes, so each reply produces at most one
            // onNext.
            return Observable.just(item);
        } catch (Exception e) {
            // Parse and mapping failures are logged here and not rethrown, so they fall through to
            // the final return.
            AddLogger.error(TAG, e.toString());
        }
        return null;
    }

    // Returns null when the response cannot be parsed.
    private static ObservableSource<CiteWritingDisplayItem> toMorePostItem(JsonObject response) throws Exception {
        // Runs the same parsing and tagging steps as toAssignmentItem, serving as onReply's
        // mapper.
        AssessmentItemMapper assessmentItemMapper = AssessmentItemMapper.getInstance();

        JsonObject rawResponse = response;
        try {

            Object parsedResponse = AssessmentContentRenderer.parseAssessmentQuestions(rawResponse, null);
            CiteWritingDisplayItem item;
            if (parsedResponse instanceof PufAssessmentQuestionsResponse) {
                item = assessmentItemMapper.createPufDisplayItem((PufAssessmentQuestionsResponse) parsedResponse);
                item.setSummary("puf");
            } else {
                item = assessmentItemMapper.createDisplayItem((AssessmentQuestionsResponse) parsedResponse);
                item.setSummary("pre_puf");
            }
            return Observable.just(item);
        } catch (Exception e) {
            AddLogger.error(TAG, e.toString());
        }
        return null;
    }

    // Returns null when the response cannot be parsed.
    private static ObservableSource<CiteWritingDisplayItem> toDisplayItem(JsonObject response) throws Exception {
        // Same steps again, used as onSubmit's mapper; a change to the summary tags has to be
        // repeated in all three static mappers and in WritingPresenter.toItem to keep them
        // consistent.
        AssessmentItemMapper assessmentItemMapper = AssessmentItemMapper.getInstance();

        JsonObject rawResponse = response;
        try {

            Object parsedResponse = AssessmentContentRenderer.parseAssessmentQuestions(rawResponse, null);
            CiteWritingDisplayItem item;
            if (parsedResponse instanceof PufAssessmentQuestionsResponse) {
                item = assessmentItemMapper.createPufDisplayItem((PufAssessmentQuestionsResponse) parsedResponse);
                item.setSummary("puf");
            } else {
                item = assessmentItemMapper.createDisplayItem((AssessmentQuestionsResponse) parsedResponse);
                item.setSummary("pre_puf");
            }
            return Observable.just(item);
        } catch (Exception e) {
            AddLogger.error(TAG, e.toString());
        }
        return null;
    }

    private DiscussionView getView() {
        return view;
    }

    /**
     * Releases every subscription collected in the composite, including those held by both
     * single-slot fields.
     */
    @Override
    public void onDestroy() {
        dispose(subscriptions);
    }
}
