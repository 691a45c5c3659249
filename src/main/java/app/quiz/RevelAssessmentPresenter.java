/*
 * Drives a quiz screen over the activity list of a RevelAssessment, loading one activity at a time
 * and reporting analytics as the user moves through it. showAssessment must run first: it stores
 * the assessment, its activity list and the starting index, and registers for EventBus events, and
 * later calls read these fields. hideLoading fetches the activity at currentIndex on an io thread
 * and converts it to DisplayItems. It then shows native items or falls back to loading a content
 * URL through PafLauncher. showData submits a multiple-choice answer, refreshes the activity
 * status with a blocking call, and merges the result into the stored DisplayItems before showing
 * them. Navigation moves currentIndex forward or back and reloads through the same path.
 */
package app.quiz;

import android.text.TextUtils;

import com.dratetia.assessment.R;
import com.dratetia.assessment.common.presenter.AssessmentPresenter;
import com.dratetia.assessment.common.presenter.AssessmentView;
import com.dratetia.assessment.common.presenter.DisposablePresenter;
import com.dratetia.assessment.common.view.BrixContent;
import com.dratetia.assessment.models.Assessment;
import com.dratetia.assessment.models.BrixObject;
import com.dratetia.assessment.models.Choice;
import com.dratetia.assessment.models.Data;
import com.dratetia.assessment.models.DisplayItems;
import com.dratetia.assessment.models.FeedBack;
import com.dratetia.assessment.models.McqAnswerData;
import com.dratetia.assessment.models.QuizActivity;
import com.dratetia.assessment.models.RevelAssessment;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.TotData;
import com.dratetia.assessment.models.assessment.AssessmentData;
import com.dratetia.assessment.models.assessment.McqData;
import com.dratetia.assessment.net.exception.RetrofitException;
import com.dratetia.assessment.revelassessment.model.quiz.Activity;
import com.dratetia.assessment.revelassessment.model.quiz.QuizStatus;
import com.dratetia.assessment.revelassessment.model.quiz.Response;
import com.dratetia.assessment.revelassessment.model.quiz.Submission;
import com.dratetia.assessment.revelassessment.response.ActivityStatus;
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupItem;
import com.dratetia.assessment.tdxassessment.response.TextData;

import app.ui.sorting.AnalyticsConstants;
import app.di.AssessmentManager;
import endpoints.PafLauncher;
import observers.ResultObserver;
import app.assessment2.AddLogger;
import app.assessment2.AppUtils;
import app.assessment2.DisplayUtils;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Presenter to handle assessment data and navigation.
 */
public class RevelAssessmentPresenter extends DisposablePresenter implements AssessmentPresenter {

    private static final String TAG = "c";
    /**
     * Holds the requests started here so onDestroy can end them together; the load and submit
     * handles below are also added to it.
     */
    private final CompositeDisposable subscriptions = new CompositeDisposable();
    private final AssessmentView view;
    /**
     * True when the environment id equals "prod" ignoring case; when false, assessment and
     * activity ids go through toCertHost before the status request.
     */
    private final boolean isProd;
    private RevelAssessment assessment;
    /**
     * Items from the latest successful activity fetch; updateDisplayItems and applyItemStatus edit
     * these in place, so a submit expects a fetch to have set this field first.
     */
    private DisplayItems displayItems;
    /**
     * The list the assessment returned in showAssessment; scores written by updateActivityScores
     * land on these shared objects.
     */
    private List<QuizActivity> activities;
    /**
     * Latest status from refreshActivityStatus, set during the submit chain before the result
     * reaches onNext on the main thread.
     */
    private ActivityStatus activityStatus;
    /**
     * Zero-based position in activities of the question on screen; the counter shown to the user
     * is this plus one.
     */
    private int currentIndex;
    /**
     * Handles for the latest load and submit, disposed before a new request of the same kind
     * starts so only one of each is in flight.
     */
    private Disposable loadDisposable;
    private Disposable submitDisposable;

    /** Ends the presenter's requests: the screen is going away. */
    @Override
    public void onDestroy() {
        // Ends all tracked requests, then unregisters only if registered, because registration
        // happens in showAssessment, which may never have run.
        dispose(subscriptions);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public RevelAssessmentPresenter(AssessmentView view) {
        this.view = view;
        // Read once here, so isProd stays fixed for the presenter's lifetime.
        String id = AssessmentManager.getInstance().getEnvironmentId();
        isProd = "prod".equalsIgnoreCase(id);
    }

    /**
     * Runs as a map step in the fetch chain; an exception thrown here reaches the observer's
     * onError.
     */
    private static DisplayItems convertActivity(Activity it) throws Exception {
        return new DisplayItems().convert(it);
    }

    /**
     * Finds the first item whose id matches itemId ignoring case and whose second data entry is
     * McqData. It then sets the chosen and correct choices, the answered state, points and
     * attempts left from the submit response and status. It edits the stored displayItems in place
     * and returns that same object.
     */
    private DisplayItems updateDisplayItems(Response response, ActivityStatus aStatus, String itemId) {
        DisplayItems result = this.displayItems;
        List<SingleDisplayItem> displayItems = result.getDisplayItems();
        // A null item list counts as empty, and the object comes back unchanged.
        int size = displayItems != null ? displayItems.size() : 0;
        for (int index = 0; index < size; index++) {
            SingleDisplayItem item = displayItems.get(index);
            if (item != null
                    && item.getId() != null
                    && item.getId().equalsIgnoreCase(itemId)
                    && item.assessmentDataList.size() > 1
                    && item.assessmentDataList.get(1) instanceof McqData) {
                McqData data = (McqData) item.assessmentDataList.get(1);
                // Keeps the choice selected before this submit, so it stays readable after the
                // choices are reset below.
                data.setPreviouslySelectedIndex(data.getSingleChoiceSelectIndex());
                List<Choice> choices = data.getChoices();
                int choiceSize = choices.size();
                for (int choiceIndex = 0; choiceIndex < choiceSize; choiceIndex++) {
                    Choice choice = choices.get(choiceIndex);
                    if (choice != null && choice.getId() != null) {
                        // Falls back to an empty key when there is no last submission, so no
                        // choice ends up selected.
                        String selected = "";
                        if (response.status != null
                                && response.status.lastSubmission != null
                                && response.status.lastSubmission.key != null) {
                            selected = response.status.lastSubmission.key;
                        }
                        // Selection and correctness are set for every choice, which clears flags
                        // left from an earlier submit; matching ignores case.
                        choice.setSelected(choice.getId().equalsIgnoreCase(selected));
                        choice.setCorrect(response.answerKey != null
                                && response.answerKey.equalsIgnoreCase(choice.getId()));
                    }
                }
                // A non-empty answer key marks the question resolved: answered is set and
                // attempted is cleared on both the data and the item.
                if (!TextUtils.isEmpty(response.answerKey)) {
                    data.setAnswered(true);
                    item.setAnswered(true);
                    data.setAttempted(false);
                    item.setAttempted(false);
                }
                // Stays -2 when there is no status response or the attempt limit is negative;
                // otherwise it is attempts left, e.g. maxAttempts 3 with 1 attempt gives 2.
                int tries = -2;
                if (aStatus.response != null) {
                    tries = (aStatus.response.maxAttempts() >= 0)
                            ? aStatus.response.maxAttempts() - aStatus.response.attempts
                            : tries;
                    // Negative points, points available or points earned are each stored as -1;
                    // other values are kept as sent.
                    item.setPoints(aStatus.response.points < 0 ? -1 : aStatus.response.points);
                    item.setPointsAvailable(
                            aStatus.response.pointsAvailable >= 0
                                    ? aStatus.response.pointsAvailable
                                    : -1);
                    item.setPointsEarned(
                            aStatus.response.pointsEarned >= 0
                                    ? aStatus.response.pointsEarned
                                    : -1);
                    item.setDuePassed(assessment.isDuePassed);
                }
                // Also runs without a status response, in which case the feedback records -2
                // attempts left.
                attachFeedback(item, response, tries);
                // Only the first matching item is updated.
                break;
            }
        }
        return result;
    }

    /**
     * Shows an error message for a failed activity fetch, and only while view.isFinished() returns
     * true.
     */
    private void handleError(RetrofitException e) {
        retrofit2.Response<?> errorResponse = e.getResponse();
        // Network failures get the offline message and stop here.
        if (RetrofitException.ErrorKind.NETWORK.equals(e.getKind())) {
            if (view != null && view.isFinished()) {
                view.updateProgress(R.string.network_offline_title,
                        R.string.network_offline_msg);
            }
            return;
        }
        // Any other failure shows the server error message, except a 500 response while no auth
        // token is held, which shows nothing.
        if (AssessmentManager.getInstance().hasAuthToken()
                || errorResponse == null
                || errorResponse.code() != 500) {
            if (view != null && view.isFinished()) {
                view.updateProgress(R.string.label_server_error, R.string.message_server_error);
            }
        }
    }

    /**
     * Lets EventBus deliver BrixContent events to onEvent; onDestroy undoes it.
     */
    private void registerEventBus() {
        AddLogger.debug(TAG, "EventBus.register");
        EventBus.getDefault().register(this);
    }

    /**
     * Fetches the status of the current activity into activityStatus and passes the submit
     * response through unchanged. It blocks until the first status arrives, so it runs as a map
     * step inside the submit chain rather than on the main thread. A failure here reaches the
     * submit observer's onError.
     */
    private Response refreshActivityStatus(Response response) throws Exception {
        String assessmentId = isProd ? assessment.getAssessmentId() : toCertHost(assessment.getAssessmentId());
        String activityId = null;
        if (activities != null && activities.size() > currentIndex) {
            activityId = activities.get(currentIndex).id;
        }
        activityStatus = AssessmentManager.getInstance().getAssessmentService().
                getActivityStatus(
                        assessment.getCourseId(),
                        assessmentId,
                        isProd ? activityId : toCertHost(activityId)
                ).blockingFirst();
        return response;
    }

    /**
     * Enables submit, records the index on the assessment, then reloads the activity at that index
     * through hideLoading.
     */
    private void showCurrentQuestion() {
        view.setSubmitEnabled(true);
        assessment.setCurrentQuestionNo(currentIndex);
        hideLoading();
    }

    private String toCertHost(String id) {
        if (id.contains("assets-live.example")) {
            return id.replace("assets-live.example", "assets-test.example");
        }
        if (id.contains("assets-old.example")) {
            return id.replace("assets-old.example", "assets-test.example");
        }
        return id;
    }

    /**
     * Builds a FeedBack for one item from the submit response and stores it in the feedback map of
     * the item's second data entry, keyed by item id.
     */
    private void attachFeedback(SingleDisplayItem item, Response response, int noOfAttempts) {
        FeedBack feedBack = new FeedBack();
        int totalSize = item.assessmentDataList.size();
        HashMap<String, FeedBack> feedBackHashMap;
        String feedbackText;
        boolean correct;
        String correctness;
        String itemId;
        // Nothing is stored unless the item has at least two data entries, the second has a
        // feedback map, and the response is not null.
        if (totalSize > 1
                && ((feedBackHashMap = item.assessmentDataList.get(1).getQuizFeedBackHashMap()) != null)
                && (response != null)) {
            // Feedback text is trimmed; a null or blank result leaves the description empty and
            // adds no popup message.
            feedbackText = response.feedback != null ? response.feedback.trim() : "";
            feedBack.setFeedbackDescription(!TextUtils.isEmpty(feedbackText) ? feedbackText : "");
            // A missing status counts as incorrect.
            correct = (response.status != null) && (response.status.isCorrect());
            correctness = correct ? "Correct" : "Incorrect";
            if (!TextUtils.isEmpty(feedbackText)) {
                TextData textData = new TextData();
                textData.setType("text");
                textData.setData(feedbackText);

                PopupItem popupData = new PopupItem();
                List<TextData> list = new ArrayList<>();
                list.add(textData);
                popupData.setTextDataList(new ArrayList<>(list));
                feedBack.setFeedbackMessage(popupData);
            }
            feedBack.setCorrectnessTitle(correctness);
            // noOfAttempts comes from updateDisplayItems and is -2 when no limit is known.
            feedBack.setNoOfAttemptLeft(noOfAttempts);
            feedBack.setCorrect(response.status != null && response.status.isCorrect());
            itemId = item.getId();
            // An item with an empty id gets no map entry, so its feedback is not stored.
            if (!TextUtils.isEmpty(itemId)) {
                feedBackHashMap.put(itemId, feedBack);
            }
        }
    }

    /**
     * Copies the stored score and attempt values of one activity onto the matching item after a
     * fetch. It walks the displayItems field rather than target; hideLoading sets that field to
     * the same object just before calling here.
     */
    private void applyItemStatus(DisplayItems target, QuizActivity current) {
        List<SingleDisplayItem> displayItems = this.displayItems.getDisplayItems();
        // Returns without changes when the loaded items, the activity or the item list is null.
        if (target == null || current == null || displayItems == null) {
            return;
        }
        int count = displayItems.size();
        for (int index = 0; index < count; index++) {
            SingleDisplayItem item = displayItems.get(index);
            if (item != null
                    && item.getId() != null
                    && item.getId().equalsIgnoreCase(target.getId())) {
                for (AssessmentData data : item.assessmentDataList) {
                    // Only data entries of assessment type 1 are updated, and each such entry also
                    // rewrites the item's due and point fields.
                    if (data.getAssessmentType() == 1) {
                        HashMap<String, FeedBack> feedBackHashMap = data.getQuizFeedBackHashMap();
                        if (feedBackHashMap != null) {
                            FeedBack feedBack = feedBackHashMap.get(target.getId());
                            if (feedBack != null) {
                                // A negative attempt count becomes -2 here, so the -1 that
                                // updateActivityScores sets for no limit shows as -2, as in
                                // updateDisplayItems.
                                int attemptNumber = current.attemptNumber < 0 ? -2 : current.attemptNumber;
                                feedBack.setNoOfAttemptLeft(attemptNumber);
                            }
                        }
                        item.setDuePassed(assessment.isDuePassed);
                        item.setPoints(current.points < 0 ? -1 : current.points);
                        item.setPointsAvailable(current.pointsAvailable >= 0 ? current.pointsAvailable : -1);
                        item.setPointsEarned(current.pointsEarned >= 0 ? current.pointsEarned : -1);
                    }
                }
            }
        }
    }

    /**
     * Asks PafLauncher for a content URL for the activity and shows it as a BrixObject together
     * with the launcher's bridge script. Header visibility comes from the activity's closed flag
     * and from whether it is the last activity.
     */
    private void loadLiveCode(final String courseId,
                              final String assessmentId,
                              final String activityId,
                              final String bookStatus) {
        view.setSubmitEnabled(true);
        PafLauncher launcher = PafLauncher.getInstance();
        final String bridgeScript = launcher.getBrixBridgeUrl();
        // The launch runs on an io thread and results arrive on the main thread; the handle
        // replaces loadDisposable and is tracked in subscriptions.
        loadDisposable = launcher.launchAsync(courseId, assessmentId, activityId, bookStatus).toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ResultObserver<String>() {
                    @Override
                    public void onNext(String url) {
                        // Results are applied only while view.isFinished() returns true.
                        if (RevelAssessmentPresenter.this.view.isFinished()) {
                            RevelAssessmentPresenter.this.view.setSubmitEnabled(false);

                            BrixObject brixObject = new BrixObject();
                            brixObject.setBridgeScript(bridgeScript);
                            brixObject.setUrl(url);

                            RevelAssessmentPresenter.this.view.showBrixObject(brixObject);
                            if (RevelAssessmentPresenter.this.assessment != null) {

                                // The header is set only when an activity id was given and
                                // currentIndex is still inside the list.
                                if (null != activityId && currentIndex < activities.size()) {
                                    boolean isClosed = activities.get(RevelAssessmentPresenter.this.currentIndex).isClosed;
                                    RevelAssessmentPresenter.this.view.setHeaderVisibility(isClosed, currentIndex + 1 >= activities.size(), RevelAssessmentPresenter.this.assessment.isEmbeddedQuiz());
                                }
                            }
                        }
                        super.onNext(url);
                    }

                    @Override
                    public void onError(Throwable error) {
                        // Submit is disabled on failure as well as on success, here only while
                        // view.isFinished() returns true.
                        super.onError(error);
                        if (RevelAssessmentPresenter.this.view.isFinished()) {
                            RevelAssessmentPresenter.this.view.setSubmitEnabled(false);
                        }
                    }
                });
        subscriptions.add(loadDisposable);
    }

    /**
     * Copies points and attempts left from activityStatus onto the current activity, so a later
     * reload shows them through applyItemStatus. Attempts left is maxAttempts minus attempts when
     * the limit is zero or more, else -1; e.g. a limit of 2 with 2 attempts gives 0.
     */
    private void updateActivityScores() {
        if (activities != null && !activities.isEmpty() && activityStatus != null
                && activityStatus.response != null) {

            activities.get(currentIndex).pointsAvailable = activityStatus.response.pointsAvailable;
            activities.get(currentIndex).points = activityStatus.response.points;
            activities.get(currentIndex).attemptNumber = (activityStatus.response.maxAttempts() >= 0)
                    ? activityStatus.response.maxAttempts() - activityStatus.response.attempts : -1;
            activities.get(currentIndex).pointsEarned = activityStatus.response.pointsEarned;
        }
    }

    @Override
    public void showPosition(int index) {
        // Dispatches by the clicked view id: the five next ids advance through onPause, the three
        // previous ids go back through refresh, and the home id dismisses the dialog; other ids
        // are ignored.
        if (index == R.id.nextBtn
                || index == R.id.action_next
                || index == R.id.next_page
                || index == R.id.ic_nextBtn
                || index == R.id.tabletNextButton) {
            onPause();
        } else if (index == R.id.action_previous
                || index == R.id.prev_page
                || index == R.id.tabletPrevButton) {
            refresh();
        } else if (index == android.R.id.home) {
            view.dismissDialog();
        }
    }

    /**
     * Submits the selected answer of a multiple-choice item and shows the graded result; other
     * Data types are ignored.
     */
    @Override
    public void showData(final Data data) {
        if (data instanceof McqAnswerData) {
            view.setSubmitEnabled(true);
            final Submission submission = new Submission(data.getId())
                    .setKey(((McqAnswerData) data).getSelectedAnswer());

            // A submit still in flight is disposed first, so an older result cannot overwrite this
            // one.
            dispose(subscriptions, submitDisposable);
            String assessmentId = assessment.getAssessmentId();
            // Only the last path segment of each id is sent, e.g. "course/units/quiz-7" becomes
            // "quiz-7"; an id without a slash is sent whole.
            String[] ids = assessmentId.split("/");
            assessmentId = ids[ids.length - 1];
            String activityId = activities.get(currentIndex).id;
            ids = activityId.split("/");
            activityId = ids[ids.length - 1];
            // After the submit returns, refreshActivityStatus fetches the current status before
            // the result reaches the main thread, so onNext can read activityStatus.
            submitDisposable = AssessmentManager.getInstance()
                    .getQuizApiService()
                    .submitAnswer(assessment.getCourseId(),
                            assessmentId,
                            activityId,
                            assessment.getBookStatus(),
                            submission)
                    .map(this::refreshActivityStatus)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new ResultObserver<Response>() {
                        @Override
                        public void onNext(Response response) {
                            // Scores are copied to the activity before the items are rebuilt, so a
                            // later reload of the same question shows them.
                            if (RevelAssessmentPresenter.this.view.isFinished()) {
                                RevelAssessmentPresenter.this.view.setSubmitEnabled(false);
                                updateActivityScores();
                                RevelAssessmentPresenter.this.view.showDisplayItems(updateDisplayItems(response, activityStatus, data.getId()));
                                // The first header flag is whether the response carries an answer
                                // key.
                                RevelAssessmentPresenter.this.view.setHeaderVisibility(response.answerKey != null, currentIndex + 1 >= activities.size(), RevelAssessmentPresenter.this.assessment.isEmbeddedQuiz());
                                TotData tdata = TotData.createTotData(assessment.getCourseId(),
                                        assessment.getBookStatus(),
                                        assessment.getAssessmentId(), activities.get(currentIndex).id);
                                if (response.status != null && response.status.lastSubmission != null) {
                                    tdata.setFeedbackTimeStamp(AppUtils.formatUtcDate(response.status.lastSubmission.timestamp));
                                }
                                // Reports a feedback event and then a load event with the same
                                // data, timestamped from the last submission when there is one.
                                AssessmentManager.getInstance().reportData(tdata, AnalyticsConstants.TotEvent.TOT_ON_FEEDBACK);
                                AssessmentManager.getInstance().reportData(tdata, AnalyticsConstants.TotEvent.TOT_ON_LOAD);
                                super.onNext(response);
                            }
                        }

                        @Override
                        public void onError(Throwable error) {
                            super.onError(error);
                            // Every submit failure shows the generic server error rather than
                            // going through handleError.
                            if (RevelAssessmentPresenter.this.view.isFinished()) {
                                RevelAssessmentPresenter.this.view.setSubmitEnabled(false);
                                RevelAssessmentPresenter.this.view.updateProgress(
                                        R.string.label_server_error,
                                        R.string.message_server_error
                                );
                            }
                        }
                    });
            subscriptions.add(submitDisposable);
        }
    }

    /**
     * Only a RevelAssessment is accepted; other types leave all fields untouched and skip EventBus
     * registration.
     */
    @Override
    public void showAssessment(Assessment assessment) {
        if (assessment instanceof RevelAssessment) {
            this.assessment = (RevelAssessment) assessment;
            currentIndex = this.assessment.getCurrentQuestionNo();
            this.activities = this.assessment.getActivities();
            // Registration lets onEvent receive BrixContent events; onDestroy removes it.
            registerEventBus();
        }
    }

    /**
     * Loads the activity at currentIndex, either by loading its content URL directly or by
     * fetching the activity; does nothing until showAssessment has stored an assessment.
     */
    @Override
    public void hideLoading() {
        if (assessment != null) {
            view.setSubmitEnabled(true);
            // Disposes any load still running, so a late result for a previous index cannot
            // replace this one.
            dispose(subscriptions, loadDisposable);
            // Ids are cut to their last path segment, as in showData.
            String[] ids = assessment.getAssessmentId().split("/");
            final String assessmentId = ids[ids.length - 1];
            String[] activityIds = activities.get(currentIndex).id.split("/");
            final String activityId = activityIds[activityIds.length - 1];

            // Assessments of type "live-code" skip the activity fetch, so displayItems keeps its
            // earlier value.
            if ("live-code".equalsIgnoreCase(assessment.getType())) {
                view.updateCounter(currentIndex + 1, activities.size());
                view.setNavigationVisibility(currentIndex > 0, currentIndex < activities.size() - 1);

                loadLiveCode(assessment.getCourseId(),
                        assessmentId,
                        activityId, assessment.getBookStatus());
            } else {
                loadDisposable = AssessmentManager.getInstance()
                        .getQuizApiService()
                        .getActivity(assessment.getCourseId(),
                                assessmentId,
                                activityId,
                                assessment.getBookStatus())
                        .map(RevelAssessmentPresenter::convertActivity)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new ResultObserver<DisplayItems>() {
                            @Override
                            public void onNext(DisplayItems displayItems) {
                                // Submit is disabled whenever a result arrives; the rest runs only
                                // while view.isFinished() returns true.
                                view.setSubmitEnabled(false);
                                if (RevelAssessmentPresenter.this.view.isFinished()) {
                                    RevelAssessmentPresenter.this.displayItems = displayItems;
                                    RevelAssessmentPresenter.this.view.setHeaderVisibility(false, currentIndex + 1 >= activities.size(), RevelAssessmentPresenter.this.assessment.isEmbeddedQuiz());
                                    // update counter and next/prev button visibility
                                    RevelAssessmentPresenter.this.view.updateCounter(currentIndex + 1, activities.size());
                                    view.setNavigationVisibility(currentIndex > 0, currentIndex < activities.size() - 1);
                                    // Native items are shown after their scores are merged; any
                                    // other activity is loaded from a content URL with the same
                                    // ids.
                                    if (displayItems.isNative) {
                                        applyItemStatus(displayItems, activities.get(currentIndex));
                                        RevelAssessmentPresenter.this.view.showDisplayItems(displayItems);
                                        // For native items the header is set a second time, now
                                        // from canMoveNext, with the second flag true only on the
                                        // last activity.
                                        RevelAssessmentPresenter.this.view.setHeaderVisibility(displayItems.canMoveNext, currentIndex + 1 < activities.size() ? false : true, RevelAssessmentPresenter.this.assessment.isEmbeddedQuiz());
                                    } else {
                                        loadLiveCode(assessment.getCourseId(),
                                                assessmentId,
                                                activityId, assessment.getBookStatus());
                                    }
                                    // Each successful fetch reports a load event for the current
                                    // activity.
                                    TotData tdata = TotData.createTotData(assessment.getCourseId(),
                                            assessment.getBookStatus(),
                                            assessment.getAssessmentId(), activities.get(currentIndex).id);
                                    AssessmentManager.getInstance().reportData(tdata, AnalyticsConstants.TotEvent.TOT_ON_LOAD);
                                }
                                super.onNext(displayItems);
                            }

                            @Override
                            public void onError(Throwable error) {
                                // Errors of the unexpected kind show the generic server error;
                                // other kinds go to handleError for network and HTTP handling.
                                RetrofitException servError = RetrofitException.from(error);
                                if (RetrofitException.ErrorKind.UNEXPECTED.equals(servError.getKind())) {
                                    if (RevelAssessmentPresenter.this.view.isFinished()) {
                                        RevelAssessmentPresenter.this.view.updateProgress(
                                                R.string.label_server_error,
                                                R.string.message_server_error
                                        );
                                    }
                                } else {
                                    handleError(servError);
                                }
                                if (RevelAssessmentPresenter.this.view.isFinished()) {
                                    view.setSubmitEnabled(false);
                                }
                            }
                        });
                subscriptions.add(loadDisposable);
            }
        }
    }

    /**
     * Reports an unload event for the activity at currentIndex; onPause and refresh call it before
     * changing the index, so the event names the question being left.
     */
    @Override
    public void onResume() {
        TotData data = TotData.createTotData(assessment.getCourseId(),
                assessment.getBookStatus(),
                assessment.getAssessmentId(), activities.get(currentIndex).id);
        AssessmentManager.getInstance().reportData(data, AnalyticsConstants.TotEvent.TOT_ON_UNLOAD);
    }

    /**
     * EventBus calls this with BrixContent events. It reports a feedback event and then a load
     * event for the current activity, using the event's timestamp when it has one.
     */
    public void onEvent(BrixContent event) {
        if (event != null) {
            TotData data = TotData.createTotData(assessment.getCourseId(),
                    assessment.getBookStatus(),
                    assessment.getAssessmentId(), activities.get(currentIndex).id);
            if (event.timestamp != null) {
                data.setFeedbackTimeStamp(event.timestamp);
            }
            AssessmentManager.getInstance().reportData(data, AnalyticsConstants.TotEvent.TOT_ON_FEEDBACK);
            AssessmentManager.getInstance().reportData(data, AnalyticsConstants.TotEvent.TOT_ON_LOAD);

            // When the event asks for score processing, the header's first flag is set true.
            if(event.doScoreProcessing) {
                view.setHeaderVisibility(true, currentIndex + 1 >= activities.size(), assessment.isEmbeddedQuiz());
            }
        }
    }

    /**
     * Advances to the next activity. Before the last activity it reports leaving the current one,
     * moves forward only when a network connection is present, and reloads. On the last activity
     * it reports leaving and calls showLoading instead. Entered answers are cleared in both cases.
     */
    @Override
    public void onPause() {
        boolean isConnected = DisplayUtils.isNetworkConnected(AssessmentManager.getInstance().getContext());
        // E.g. with 5 activities, index 3 can advance to 4, but index 4 is the last and takes the
        // else branch.
        if (currentIndex < activities.size() - 1) {
            onResume();
            // When offline the index stays put, and the same activity is reloaded.
            currentIndex = isConnected ? ++currentIndex : currentIndex;
            showCurrentQuestion();
        } else {
            onResume();
            view.showLoading();
        }
        view.clearAnswers();
    }

    @Override
    public void refresh() {
        boolean isConnected = DisplayUtils.isNetworkConnected(AssessmentManager.getInstance().getContext());
        if (currentIndex > 0) {
            onResume();
            currentIndex = isConnected ? --currentIndex : currentIndex;
            showCurrentQuestion();

            view.clearAnswers();
        }
    }
}
