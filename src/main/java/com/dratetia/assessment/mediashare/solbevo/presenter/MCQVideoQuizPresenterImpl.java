/*
 * Drives a multiple-choice video quiz screen through a QuizEventListener view. loadQuizDetails
 * fetches the questions and then chains loadAssignmentDetails, which turns both responses into a
 * VideoQuiz of timed interactions plus a playable VideoItem and hands it to the view with a resume
 * progress value. Later calls save the last viewed question, save single answers and submit the
 * whole quiz, each framed by showProgress and hideProgress and reporting failures through an error
 * dialog. Every request runs on the io scheduler, is observed on the main thread and is kept in
 * one CompositeDisposable that onDestroy releases. The fields quizDetails and eventData are filled
 * by the load chain, so the submit and cue point methods depend on it having succeeded first.
 */
package com.dratetia.assessment.mediashare.solbevo.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;

import com.dratetia.assessment.R;
import com.dratetia.assessment.common.presenter.DisposablePresenter;
import com.dratetia.assessment.common.widget.model.AutobahnEventData;
import com.dratetia.assessment.mediashare.service.models.solbevo.PlayBackDetail;
import com.dratetia.assessment.mediashare.service.models.solbevo.SaveQuiz;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaEntry;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaShareAssignmentStatus;
import com.dratetia.assessment.mediashare.service.response.authDetails.AuthResponse;
import com.dratetia.assessment.mediashare.service.response.solbevo.VideoQuizChoice;
import com.dratetia.assessment.mediashare.service.response.solbevo.VideoQuizDetails;
import com.dratetia.assessment.mediashare.service.response.solbevo.VideoQuizGrade;
import com.dratetia.assessment.mediashare.service.response.solbevo.VideoQuizQuestion;
import com.dratetia.assessment.mediashare.solbevo.data.Content;
import com.dratetia.assessment.mediashare.solbevo.data.Interaction;
import com.dratetia.assessment.mediashare.solbevo.data.SimpleMediaItem;
import com.dratetia.assessment.mediashare.solbevo.data.TimedInteraction;
import com.dratetia.assessment.mediashare.solbevo.data.VideoItem;
import com.dratetia.assessment.mediashare.solbevo.data.VideoQuiz;

import app.assessment2.AddLogger;
import app.assessment2.AppUtils;
import app.di.AssessmentManager;
import app.rx.android.AndroidSchedulers;
import app.ui.sorting.AnalyticsConstants;

import quiz.QuizEventListener;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

import observers.ResultObserver;

import auth.AuthRequester;

import io.reactivex.schedulers.Schedulers;

/**
 * State shared between the asynchronous callbacks lives in fields: quizDetails is set by the first
 * request of the load chain and eventData by the second, and later methods read both.
 */
public class MCQVideoQuizPresenterImpl extends DisposablePresenter implements LifecycleObserver {
    private static final String LOG_TAG = "MCQSolbeVoPresenterImpl";

    private QuizEventListener view;
    /**
     * Only queried in updateQuizView, where its current state decides whether the loaded quiz is
     * shown or the screen is finished instead.
     */
    private Lifecycle lifecycleOwner;

    /**
     * Stays null until loadQuizDetails succeeds; while it is null, updateQuizView builds nothing
     * and getCuepointForQuestion returns 0.
     */
    private VideoQuizDetails quizDetails;

    /**
     * Collects every request subscription so that onDestroy can release all of them at once.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Fallback content type for questions whose assignment has no sub type.
     */
    private static String SUMMATIVE_TYPE = "SUMMATIVE";

    /**
     * Replaced on each successful assignment load; submitQuiz2 reads its start date and submitted
     * id, so it relies on loadAssignmentDetails having succeeded.
     */
    private AutobahnEventData eventData;

    public MCQVideoQuizPresenterImpl(QuizEventListener view, Lifecycle lifecycleOwner) {
        this.view = view;
        this.lifecycleOwner = lifecycleOwner;
    }

    /**
     * UTIL METHODS
     */
    private HashMap<String, String> buildAnalyticsParams(String courseId,String assignmentID, String assessmentTitle, String assessmentId, String attemptID, String itemID, String startDate, String action_type){
        // Each null argument becomes "Value Not Available", while action_type is stored exactly as
        // passed. The completion date is always the placeholder, and the assessment type is fixed
        // to the video quiz name.
        HashMap<String, String> analyticsParams = new HashMap<>();

        analyticsParams.put("assignment_id",(assignmentID != null ? assignmentID : "Value Not Available"));

        analyticsParams.put("assessment_id",(assessmentId != null ? assessmentId : "Value Not Available"));
        analyticsParams.put("assessment_attempt_id",(attemptID != null ? attemptID : "Value Not Available"));

        analyticsParams.put("item_id",(itemID != null ? itemID : "Value Not Available"));
        analyticsParams.put("assessment_start_date",(startDate != null ? startDate : "Value Not Available"));
        analyticsParams.put("assessment_complete_date","Value Not Available");

        analyticsParams.put("course_id",(courseId != null ? courseId : "Value Not Available"));
        analyticsParams.put("action_type", action_type);
        analyticsParams.put("assessment_title",(assessmentTitle != null ? assessmentTitle : "Value Not Available"));
        analyticsParams.put("assessment_type", AnalyticsConstants.AssessmentType.VIDEO_QUIZ.getName());

        return analyticsParams;
    }

    /**
     * Unlike the other fields, assignmentId is tested with TextUtils.isEmpty, so an empty string
     * also gets the placeholder. For example, assignmentId "" with courseId "" gives assignment_id
     * "Value Not Available" but course_id "". The assignment id also serves as content_title.
     */
    private Bundle buildAnalyticsBundle(String courseId,String assignmentId, String assessmentTitle, String action_type){
        Bundle analyticsParams = new Bundle();

        analyticsParams.putString("course_id",(courseId != null ? courseId : "Value Not Available"));
        analyticsParams.putString("chapter_title",(assessmentTitle != null ? assessmentTitle : "Value Not Available"));

        if(!TextUtils.isEmpty(assignmentId)) {
            analyticsParams.putString("assignment_id",assignmentId);
            analyticsParams.putString("content_title", assignmentId);
        }else {
            analyticsParams.putString("assignment_id","Value Not Available");
            analyticsParams.putString("content_title", "Value Not Available");
        }

        analyticsParams.putString("assessment_title",(assessmentTitle != null ? assessmentTitle : "Value Not Available"));
        analyticsParams.putString("assessment_type",AnalyticsConstants.AssessmentType.VIDEO_QUIZ.getName());
        analyticsParams.putString("action_type",action_type);

        analyticsParams.putString("screen_name",AnalyticsConstants.ScreenName.TelreRa.getName());
        analyticsParams.putString("content_type",AnalyticsConstants.ContentType2.MS_VIDEO_QUIZ.getName());
        analyticsParams.putString("resource_type","Value Not Available");
        analyticsParams.putString("image_type","Value Not Available");

        analyticsParams.putString("video_type","Value Not Available");

        // Stored as an int, not a String like the other keys, so a reader of the Bundle must fetch
        // it with getInt.
        analyticsParams.putInt("file_size", 0);

        analyticsParams.putString("view_title",AnalyticsConstants.ScreenName.TelreRa.getName());
        analyticsParams.putString("screen_id",AnalyticsConstants.ScreenName.TelreRa.getName());
        analyticsParams.putString("section_title",AnalyticsConstants.ScreenName.TelreRa.getName()+" view");

        return analyticsParams;
    }

    /**
     * Finds the question by a case-insensitive id match in a linear scan. A question that is not
     * found and a quiz that is not loaded both give 0, which cannot be told apart from a cue point
     * that really is 0.
     */
    private int getCuepointForQuestion(String questionId){
        if(quizDetails != null && quizDetails.questions != null) {
            for(VideoQuizQuestion question : quizDetails.questions){
                if(question != null && questionId.equalsIgnoreCase(question.questionId)){
                    return question.cuepoint;
                }
            }
        }

        return 0;
    }

    /**
     * Takes the details as a parameter and returns the zero-based list position. For questions q1,
     * q2 and q3, "Q2" gives 1. An unknown or null id also gives 0, the same as the first question.
     */
    private int getQuestionIndex(String questionId, VideoQuizDetails quizDetails){
        if(quizDetails != null && quizDetails.questions != null && questionId != null) {
            for(int i = 0; i < quizDetails.questions.size(); i++){
                if(quizDetails.questions.get(i) != null && questionId.equalsIgnoreCase(quizDetails.questions.get(i).questionId)){
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Shows progress here but never hides it on success, because the chained assignment request
     * hides it once it answers.
     */
    public void loadQuizDetails(String courseId,String assessmentID,String assignmentID,String assessmentTitle, int progress) {
        view.showProgress();

        Disposable disposable =AssessmentManager.getInstance()
                .getVideoQuizService()
                .getQuizInfo(courseId,assessmentID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ResultObserver<VideoQuizDetails>(){
                    @Override
                    public void onNext(VideoQuizDetails videoQuizDetails) {
                        super.onNext(videoQuizDetails);
                        if (videoQuizDetails != null){
                            quizDetails = videoQuizDetails;
                            // Chained rather than run in parallel so that quizDetails is already
                            // set when updateQuizView runs inside the assignment callback.
                            loadAssignmentDetails(courseId,assessmentID,assignmentID,assessmentTitle, progress);
                        }

                    }
                    @Override
                    public void onError(Throwable e) {
                        // Because the chain stops here, no assignment request follows and the quiz
                        // view is never built.
                        AddLogger.error(LOG_TAG, "getQuizDetails Error: "+e.toString());
                        view.hideProgress();
                        view.showErrorDialog(R.string.label_server_error,R.string.message_server_error);
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Hides the progress shown by loadQuizDetails. If it is called on its own before quiz details
     * exist, updateQuizView does nothing, yet the STARTED event is still logged.
     */
    public void loadAssignmentDetails(String courseId, String assessmentID, String assignmentID,String assessmentTitle,int progress) {
        final Disposable disposable = AssessmentManager.getInstance()
                .getVideoQuizService()
                .getAssignmentInfo(courseId, assessmentID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ResultObserver<MediaShareAssignmentStatus>() {
                    @Override
                    public void onNext(MediaShareAssignmentStatus mediaShareAssignmentStatus) {
                        super.onNext(mediaShareAssignmentStatus);
                        view.hideProgress();
                        if (mediaShareAssignmentStatus != null) {
                            // A new event object on each load, so the start date and submitted id
                            // always come from the latest assignment status.
                            eventData = new AutobahnEventData();
                            eventData.setStartDate(mediaShareAssignmentStatus.getStartDate());
                            eventData.setSubmittedId(mediaShareAssignmentStatus.getSubmittedID());

                            updateQuizView(mediaShareAssignmentStatus,courseId,progress);
                            // Logged after updateQuizView has either handed the quiz to the view
                            // or finished the screen.
                            view.logMediaShareEvent(buildAnalyticsBundle(courseId,assignmentID,assessmentTitle,AnalyticsConstants.ActionType.STARTED.getName()));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        AddLogger.error(LOG_TAG, "getAssignmentDetails Error: "+e.toString());
                        view.hideProgress();
                        view.showErrorDialog(R.string.label_server_error,R.string.message_server_error);
                    }
                });
        disposables.add(disposable);
    }

    /**
     * The loop writes each entry into the same item and returns at the first entry whose type is
     * Video. The result therefore comes from that entry, or from the last entry when none is a
     * video. With no entries, a bare item with no thumbnail is returned.
     */
    private VideoItem buildVideoItem(MediaShareAssignmentStatus assignmentStatus,final String courseId){
        final VideoItem videoItem = new VideoItem();

        final ArrayList<MediaEntry> entryList = assignmentStatus.getMediaEntries();

        if(entryList != null && !entryList.isEmpty()) {

            for (final MediaEntry mediaEntry : entryList) {

                // An empty id or title becomes a single space rather than null.
                videoItem.mediaId = !TextUtils.isEmpty(mediaEntry.getMediaId()) ? mediaEntry.getMediaId() : " ";
                videoItem.title = !TextUtils.isEmpty(mediaEntry.getTitle()) ? mediaEntry.getTitle() : " ";
                videoItem.videoId = mediaEntry.getDescription();
                videoItem.format = mediaEntry.getMediaType();

                // A fresh thumbnail replaces the previous one on each entry, and only Video
                // entries fill its sourceUrl, inside the auth callback.
                final SimpleMediaItem thumbnail = new SimpleMediaItem();
                thumbnail.format = "Image";
                videoItem.thumbnail = thumbnail;

                if ("Video".equalsIgnoreCase(mediaEntry.getMediaType())) {
                    // The count is 1 only when a token request will be sent. When there is none,
                    // the count is 0 and the await below returns at once.
                    final CountDownLatch tokenAnswered = new CountDownLatch(mediaEntry.getTranscodeRefId() != null ? 1 : 0);
                    if(mediaEntry.getTranscodeRefId() != null) {
                        AuthRequester.init();
                        AuthRequester.requestAuth(mediaEntry.getTranscodeRefId(), courseId,
                                new ResultObserver<AuthResponse>() {
                                    @Override
                                    public void onNext(AuthResponse authResponse) {
                                        super.onNext(authResponse);
                                        // For the AWS origin, the ACL token is appended as a query
                                        // parameter to both URLs. For example, streaming URL
                                        // ".../v.m3u8", token name "tk" and token "abc" give
                                        // ".../v.m3u8?tk=abc". Other origins use the URLs
                                        // unchanged.
                                        if(mediaEntry.getMediaOrigin().equalsIgnoreCase("AWS")){
                                            videoItem.sourceUrl = mediaEntry.getMobileStreamingUrl()
                                                    .concat("?"+authResponse.getAclToken().getTokenName()+"=")
                                                    .concat(authResponse.getAclToken().getToken());

                                            thumbnail.sourceUrl = mediaEntry.getThumbnailUrl()
                                                    .concat("?"+authResponse.getAclToken().getTokenName()+"=")
                                                    .concat(authResponse.getAclToken().getToken());
                                        } else {
                                            videoItem.sourceUrl = mediaEntry.getMobileStreamingUrl();
                                            thumbnail.sourceUrl = mediaEntry.getThumbnailUrl();
                                        }
                                        // Releases the waiting thread only after both URLs are
                                        // assigned, so a timely answer is visible in the returned
                                        // item.
                                        tokenAnswered.countDown();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                        // Counting down on failure as well stops the wait from
                                        // running the full timeout; the source URLs then stay
                                        // unset.
                                        tokenAnswered.countDown();
                                    }
                                });
                    }
                    // Waits for the asynchronous token request to answer (at most four seconds)
                    // before returning the item
                    try {
                        // The boolean result of await is ignored. After a timeout the item is
                        // returned, possibly without source URLs, and a late callback can still
                        // write them into this same object.
                        tokenAnswered.await(4, TimeUnit.SECONDS);
                        return videoItem;
                    } catch (InterruptedException e) {
                        // An interrupted wait is logged, and the item is returned in whatever
                        // state it has reached.
                        AddLogger.error(LOG_TAG, e.toString());
                        return videoItem;
                    }
                } else if ("Youtube".equalsIgnoreCase(mediaEntry.getMediaType())) {
                    // A YouTube entry uses its streaming URL without a token, and the loop moves
                    // on to the next entry.
                    videoItem.sourceUrl = mediaEntry.getMobileStreamingUrl();
                }
            }
        }

        return videoItem;
    }

    /**
     * Builds one Content per answer choice. isInline carries the correct flag and isHidden carries
     * whether the student picked it, and each Content holds a single text child with a letter
     * label.
     */
    private ArrayList<Content> buildContentList(VideoQuizQuestion videoQuizQuestion){
        ArrayList<Content> contentList = new ArrayList<>();

        final ArrayList<VideoQuizChoice> choiceList = videoQuizQuestion.answers;

        if(choiceList != null && ! choiceList.isEmpty()) {

            int i = 0;
            for (final VideoQuizChoice choice : choiceList) {
                final ArrayList<Content> subContentList = new ArrayList<>();
                final Content answerContent = new Content();
                answerContent.id = !TextUtils.isEmpty(choice.answerId) ? choice.answerId : " ";
                final String text = !TextUtils.isEmpty(choice.title) ? choice.title : " ";
                answerContent.isInline = choice.isCorrectAnswer;
                answerContent.isHidden = choice.isStudentAnswered;
                try {
                    // Both branches give the letter for the choice's position in the list. For
                    // example, the third choice with title "Blue" becomes "C.  Blue" whatever its
                    // order value.
                    if (i == choice.order) {
                        subContentList.add(Content.ofText(String.valueOf("ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(choice.order)) + ".  " + text));
                    } else
                        subContentList.add(Content.ofText(String.valueOf("ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(i)) + ".  " + text));
                } catch (Exception e){
                    AddLogger.debug(LOG_TAG, e.getMessage());
                }
                answerContent.children = subContentList;
                contentList.add(answerContent);
                // Incremented for every choice, including those whose label failed, so the letters
                // keep following list position.
                i++;
            }
        }

        return contentList;
    }

    /**
     * Does nothing unless both quiz details and the assignment status are present. It builds one
     * TimedInteraction per question, then works out the progress passed to the view from the
     * assignment status.
     */
    private void updateQuizView(MediaShareAssignmentStatus assignmentStatus,String courseId,int progress){
        if(quizDetails != null && assignmentStatus != null) {

            VideoQuiz quiz = new VideoQuiz();
            quiz.quizId = assignmentStatus.getAssignmentId();

            final ArrayList<TimedInteraction> interactions = new ArrayList();

            final ArrayList<VideoQuizQuestion> questionList = quizDetails.questions;
            // Ends as the one-based position of the last answered question. For answered flags
            // true, false, true, false it becomes 3, and it stays 0 when nothing is answered.
            int lastQuestionAnswered = 0;

            if (questionList != null && !questionList.isEmpty()) {
                int questionCount = 0;
                for (final VideoQuizQuestion question : questionList) {
                    questionCount++;
                    final TimedInteraction timedInteraction = new TimedInteraction();
                    // The cue point is multiplied by 1000, so cuepoint 12 gives timecode 12000.
                    timedInteraction.timecode = question.cuepoint * 1000;

                    final Interaction interaction = new Interaction();
                    interaction.interactionId = question.questionId;
                    interaction.interactionType = question.type;
                    // The interaction title holds the assignment status string, not the question
                    // text.
                    interaction.title = assignmentStatus.getAssignmentStatus();

                    final Content questionContent = new Content();
                    final ArrayList<Content> contentList = new ArrayList<>();
                    final Content content = new Content();
                    content.text = question.title;
                    content.questionType = question.type;
                    content.level = question.attempts;
                    content.isMarked = question.answered;
                    content.quizPollOption = assignmentStatus.getQuizPollOption();
                    if(assignmentStatus.getAssignmentSubType() != null) {
                        content.type = assignmentStatus.getAssignmentSubType();
                    } else {
                        content.type = SUMMATIVE_TYPE;
                    }

                    // When several choices are marked as answered, the last one sets isInline and
                    // the feedback. Only the first feedback message is used, and only when it is
                    // not null.
                    for(VideoQuizChoice choice : question.answers){
                        if(choice != null && choice.isStudentAnswered) {
                            content.isInline = choice.isCorrectAnswer;
                            content.isHidden = true;
                            if(choice.feedback != null && choice.feedback.size() != 0 && choice.feedback.get(0).message != null) {
                                content.alternateText = choice.feedback.get(0).message;
                            }
                        }
                    }

                    contentList.add(content);
                    questionContent.children = contentList;
                    interaction.prompt = questionContent;
                    // Only single-choice questions get index 1; any other type keeps the default
                    // value.
                    if(question.type.equalsIgnoreCase("SINGLE_CHOICE")){
                        interaction.index = 1;
                    }

                    interaction.contents = buildContentList(question);
                    timedInteraction.interaction = interaction;
                    interactions.add(timedInteraction);

                    if(question.answered) {
                        lastQuestionAnswered = questionCount;
                    }

                }
           }

            quiz.timedInteractions = interactions;

            quiz.quizType = assignmentStatus.getTitle();
            // buildVideoItem may wait up to four seconds for the token answer, and this method is
            // reached from an onNext observed on the main thread.
            quiz.video = buildVideoItem(assignmentStatus,courseId);
            quiz.status = assignmentStatus.getAssignmentStatus();

            // If the screen is below STARTED when data arrives, the view is told the quiz finished
            // instead of being handed the quiz.
            if(lifecycleOwner.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                // NOT_STARTED resets progress to 0. IN_PROGRESS keeps 100; otherwise it clamps
                // negatives to 0 and lowers the value to the index of the last hit question when
                // that index is smaller, or uses 100 when there is no last hit question. For
                // example, progress 3 with the last hit at index 1 gives 1. COMPLETED only clamps,
                // PAST_DUE raises progress to lastQuestionAnswered, and any other status passes it
                // unchanged.
                if ("NOT_STARTED".equalsIgnoreCase(quiz.status)) {
                    progress = 0;
                } else if ("IN_PROGRESS".equalsIgnoreCase(quiz.status)) {
                    if (progress == 100) {
                        progress = 100;
                    } else {
                        progress = Math.max(progress, 0);
                        if (quizDetails.lastHitQuestionId != null) {
                            if (getQuestionIndex(quizDetails.lastHitQuestionId, quizDetails) < progress) {
                                progress = getQuestionIndex(quizDetails.lastHitQuestionId, quizDetails);
                            }
                        } else {
                            progress = 100;
                        }
                    }
                } else if ("COMPLETED".equalsIgnoreCase(quiz.status)) {
                    progress = Math.max(progress, 0);
                } else if ("PAST_DUE".equalsIgnoreCase(quiz.status)) {
                    progress = Math.max(progress, lastQuestionAnswered);
                }

                view.onQuizLoaded(quizDetails, quiz, progress);
            } else {
                view.onQuizFinished();
            }
        }
    }

    /**
     * The cue point comes from the loaded quiz details and is 0 when the question is unknown. The
     * response body is not inspected; success only hides the progress indicator.
     */
    public void submitQuestionViewed(String courseId,String assignmentId, final String questionId){

        final PlayBackDetail playBackDetail = new PlayBackDetail();
        playBackDetail.questionId = questionId;
        playBackDetail.cuepoint = getCuepointForQuestion(questionId);

        view.showProgress();

        final Disposable disposable =AssessmentManager.getInstance()
                .getVideoQuizService()
                .saveLastViewedQuestion(courseId,assignmentId, playBackDetail)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ResultObserver<Response<Void>>() {
                    @Override
                    public void onNext(Response<Void> result) {
                        super.onNext(result);
                        view.hideProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        AddLogger.error(LOG_TAG, "submitQuestionViewed Error: "+e.toString());
                        view.hideProgress();
                        view.showErrorDialog(R.string.label_server_error,R.string.message_server_error);
                    }
                });
        disposables.add(disposable);
    }

    public void submitAnswer(String courseId,String assignmentID, final String questionId,final String answer){

        final SaveQuiz saveQuiz = new SaveQuiz();
        // Each request carries exactly one answer, tagged with the logged-in user id.
        saveQuiz.userId = AssessmentManager.getInstance().getLoggedInUserId();
        saveQuiz.assignmentId = assignmentID;


        final ArrayList<SaveQuiz.VideoQuizAnswer> answerList = new ArrayList();
        final SaveQuiz.VideoQuizAnswer quizAnswer = new SaveQuiz.VideoQuizAnswer();
        quizAnswer.answer = answer;
        quizAnswer.questionId = questionId;
        answerList.add(quizAnswer);

        saveQuiz.answers = answerList;

        view.showProgress();

        final Disposable disposable =AssessmentManager.getInstance()
                .getVideoQuizService()
                .saveQuizAnswer(courseId,assignmentID,saveQuiz)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ResultObserver<SaveQuiz>() {
                    @Override
                    public void onNext(SaveQuiz saveQuiz) {
                        super.onNext(saveQuiz);
                        view.hideProgress();
                        if(saveQuiz != null) {
                            // The view first stores the returned answer and only then resets its
                            // state; a null response does neither.
                            view.saveAnswer(saveQuiz, answer, questionId);
                            view.resetState();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        AddLogger.error(LOG_TAG, "submitAnswer Error: "+e.toString());
                        view.hideProgress();
                        view.showErrorDialog(R.string.label_server_error,R.string.message_server_error);
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Sends a VideoQuizGrade that is constructed here with nothing assigned to it. This local
     * variable hides the quizDetails field inside this method.
     */
    public void submitQuiz2(final String courseId,final String assessmentId,final String assignmentID,final String assessmentTitle, final String status, final String attemptId){

        final VideoQuizGrade quizDetails = new VideoQuizGrade();

        view.showProgress();

        final Disposable disposable =AssessmentManager.getInstance()
                .getVideoQuizService()
                .submitQuiz(courseId,assessmentId, quizDetails)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ResultObserver<VideoQuizGrade>(){

                    @Override
                    public void onNext(VideoQuizGrade videoQuizGrade) {
                        super.onNext(videoQuizGrade);
                        view.hideProgress();
                        if(videoQuizGrade != null) {

                            // The start date is converted only when present; a null start date
                            // goes through as null, and buildAnalyticsParams turns it into the
                            // placeholder.
                            String startDate = eventData.getStartDate() != null ? AppUtils.convertSlashDate(eventData.getStartDate()) : null;
                            // By position, the submitted id fills the attempt id slot and
                            // attemptId fills the item id slot. The event values are set before
                            // the view is told the quiz finished.
                            view.setEventValues(buildAnalyticsParams(courseId,assignmentID,assessmentTitle,assessmentId,eventData.getSubmittedId(),attemptId,startDate,AnalyticsConstants.ActionType.COMPLETED.getName()));
                            view.onQuizFinished();
                            view.logMediaShareEvent(buildAnalyticsBundle(courseId,assignmentID,assessmentTitle,AnalyticsConstants.ActionType.COMPLETED.getName()));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideProgress();
                        // When the quiz was already submitted as final, a failed submit still
                        // finishes the screen, with no log entry and no dialog.
                        if("SUBMITTED_AS_FINAL".equalsIgnoreCase(status)){
                            view.onQuizFinished();
                        } else {
                            AddLogger.error(LOG_TAG, "submitQuiz Error: "+e.toString());
                            view.showErrorDialog(R.string.label_server_error,R.string.message_server_error);
                        }
                    }

                });

        disposables.add(disposable);
    }

    /**
     * Hands the shared composite to the inherited dispose helper so that pending requests stop
     * delivering results to the view.
     */
    public void onDestroy() {
        dispose(disposables);
    }
}
