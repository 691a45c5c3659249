/*
 * Drives a screen that lists media-share submissions and lets the user delete media and submit
 * their assignment. start registers for EventBus events and calls hideLoading, which fetches the
 * assignment status, converts it to DisplayItems and then chains into loadSubmissions.
 * loadSubmissions fetches the submissions, merges them with that status, puts statement and media
 * rows on top and hands the list to the view. reload posts the logged-in user's media ids as a
 * submission and sets submitted with a fresh AutobahnEventData; the next status-and-submissions
 * load fills in its dates and id and reports them once through showFilters. All results reach the
 * view on the Android main thread, and every view call inside a callback is guarded by isAttached
 * except that showFilters report. showAssessment must supply a MediaShareAssessment before start,
 * since the fetches read it without a null check.
 */
package app.mediashare;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import android.os.Bundle;
import android.text.TextUtils;

import com.dratetia.assessment.R;
import com.dratetia.assessment.common.presenter.DisposablePresenter;
import com.dratetia.assessment.common.widget.model.AutobahnEventData;
import com.dratetia.assessment.mediashare.service.kalturaupload.MediaMetaData;
import com.dratetia.assessment.mediashare.service.models.PostSubmission;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaShareAssignmentStatus;
import com.dratetia.assessment.mediashare.service.response.submissions.Medium;
import com.dratetia.assessment.mediashare.service.response.submissions.Submission;
import com.dratetia.assessment.models.Assessment;
import com.dratetia.assessment.models.Data;
import com.dratetia.assessment.models.DisplayItems;
import com.dratetia.assessment.models.MediaItem;
import com.dratetia.assessment.models.MediaShareAssessment;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.assessment.AssessmentData;
import com.dratetia.assessment.models.assessment.MediaShareData;

import app.assessment2.AddLogger;
import app.assessment2.AppUtils;
import app.di.AssessmentManager;
import observers.ResultObserver;
import app.ui.sorting.AnalyticsConstants;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubmissionsPresenter extends DisposablePresenter implements DisplayItemsView {
    /**
     * Tag passed to AddLogger for the two fetch error messages.
     */
    private static final String TAG = "g";
    /**
     * Holds the status and submissions requests so stop can dispose them together; the delete and
     * submit requests are never added here.
     */
    private final io.reactivex.disposables.CompositeDisposable subscriptions = new io.reactivex.disposables.CompositeDisposable();
    /**
     * Last list built by loadSubmissions, including the rows that insertDisplayItems puts on top;
     * buildPostSubmission reads it to find the user's media.
     */
    private DisplayItems displayItems;
    private MediaShareAssessment assessment;
    /**
     * Handle to the current status request, passed to dispose together with subscriptions before
     * it is replaced by a new request.
     */
    private io.reactivex.disposables.Disposable statusSubscription;
    private io.reactivex.disposables.Disposable submissionsSubscription;
    /**
     * Set by a successful submit in reload and cleared once the following submissions load has
     * reported the analytics event; while it is true, convertStatus and mergeSubmissions write
     * into eventData.
     */
    private boolean submitted = false;
    /**
     * Gathers the start date, attempt id and completion date for the submit analytics event;
     * replaced with a new instance on each successful submit.
     */
    private AutobahnEventData eventData;
    private final DisplayStateView view;

    public SubmissionsPresenter(DisplayStateView view) {
        this.view = view;
    }


    /**
     * Deletes a document by item and video id through deleteDocument; on success with an attached
     * view it hides the items and logs a DELETE event tagged with type. The request is not kept in
     * subscriptions, so stop does not reach it.
     */
    @Override
    public void loadDisplayItems(String itemId, String videoId, String type) {
        AssessmentManager.getInstance().getMediaShareAggregationService()
                .deleteDocument(itemId, videoId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe((new ResultObserver<Medium>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (view.isAttached()) {
                    view.setRefreshing(false);
                    view.showError(R.string.label_server_error, R.string.message_server_error);
                }
            }

            @Override
            public void onNext(Medium medium) {
                super.onNext(medium);
                // Runs before the isAttached check, so the assessment's metadata list is trimmed
                // even if the view has gone.
                removeMediaMetaData(type);
                if (view.isAttached()) {
                    view.hideItems();
                    view.logEvent(buildScreenBundle(type, AnalyticsConstants.ActionType.DELETE.getName()));
                }
            }
        }));
    }

    /**
     * Only a MediaShareAssessment is kept; any other Assessment leaves the earlier value in place,
     * which may still be null.
     */
    @Override
    public void showAssessment(Assessment assessment) {
        if (assessment instanceof MediaShareAssessment) {
            this.assessment = (MediaShareAssessment) assessment;
        }
    }

    @Override
    public void showData(Data data) {
        // Do nothing
    }

    @Override
    public void showPosition(int position) {
        // Do nothing
    }

    /**
     * Starts a full refresh: shows the spinner and an empty state, then fetches the assignment
     * status and, on success, chains into loadSubmissions, which clears the spinner. Called from
     * start and from onEvent on COMPLETED.
     */
    @Override
    public void hideLoading() {
        view.setRefreshing(true);
        view.showEmpty();

        // The earlier status request goes to dispose before its handle is overwritten below.
        dispose(subscriptions, statusSubscription);
        // Reads course and assessment ids from assessment without a null check; the map step sits
        // upstream of subscribeOn, so convertStatus runs on the io scheduler.
        statusSubscription = AssessmentManager.getInstance()
                .getMediaShareAggregationService()
                .getMediaShareAssessmentStatus(assessment.getCourseId(),
                        assessment.getAssessmentId())
                .map(mediaShareAssignmentStatus -> convertStatus(mediaShareAssignmentStatus))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ResultObserver<DisplayItems>() {
                    @Override
                    public void onNext(DisplayItems displayItems) {
                        super.onNext(displayItems);
                        // The converted status becomes the base for the submissions merge; if the
                        // view has detached, the submissions request is never started.
                        if(view.isAttached())   loadSubmissions(displayItems);
                    }

                    @Override
                    public void onError(Throwable e) {
                        AddLogger.error(TAG, "fetchData Error: " + e.toString());
                        if (view.isAttached()) {
                            view.setRefreshing(false);
                            view.showError(R.string.label_server_error, R.string.message_server_error);
                        }
                    }
                });
        subscriptions.add(statusSubscription);
    }

    /**
     * greenrobot EventBus delivers posted String events here once start has registered the
     * presenter; a COMPLETED event, in any letter case, reruns the full status-and-submissions
     * load.
     */
    public void onEvent(String event) {
        if ("COMPLETED".equalsIgnoreCase(event)) {
            hideLoading();
        }
    }

    @Override
    public void start() {
        final EventBus eventBus = EventBus.getDefault();
        // Guarded so repeated start calls register the presenter only once, while the load still
        // runs each time.
        if (!eventBus.isRegistered(SubmissionsPresenter.this)) {
            eventBus.register(SubmissionsPresenter.this);
        }
        hideLoading();
    }

    /**
     * Mirrors start: unregisters only if registered, then disposes the tracked status and
     * submissions requests; the delete and submit requests are not tracked, and their callbacks
     * check isAttached.
     */
    @Override
    public void stop() {
        final EventBus eventBus = EventBus.getDefault();
        if (eventBus.isRegistered(SubmissionsPresenter.this)) {
            eventBus.unregister(SubmissionsPresenter.this);
        }
        dispose(subscriptions);
    }

    /**
     * Fetches submissions with the arguments 100, 0 and delete::false and merges them with status
     * on the io scheduler. On success it may first report the submit event, then stores the merged
     * list, puts the status rows on top of it and shows it.
     */
    private void loadSubmissions(final DisplayItems status) {
        dispose(subscriptions, submissionsSubscription);

        submissionsSubscription = AssessmentManager.getInstance()
                .getMediaShareAggregationService()
                .getMediaShareSubmissions(assessment.getCourseId(),
                        assessment.getAssessmentId(), 100, 0,"delete::false")
                .map(submissions -> mergeSubmissions(status, submissions))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ResultObserver<DisplayItems>() {
                    @Override
                    public void onNext(DisplayItems displayItems) {
                        super.onNext(displayItems);
                        // Runs only after a successful submit and sits outside the isAttached
                        // check. The start date goes through convertSlashDate and the completion
                        // date through convertIsoTimestamp; a null date stays null and
                        // buildEventParams turns it into Value Not Available.
                        if(submitted && eventData != null) {
                            HashMap<String, String> buildEventParams = buildEventParams(eventData.getStartDate()!=null?AppUtils.convertSlashDate(eventData.getStartDate()):null,
                                    eventData.getCompletedDate()!=null? AppUtils.convertIsoTimestamp(eventData.getCompletedDate()):null,
                                    eventData.getSubmittedId(),
                                                                    AnalyticsConstants.ActionType.SUBMIT.getName());
                            view.showFilters(buildEventParams);
                            // Cleared so only the first load after a submit reports the event.
                            submitted = false;
                        }
                        if (view.isAttached()) {
                            view.setRefreshing(false);
                            // Stored before insertDisplayItems, which inserts into this stored
                            // list, so the status rows sit at the top of what showItems receives.
                            SubmissionsPresenter.this.displayItems = displayItems;
                            insertDisplayItems(status);
                            view.showItems(SubmissionsPresenter.this.displayItems);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        AddLogger.error(TAG, "FetchPeerSubmissions Error: " + e.toString());
                        if (view.isAttached()) {
                            view.setRefreshing(false);
                            view.showError(R.string.label_server_error, R.string.message_server_error);
                        }
                    }
                });
        subscriptions.add(submissionsSubscription);
    }

    /**
     * Submits the current user's media by building a PostSubmission from the displayed list and
     * sending it with updateMediaSubmission. On success it hides the items, logs SUBMIT with no
     * media type and arms submitted with an empty AutobahnEventData; that data is only filled and
     * reported by a later hideLoading run, such as one triggered by a COMPLETED event.
     */
    @Override
    public void reload() {
        // If assessment or the displayed list is missing, this is a PostSubmission with no fields
        // set, and it is still sent.
        PostSubmission postSubmission = buildPostSubmission();
        AssessmentManager.getInstance().getMediaShareAggregationService().updateMediaSubmission(assessment.getCourseId(), assessment.getSubmissionId(), postSubmission)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe((new ResultObserver<PostSubmission>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (view.isAttached()) {
                    view.setRefreshing(false);
                    view.showError(R.string.label_server_error, R.string.message_server_error);
                }
            }

            @Override
            public void onNext(final PostSubmission postSubmission) {
                super.onNext(postSubmission);
                if (view.isAttached()) {
                    view.hideItems();
                    view.logEvent(buildScreenBundle(null, AnalyticsConstants.ActionType.SUBMIT.getName()));
                    // Set only while the view is attached, so a submit that finishes after
                    // detaching reports no analytics event.
                    submitted = true;
                    eventData = new AutobahnEventData();
                }
            }
        }));
    }

    /**
     * Deletes a video through deleteVideo; on success with an attached view it removes the
     * matching metadata and hides the items. The DELETE event is skipped only for the exact type
     * Audio, since equals here is case-sensitive, unlike the other type checks.
     */
    @Override
    public void openItem(String itemId, String videoId, String type) {
        AssessmentManager.getInstance().getMediaShareAggregationService()
                .deleteVideo(itemId, videoId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe((new ResultObserver<Medium>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (view.isAttached()) {
                    view.setRefreshing(false);
                    view.showError(R.string.label_server_error, R.string.message_server_error);
                }
            }

            @Override
            public void onNext(Medium medium) {
                super.onNext(medium);
                if (view.isAttached()) {
                    removeMediaMetaData(type);
                    view.hideItems();
                    if (!"Audio".equals(type)) {
                        view.logEvent(buildScreenBundle(type, AnalyticsConstants.ActionType.DELETE.getName()));
                    }
                }
            }
        }));
    }

    /**
     * Removes at most one entry: the first non-null metadata whose media type equals type,
     * ignoring case. Nothing happens for a null type or a missing assessment or list.
     */
    private void removeMediaMetaData(String type) {
        if(type != null && assessment != null && assessment.getMediaMetaDatas() != null) {
            for (final MediaMetaData mediaMetaData : assessment.getMediaMetaDatas()) {
                if (mediaMetaData != null && type.equalsIgnoreCase(mediaMetaData.getMediaType())) {
                    assessment.getMediaMetaDatas().remove(mediaMetaData);
                    // Leaving the loop right after the removal keeps it from iterating on over a
                    // list that changed mid-loop.
                    break;
                }
            }
        }
    }

    /**
     * Builds the string map for the submit analytics event; each missing value becomes the text
     * Value Not Available, so a null submittedId gives assessment_attempt_id = Value Not
     * Available.
     */
    private HashMap<String, String> buildEventParams(String startDate, String completeDate, String submittedId, String actionType) {
        HashMap<String, String> params = new HashMap<>();

        params.put("assignment_id", assessment != null && assessment.getAssignmentId() != null ? assessment.getAssignmentId() : "Value Not Available");
        params.put("assessment_id", assessment != null && assessment.getAssessmentId() != null ? assessment.getAssessmentId() : "Value Not Available");
        params.put("assessment_attempt_id", submittedId != null ? submittedId : "Value Not Available");
        params.put("item_id", assessment != null && assessment.getItemId() != null ? assessment.getItemId() : "Value Not Available");
        params.put("assessment_start_date", startDate != null ? startDate : "Value Not Available");
        params.put("assessment_complete_date", completeDate != null ? completeDate : "Value Not Available");
        // Only assessment is null-checked here, so a null course id goes into the map as null.
        params.put("course_id", assessment != null ? assessment.getCourseId() : "Value Not Available");
        params.put("action_type", actionType);
        params.put("assessment_title", assessment != null && assessment.getAssessmentTitle() != null ? assessment.getAssessmentTitle() : "Value Not Available");
        params.put("assessment_type", AnalyticsConstants.AssessmentType.MEDIA_SHARE.getName());
        return params;
    }

    /**
     * Builds the analytics Bundle for DELETE and SUBMIT actions; type picks the content type and
     * decides which of video_type or image_type holds it.
     */
    private Bundle buildScreenBundle(String type, String actionType) {
        Bundle bundle = new Bundle();
        String assessmentTitle = assessment != null && assessment.getAssessmentTitle() != null ? assessment.getAssessmentTitle() : "Value Not Available";
        bundle.putString("course_id", assessment != null ? assessment.getCourseId() : "Value Not Available");
        bundle.putString("chapter_title", assessmentTitle);
        bundle.putString("assignment_id", assessment != null && assessment.getAssignmentId() != null ? assessment.getAssignmentId() : "Value Not Available");
        String contentTitle = "Value Not Available";
        bundle.putString("content_title",contentTitle);
        bundle.putString("assessment_title", assessmentTitle);
        bundle.putString("assessment_type", AnalyticsConstants.AssessmentType.MEDIA_SHARE.getName());
        bundle.putString("action_type", actionType);
        bundle.putString("screen_name", AnalyticsConstants.ScreenName.SubmissionsFragment.getName());
        // Example: type video maps to MS_VIDEO_SUBMISSION with video_type set to video; a null
        // type, as reload sends, or any other value such as Audio falls to the assignment case.
        if("Video".equalsIgnoreCase(type)) {
            bundle.putString("content_type", AnalyticsConstants.ContentType2.MS_VIDEO_SUBMISSION.getName());
            bundle.putString("video_type", type);
            bundle.putString("image_type", "Value Not Available");
        }
        else if("Image".equalsIgnoreCase(type)) {
            bundle.putString("content_type", AnalyticsConstants.ContentType2.MS_IMAGE_SUBMISSION.getName());
            bundle.putString("image_type", type);
            bundle.putString("video_type", "Value Not Available");
        }
        else {
            bundle.putString("content_type", AnalyticsConstants.ContentType2.MS_ASSIGNMENT_SUBMISSION.getName());
            bundle.putString("image_type", "Value Not Available");
            bundle.putString("video_type", "Value Not Available");
        }
        bundle.putString("resource_type",type);
        bundle.putString("view_title", AnalyticsConstants.ScreenName.SubmissionsFragment.getName());
        bundle.putString("screen_id", AnalyticsConstants.ScreenName.SubmissionsFragment.getName());
        bundle.putString("section_title", AnalyticsConstants.ScreenName.SubmissionsFragment.getName()+" view");
        // file_size is a constant 0 in every bundle.
        bundle.putInt("file_size", 0);
        return bundle;
    }

    @Override
    public DisplayItems getDisplayItems() {
        return displayItems;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    /** Leaving for good stops listening and drops the requests in flight. */
    @Override
    public void onDestroy() {
        stop();
    }

    /**
     * Builds the submit payload from the displayed list. The assessment id goes into
     * setAssignmentId and the course id into setSectionId.
     */
    private PostSubmission buildPostSubmission() {
        PostSubmission postSubmission = new PostSubmission();
        if (assessment != null && displayItems != null && displayItems.getDisplayItems() != null && !displayItems.getDisplayItems().isEmpty()) {
            postSubmission.setAssignmentId(assessment.getAssessmentId());
            postSubmission.setSectionId(assessment.getCourseId());
            postSubmission.setSubmissionId(assessment.getSubmissionId());
            // Only rows whose user detail student id matches the logged-in user contribute;
            // TextUtils.equals also treats two nulls as equal.
            String studentId = AssessmentManager.getInstance().getLoggedInUserId();
            postSubmission.setStudentId(studentId);
            List<String> ids = new ArrayList<>();
            for (SingleDisplayItem item : displayItems.getDisplayItems()) {
                if (item != null && item.getUserDetail() != null
                        && TextUtils.equals(studentId, item.getUserDetail().getStudentId()) && !item.assessmentDataList.isEmpty()) {
                    // Only the first assessment data entry of each matching row is searched for
                    // media.
                    List<MediaItem> mediaItems = item.assessmentDataList.get(0).getMediaItems();
                    if (mediaItems != null && !mediaItems.isEmpty()) {
                        for (MediaItem mediaItem : mediaItems) {
                            if (mediaItem != null && mediaItem.getId() != null) {
                                // Ids of Video, Youtube, Audio and Link items are sent, in any
                                // letter case, and other types such as Image are left out: items
                                // Video v1, Image i1 and link l1 yield the ids v1 and l1.
                                if ("Video".equalsIgnoreCase(mediaItem.getType())
                                        || "Youtube".equalsIgnoreCase(mediaItem.getType())
                                        || "Audio".equalsIgnoreCase(mediaItem.getType())
                                        || "Link".equalsIgnoreCase(mediaItem.getType())) {
                                    ids.add(mediaItem.getId());
                                }
                            }

                        }
                    }
                }

            }
            String[] mediaIds = ids.toArray(new String[]{});
            postSubmission.setMediaId(mediaIds);
            // Sent as a non-deleted, public, submitted entry; the id array is empty when the user
            // has no matching media.
            postSubmission.setDelete(false);
            postSubmission.setPrivacyOption("PUBLIC");
            postSubmission.setSubmitted(true);
        }
        return postSubmission;
    }

    /**
     * Runs on the io scheduler inside hideLoading's chain. After a submit it records the status
     * start date and submitted id into eventData, then converts the status using the course id.
     */
    private DisplayItems convertStatus(MediaShareAssignmentStatus status) throws Exception {
        if(submitted && eventData != null) {
            eventData.setStartDate(status.getStartDate());
            eventData.setSubmittedId(status.getSubmittedID());
        }
        return new DisplayItems().convert(status, assessment.getCourseId());
    }

    /**
     * Runs on the io scheduler. After a submit it sets eventData's completion date from the
     * submissions; each non-null submittedOn overwrites the one before, so for dates A, null, B
     * the result is B. The submissions are then converted together with status and the assessment.
     */
    private DisplayItems mergeSubmissions(DisplayItems status, ArrayList<Submission> submissions) throws Exception {
       if(submitted && eventData != null) {
           for (Submission submission : submissions) {
               if (submission.getSubmittedOn() != null) {
                   eventData.setCompletedDate(submission.getSubmittedOn());
               }
           }
       }
        return new DisplayItems().convert(submissions, status, assessment);
    }

    // Puts a statement item and a media item for each given item at the top of the current list
    private void insertDisplayItems(DisplayItems displayItems) {
        // Does nothing unless both the given status list and the stored list exist. Each pair goes
        // in at indexes 0 and 1, so later status items end up above earlier ones: status items S1,
        // S2 and a list [X] give [S2 statement, S2 media, S1 statement, S1 media, X].
        if(displayItems != null && displayItems.getDisplayItems() != null && this.displayItems != null && this.displayItems.getDisplayItems() != null) {
            for (SingleDisplayItem item : displayItems.getDisplayItems()) {
                // Rows with no assessment data are skipped; the first entry supplies the
                // assessment type and the media, and its local name hides the assessment field.
                if (!item.assessmentDataList.isEmpty()) {
                    AssessmentData assessment = item.assessmentDataList.get(0);
                    if (assessment != null) {
                        SingleDisplayItem displayItem = new SingleDisplayItem();
                        displayItem.setId(item.getId());
                        displayItem.setType(item.getType());
                        // The statement row copies id, type, title and status from the status item
                        // and carries the statement text on a MediaShareData.
                        AssessmentData data = new MediaShareData();
                        data.setId(item.getId());
                        data.setType(item.getType());
                        data.setAssessmentType(assessment.getAssessmentType());
                        displayItem.setTitle(item.getTitle());
                        data.setStatement(item.getStatement());
                        displayItem.setAssessmentStatus(item.getAssessmentStatus());
                        displayItem.assessmentDataList.add(data);
                        this.displayItems.getDisplayItems().add(0, displayItem);
                        // The media row shares the status item's assessment status but has no id
                        // or title; its media list stays unset when the source has none.
                        SingleDisplayItem mediaDisplayItem = new SingleDisplayItem();
                        mediaDisplayItem.setType("Media");
                        AssessmentData mediaData = new AssessmentData();
                        mediaData.setAssessmentType(12);
                        mediaDisplayItem.setAssessmentStatus(item.getAssessmentStatus());
                        ArrayList<MediaItem> mediaItems = new ArrayList<>();
                        if (assessment.getMediaItems() != null) {
                            for (MediaItem mediaItem : assessment.getMediaItems()) {
                                MediaItem newMediaItem = new MediaItem();
                                // An empty or null source falls back to the download URL, so an
                                // item with source empty and a download URL present gets that URL
                                // as its source.
                                String mediaUrl = (TextUtils.isEmpty(mediaItem.getSource())) ? mediaItem.getDownloadUrl() : mediaItem.getSource();
                                newMediaItem.setId(mediaItem.getId());
                                newMediaItem.setSource(mediaUrl);
                                newMediaItem.setThumbnail(mediaItem.getThumbnail());
                                newMediaItem.setType(mediaItem.getType());
                                newMediaItem.setTitle(mediaItem.getTitle());
                                newMediaItem.setContentType(mediaItem.getContentType());
                                newMediaItem.setMediaOrigin(mediaItem.getMediaOrigin());
                                mediaItems.add(newMediaItem);
                            }
                            mediaData.setMediaItems(mediaItems);
                        }
                        mediaDisplayItem.assessmentDataList.add(mediaData);
                        // Index 1 places it directly under the statement row just inserted at 0.
                        this.displayItems.getDisplayItems().add(1, mediaDisplayItem);
                    }

                }

            }
        }
    }
}
