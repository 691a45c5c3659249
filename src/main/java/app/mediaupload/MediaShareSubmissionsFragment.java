/*
 * Shows a media-share assignment's submissions as a list and routes the user into capturing,
 * viewing, commenting on, editing or deleting media. The host binds an assessment through
 * onAssessmentBound, which creates a SubmissionsPresenter; the presenter calls back through the
 * DisplayStateView and SubmissionsListener methods (setRefreshing, showItems, showError, openMedia
 * and others). The presenter is started in onResume and stopped in onStop, and the loaded items
 * are saved and restored across state loss. Close paths share one dialog listener that releases
 * the adapter, logs a close analytics event and asks the host to dismiss. Analytics bundles fall
 * back to a fixed placeholder text whenever the assessment or a field is missing.
 */
package app.mediaupload;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.media.gallery.ImageLightboxActivity;
import com.dratetia.aquila.media.gallery.data.ImageItem;
import com.dratetia.assessment.R;
import com.dratetia.assessment.audio.AudioRecorderActivity;
import com.dratetia.assessment.common.view.ImageViewerActivity;
import com.dratetia.assessment.common.view.SpacingItemDecoration;
import com.dratetia.assessment.common.view.ViewCallbacks;
import com.dratetia.assessment.gallery.view.GalleryActivity;
import com.dratetia.assessment.mediashare.filepicker.baseController.view.activity.ActivityFileImporter;
import com.dratetia.assessment.mediashare.service.kalturaupload.MediaMetaData;
import com.dratetia.assessment.models.Assessment;
import com.dratetia.assessment.models.DisplayItems;
import com.dratetia.assessment.models.MediaItem;
import com.dratetia.assessment.models.MediaShareAssessment;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.UserDetail;
import com.dratetia.assessment.models.assessment.AssessmentData;
import com.dratetia.assessment.tdxassessment.view.VideoPlayerActivityImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.comments.CommentsFragment;
import app.di.AssessmentManager;
import app.content4.ContentSource;
import app.interactive.ui.ItemsAdapter;
import app.journal.AssessmentContainerActivity;
import app.mediashare.DisplayItemsView;
import app.mediashare.DisplayStateView;
import app.mediashare.SubmissionsPresenter;
import app.ui.sorting.AnalyticsConstants;
import app.assessment2.AddLogger;
import app.assessment2.DialogHelper;
import app.assessment2.DisplayUtils;
import app.assessment2.UiUtils;
import app.assessment2.VideoSourceFactory;
import app.assessment2.ViewUtils2;
import assessment.ui2.AssessmentFragment;
import listener2.LocalPlayback;
import app.submissions.SubmissionsListener;

/**
 * The class itself is the listener for the delete-confirmation dialog, so the positive answer in
 * onClick(DialogInterface, int) acts on pendingDeleteItem.
 */
public class MediaShareSubmissionsFragment extends AssessmentFragment implements DisplayStateView, SubmissionsListener, DialogInterface.OnClickListener {

    /**
     * Set only in onAssessmentBound; most handlers guard against null, but the delete and comment
     * paths read it directly.
     */
    private MediaShareAssessment assessment;
    private DisplayItemsView presenter;
    /**
     * Host activity, kept only when it implements ViewCallbacks; when null, the close paths skip
     * dismissal.
     */
    private ViewCallbacks host;
    private ItemsAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Playback handle handed in by setTask and stopped by cancelLoadTask before navigation,
     * deletion, empty state and pause.
     */
    private LocalPlayback loadTask;
    /**
     * Event data received through showFilters and returned to the caller as the activity result
     * when leaving via back or close.
     */
    private HashMap<String, String> eventData;
    private Button submitButton;
    private TextView statusLabel;
    /**
     * Set to true by a tap on the submit button.
     */
    boolean isClicked = false;
    private ProgressBar myProgressBar4;
    private ScrollView boclipErrorView;
    private RelativeLayout submissionLayer;
    /**
     * Item remembered by confirmDelete so the dialog's positive answer knows what to delete; it
     * must be set before that dialog is shown.
     */
    private SingleDisplayItem pendingDeleteItem;

    /**
     * Shared by showError, the close-confirmation dialog and the base class through
     * setCloseListener, so every confirmed close does the same release, log and dismiss; it does
     * nothing when no host was captured.
     */
    private final DialogInterface.OnClickListener closeListener2 = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (host != null) {
                releaseAdapter();
                AssessmentManager.getInstance().logBundleEvent(buildAnalyticsBundle(AnalyticsConstants.ActionType.CLOSE.getName(), null), assessment != null ? assessment.getCourseId() : "Value Not Available", "media_share");
                host.onDismiss();
            }
        }
    };


    /**
     * Safe to call repeatedly from back, close, pause and delete paths because it only checks that
     * an adapter has been created.
     */
    private void releaseAdapter() {
        if (null != adapter) {
            adapter.release();
        }
    }

    /**
     * Restyles the activity's toolbar with a white background, black title and the light/dark
     * toggle hidden; it looks the toolbar up in the activity each time, so it does nothing before
     * the activity exists or when the layout has no such toolbar.
     */
    private void styleToolbar() {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            Toolbar toolbar = activity.findViewById(R.id.assessment_toolbar_layout);
            if (toolbar != null) {
                toolbar.setBackgroundColor(ContextCompat.getColor(activity, android.R.color.white));
                toolbar.findViewById(R.id.light_dark_mode).setVisibility(View.GONE);
                TextView titleText = toolbar.findViewById(R.id.text_assessment_toolbar_title);
                titleText.setTextColor(ContextCompat.getColor(activity, android.R.color.black));
            }
        }
    }

    /**
     * Builds the one-element list the image lightbox expects; Collections.singletonList makes it
     * immutable. The caption is wrapped as Content only when non-empty, so a null or "" caption
     * leaves the item's caption field untouched.
     */
    public static List<ImageItem> createImageItems(String url, String mediaType,
                                                   String mediaId, String caption) {
        ImageItem imageItem = new ImageItem();
        imageItem.src = url;
        imageItem.type = mediaType;
        imageItem.id = mediaId;

        if (!TextUtils.isEmpty(caption)) {
            List<Content> captionContent = new ArrayList<>();
            captionContent.add(Content.from(caption));
            imageItem.caption = captionContent;
        }

        return Collections.singletonList(imageItem);
    }

    /**
     * Builds the shared media-share analytics bundle. The content type follows mediaType
     * case-insensitively: "audio" gives the audio-submission type with no extra key, "Video" also
     * adds video_type and "IMAGE" also adds image_type, while null or any other text gives the
     * view-assignment type. file_size is always 0 and the screen keys all name the submissions
     * screen.
     */
    private Bundle buildAnalyticsBundle(String actionType, String mediaType) {
        Bundle bundle = new Bundle();
        bundle.putString("course_id", assessment != null ? assessment.getCourseId() : "Value Not Available");
        bundle.putString("chapter_title", assessment != null ? assessment.getAssessmentTitle() : "Value Not Available");
        bundle.putString("assignment_id", (assessment != null && null != assessment.getAssignmentId()) ? assessment.getAssignmentId() : "Value Not Available");
        bundle.putString("content_title", "Value Not Available");
        bundle.putString("assessment_title", assessment != null ? assessment.getAssessmentTitle() : "Value Not Available");
        bundle.putString("assessment_type", AnalyticsConstants.AssessmentType.MEDIA_SHARE.getName());
        if (mediaType != null && "Video".equalsIgnoreCase(mediaType)) {
            bundle.putString("video_type", mediaType);
            bundle.putString("content_type", AnalyticsConstants.ContentType2.MS_VIDEO_SUBMISSION.getName());
        } else if (mediaType != null && "Audio".equalsIgnoreCase(mediaType)) {
            bundle.putString("content_type", AnalyticsConstants.ContentType2.MS_AUDIO_SUBMISSION.getName());
        } else if (mediaType != null && "Image".equalsIgnoreCase(mediaType)) {
            bundle.putString("image_type", mediaType);
            bundle.putString("content_type", AnalyticsConstants.ContentType2.MS_IMAGE_SUBMISSION.getName());
        } else if (mediaType != null && "Document".equalsIgnoreCase(mediaType)) {
            bundle.putString("content_type", AnalyticsConstants.ContentType2.MS_DOCUMENT_SUBMISSION.getName());
        } else
            bundle.putString("content_type", AnalyticsConstants.ContentType2.MS_VIEW_ASSIGNMENT.getName());

        bundle.putString("action_type", actionType);
        bundle.putString("screen_name", AnalyticsConstants.ScreenName.SubmissionsFragment.getName());
        bundle.putString("resource_type", "Value Not Available");
        bundle.putString("view_title", AnalyticsConstants.ScreenName.SubmissionsFragment.getName());
        bundle.putString("screen_id", AnalyticsConstants.ScreenName.SubmissionsFragment.getName());
        bundle.putString("section_title", AnalyticsConstants.ScreenName.SubmissionsFragment.getName() + " view");
        bundle.putInt("file_size", 0);

        return bundle;
    }

    /**
     * Stops playback only when a task exists and reports it is playing, so calling it with no task
     * or an idle task is harmless.
     */
    private void cancelLoadTask() {
        if (null != loadTask && loadTask.isPlaying()) {
            loadTask.stop();
        }
    }

    /**
     * Packs eventData under "eventValue" with the fixed "media_share" type and sets RESULT_OK on
     * the host activity, which needs an attached activity.
     */
    private void setResultWithEvent() {
        Intent intent = new Intent();
        intent.putExtra("eventValue", eventData);
        intent.putExtra("eventType", "media_share");
        getActivity().setResult(Activity.RESULT_OK, intent);
    }

    /**
     * Logs a video-opened event; openMedia passes the media URL here as the learning resource id.
     * The placeholder resource id and chapter title are written first and overwritten, cut to 36
     * characters, only when an id is given; unlike the other events, the course id falls back to
     * null rather than the placeholder.
     */
    private void trackVideoOpened(String learningResourceId, String actionType) {
        Bundle bundle = new Bundle();
        bundle.putString("content_type", AnalyticsConstants.ContentType2.VIDEO.getName());
        bundle.putString("screen_id", AnalyticsConstants.ScreenName.VideoViewerScreen.getName());
        bundle.putString("view_title", AnalyticsConstants.ScreenName.VideoViewerScreen.getName());
        bundle.putString("section_title", AnalyticsConstants.ScreenName.VideoViewerScreen.getName() + " view");
        bundle.putString("screen_name", AnalyticsConstants.ScreenName.VideoViewerScreen.getName());
        bundle.putString("action_type", actionType);
        bundle.putString("learning_resource_id", "Value Not Available");
        bundle.putString("chapter_title", "Value Not Available");
        if (learningResourceId != null) {
            bundle.putString("learning_resource_id", truncateTitle(learningResourceId));
            bundle.putString("chapter_title", assessment.getAssessmentTitle() != null ? truncateTitle(assessment.getAssessmentTitle()) : "Value Not Available");
        }
        AssessmentManager.getInstance().logBundleEvent(bundle, assessment != null ? assessment.getCourseId() : null, "action_on_content");
    }

    /**
     * Cuts text to at most 36 characters: a 40-character title keeps its first 36, a 36-character
     * one is unchanged, and null or "" comes back as given.
     */
    private String truncateTitle(String title) {

        if (TextUtils.isEmpty(title)) {
            return title;
        }

        int titleMaxLength = 36;

        if (title.length() > titleMaxLength) {
            title = title.substring(0, titleMaxLength);
        }

        return title;
    }

    /**
     * Casts to MediaShareAssessment, so a bound assessment of another type throws
     * ClassCastException. Each bind builds a new presenter and immediately asks it to show the
     * assessment; a null assessment leaves any earlier state in place.
     */
    @Override
    public void onAssessmentBound(Assessment assessment) {
        super.onAssessmentBound(assessment);

        if (assessment != null) {
            this.assessment = (MediaShareAssessment) assessment;
            this.assessment.setQuizStatus(this.assessment.getQuizStatus());
            presenter = new SubmissionsPresenter(this);
            presenter.showAssessment(this.assessment);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_submissions, container, false);
    }

    /**
     * Shows the connectivity dialog for a null item or no network. It reads only the first media
     * item of the first assessment data entry and returns quietly when there are none; the media
     * id is stored on the shared assessment before the type check, and the comments fragment opens
     * only for the listed media types.
     */
    @Override
    public void openComments(SingleDisplayItem displayItem, boolean isAddComments) {
        Context context = getContext();
        if (null == displayItem || !DisplayUtils.isNetworkConnected(context)) {
            DialogHelper.getInstance().showMessageDialog(context, getString(R.string.error_connectivity_comments), DialogHelper.DialogType.OTHERS, false);
            return;
        }
        Bundle args = new Bundle();
        args.putParcelable("SUBMISSION_DATA", assessment);
        args.putBoolean("IS_ADD_COMMENTS", isAddComments);

        List<AssessmentData> assessmentDataList = displayItem.assessmentDataList;
        if (!assessmentDataList.isEmpty()) {
            List<MediaItem> mediaItems = assessmentDataList.get(0).getMediaItems();
            if (mediaItems == null || mediaItems.isEmpty()) {
                return;
            }
            String mediaType = mediaItems.get(0).getType();
            String mediaId = mediaItems.get(0).getId();
            assessment.setMediaId(mediaId);
            if ("Video".equalsIgnoreCase(mediaType) || "Youtube".equalsIgnoreCase(mediaType) || "Image".equalsIgnoreCase(mediaType) || "Audio".equalsIgnoreCase(mediaType) || "Document".equalsIgnoreCase(mediaType) || "Link".equalsIgnoreCase(mediaType)) {
                assessment.setType(mediaType);

                CommentsFragment fragment = CommentsFragment.newInstance(args);
                fragment.setDisplayItem(displayItem);
                UiUtils.addFragmentWithAnimation(getActivity(), fragment, false, R.id.container, false);
            }
        }
    }

    /**
     * An empty URL means "add new media": with a bound assessment, video and image open the
     * gallery, audio opens the recorder, both logging a STARTED event, and documents open the file
     * importer under request code 1003. A non-empty URL means "view": video types open the player,
     * images open the lightbox, links open an external viewer; any other type with a URL does
     * nothing.
     */
    @Override
    public void openMedia(String mediaType, String url) {
        Intent intent = null;
        Context context = getContext();

        if (TextUtils.isEmpty(url)) {
            if (assessment != null) {
                if ("Video".equalsIgnoreCase(mediaType) || "Image".equalsIgnoreCase(mediaType)) {
                    intent = GalleryActivity.createIntent(context, mediaType, assessment);
                    AssessmentManager.getInstance().logBundleEvent(buildAnalyticsBundle(AnalyticsConstants.ActionType.STARTED.getName(), mediaType), assessment != null ? assessment.getCourseId() : "Value Not Available", "media_share");
                } else if ("Audio".equalsIgnoreCase(mediaType)) {
                    intent = AudioRecorderActivity.createIntent(context, assessment, AssessmentManager.getInstance().getLoggedInUserId());
                    AssessmentManager.getInstance().logBundleEvent(buildAnalyticsBundle(AnalyticsConstants.ActionType.STARTED.getName(), mediaType), assessment != null ? assessment.getCourseId() : "Value Not Available", "media_share");
                } else if ("Document".equalsIgnoreCase(mediaType)) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("ASSESSMENT_DATA", assessment);
                    bundle.putSerializable("media_type", mediaType);
                    bundle.putString("media_subtype", "Existing");
                    Intent intent1 = new Intent(context, ActivityFileImporter.class);
                    intent1.putExtra("Bundle", bundle);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent1.putExtra("selected_method", ContentSource.LocalFile);
                    startActivityForResult(intent1, 1003);
                }
            }

        } else if ("Video".equalsIgnoreCase(mediaType) || "Youtube".equalsIgnoreCase(mediaType)) {
            trackVideoOpened(url, AnalyticsConstants.ActionType2.OPENED.getName());
            intent = VideoPlayerActivityImpl.createIntent(context, VideoSourceFactory.createVideoSource(null, url, true), null, false, null, null);
        } else if ("Image".equalsIgnoreCase(mediaType)) {
            String courseId = assessment != null ? assessment.getCourseId() : null;
            // The course id is passed in the item's id slot of the lightbox entry.
            intent = ImageLightboxActivity.createIntent(context, createImageItems(url, mediaType, courseId, null), 0, ImageViewerActivity.class, null, null);
        } else if ("Link".equalsIgnoreCase(mediaType)) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // Links are started directly without a result, and intent is cleared so the shared
            // startActivityForResult call below does not start the viewer a second time.
            startActivity(intent);
            intent = null;
        }
        if (intent != null) {
            startActivityForResult(intent, 1002);
        }
    }

    /**
     * Stops any playback first, then pushes the edit fragment built from the chosen item onto the
     * shared container.
     */
    @Override
    public void openSubmissionDetail(SingleDisplayItem displayItem) {
        cancelLoadTask();
        Fragment fragment = MediaUploadFragment.newInstance(MediaUploadFragment.editArguments(displayItem, assessment, true));
        UiUtils.addFragmentWithAnimation(getActivity(), fragment, false, R.id.container, false);
    }

    /**
     * Because the dialog uses closeListener2, acknowledging an error closes the whole screen
     * rather than just the dialog.
     */
    @Override
    public void showError(int titleId, int messageId) {
        DialogHelper.getInstance().showDialog(getActivity(), getString(titleId), getString(messageId), closeListener2, DialogHelper.DialogType.ASSESSMENT, false);
    }

    @Override
    public void logEvent(Bundle bundle) {
        if (bundle != null) {
            AssessmentManager.getInstance().logBundleEvent(bundle, assessment != null ? assessment.getCourseId() : null, "media_share");
        }
    }

    /**
     * The item is stored before the dialog is shown because the answer arrives later in
     * onClick(DialogInterface, int), which reads pendingDeleteItem.
     */
    @Override
    public void confirmDelete(SingleDisplayItem item) {
        pendingDeleteItem = item;
        DialogHelper.getInstance().showDialog(getContext(), getString(R.string.delete_submission), getString(R.string.delete_submission_message), this, DialogHelper.DialogType.DOWNLOAD, false);
    }

    /**
     * While refreshing, the list, submit button and status label are all hidden; ending a refresh
     * reveals only the list, leaving showItems to decide between the submit button and the status
     * label.
     */
    @Override
    public void setRefreshing(Boolean isRefreshing) {
        if (isRefreshing) {
            ViewUtils2.show(myProgressBar4);
            ViewUtils2.hideAll(recyclerView, submitButton, statusLabel);
        } else {
            ViewUtils2.hide(myProgressBar4);
            ViewUtils2.show(recyclerView);
        }
    }

    /**
     * Scans only the display item at index 1, and only its first assessment data entry, for a
     * media item whose type matches the clip string below, case-insensitively. Any exception
     * during the scan, such as null media items, is logged and treated as no match. A match swaps
     * the list for the error view; otherwise the items are bound and the submit/status choice
     * follows.
     */
    @Override
    public void showItems(DisplayItems items) {
        boolean isBoClip = false;
        try {
            if (items.getDisplayItems().size() > 1 && items.getDisplayItems().get(1).assessmentDataList.size() > 0) {
                int mediaItemsSize = items.getDisplayItems().get(1).assessmentDataList.get(0).getMediaItems().size();
                for (int i = 0; i < mediaItemsSize; i++) {
                    if ("BOCLIP".equalsIgnoreCase(items.getDisplayItems().get(1).assessmentDataList.get(0).getMediaItems().get(i).getType())) {
                        isBoClip = true;
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            AddLogger.error(GalleryActivity.TAG4, ex.getMessage());
        }

        if (isBoClip) {
            boclipErrorView.setVisibility(View.VISIBLE);
            myProgressBar4.setVisibility(View.GONE);
            submissionLayer.setVisibility(View.GONE);
        } else {
            adapter.updateItems(items);
            recyclerView.setAdapter(adapter);
            /*
            Show the submit button while the current user's submission
            is not final, otherwise show the status label.
             */
            if (items.getDisplayItems().size() >= 3) {
                ViewUtils2.hideAll(submitButton, statusLabel);
                String loggedInUserId = AssessmentManager.getInstance().getLoggedInUserId();

                for (SingleDisplayItem displayItem : items.getDisplayItems()) {
                    UserDetail userDetail = displayItem.getUserDetail();
                    if (null != userDetail && null != userDetail.getStudentId() && TextUtils.equals(loggedInUserId, userDetail.getStudentId()) && displayItem.isSubmitted()) {
                        if (!displayItem.getAssessmentStatus()) {
                            ViewUtils2.show(submitButton);
                            ViewUtils2.hide(statusLabel);
                        } else {
                            ViewUtils2.show(statusLabel);
                            ViewUtils2.hide(submitButton);
                        }
                        break;
                    }
                }
            } else {

                // Only the first item decides
                for (SingleDisplayItem displayItem : items.getDisplayItems()) {
                    // A false assessment status shows the submit button; true shows the status
                    // label.
                    if (!displayItem.getAssessmentStatus()) {
                        ViewUtils2.show(submitButton);
                        ViewUtils2.hide(statusLabel);
                    } else {
                        ViewUtils2.show(statusLabel);
                        ViewUtils2.hide(submitButton);
                    }
                    break;
                }
            }
            // The OPEN event is logged only when the list is shown, never for the clip error view.
            AssessmentManager.getInstance().logBundleEvent(buildAnalyticsBundle(AnalyticsConstants.ActionType.OPEN.getName(), null), assessment != null ? assessment.getCourseId() : "Value Not Available", "media_share");
        }
    }

    /**
     * Restores items saved by onSaveInstanceState; the adapter already exists here because
     * onViewCreated runs before onActivityCreated.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getParcelable("DISPLAY_ITEMS") != null) {
            showItems((DisplayItems) savedInstanceState.getParcelable("DISPLAY_ITEMS"));
        }
    }

    /**
     * Accepts result codes 1002 and 1988. It appends the returned upload metadata to the
     * assessment, re-renders through the presenter and forwards the metadata to a container
     * activity; it returns early when the extras, the assessment's metadata list or the presenter
     * is missing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1002 || resultCode == 1988) {
            Bundle result = data.getExtras();
            if (result == null) {
                return;
            }
            if (assessment == null || assessment.getMediaMetaDatas() == null) {
                return;
            }
            if (presenter == null) {
                return;
            }
            MediaMetaData metaData = result.getParcelable("UPLOAD_VIDEO_DATA");
            assessment.getMediaMetaDatas().add(metaData);
            presenter.showAssessment(assessment);
            final FragmentActivity activity = getActivity();
            if (activity instanceof AssessmentContainerActivity) {
                ((AssessmentContainerActivity) activity).onMediaMetaDataReady(metaData);
            }
        }
    }

    /**
     * The result is set only when showFilters has supplied event data, so plain back navigation
     * leaves the activity result untouched.
     */
    @Override
    public boolean onBackPressed() {
        releaseAdapter();
        if (eventData != null) {
            setResultWithEvent();
        }
        return super.onBackPressed();
    }

    /**
     * Only the positive button acts. Type and id come from the first media item of the first data
     * entry and stay "" when missing; images and documents go to loadDisplayItems, audio to
     * openItem, and every other type, including "", goes to openItem with "Video" only for video
     * and the fallback label otherwise. For example an empty entry list yields openItem(courseId,
     * "", fallback label).
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            releaseAdapter();
            cancelLoadTask();
            setRefreshing(true);
            String itemId = "";
            String type = "";
            List<AssessmentData> assessmentDataList = pendingDeleteItem.assessmentDataList;
            if (!assessmentDataList.isEmpty()) {
                List<MediaItem> mediaItems = assessmentDataList.get(0).getMediaItems();
                if (mediaItems != null && !mediaItems.isEmpty()) {
                    type = mediaItems.get(0).getType();
                    itemId = mediaItems.get(0).getId();
                }
            }
            // Lowercasing the literal makes no difference here because equalsIgnoreCase already
            // ignores case.
            if ("Image".toLowerCase().equalsIgnoreCase(type)) {
                presenter.loadDisplayItems(assessment.getCourseId(), itemId, "Image");
            } else if ("Document".toLowerCase().equalsIgnoreCase(type)) {
                presenter.loadDisplayItems(assessment.getCourseId(), itemId, "Document");
            } else if ("Audio".equalsIgnoreCase(type)) {
                presenter.openItem(assessment.getCourseId(), itemId, "Audio");
            } else {
                presenter.openItem(assessment.getCourseId(), itemId, "Video".equalsIgnoreCase(type) ? "Video" : "Youtube");
            }
            FragmentActivity activity = getActivity();
            if (activity instanceof AssessmentContainerActivity) {
                ((AssessmentContainerActivity) activity).onUploadComplete(assessment.getAssessmentId(), itemId, type);
            }
        }
    }

    /**
     * setRetainInstance(true) keeps this instance, and so the assessment, presenter and event
     * data, across configuration changes. The host is captured here, so a host that does not
     * implement ViewCallbacks leaves every dismissal path without effect.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        setCloseListener(closeListener2);
        if (activity instanceof ViewCallbacks) {
            host = (ViewCallbacks) activity;
        }
    }

    /**
     * Every menu item, including the home close icon, ends up here. While the status label is GONE
     * the close-confirmation dialog is shown; once it is visible the screen releases, returns any
     * event data, logs CLOSE and dismisses at once. Always reports the item as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Context context = getContext();
        if (null != context && View.GONE == statusLabel.getVisibility()) {
            DialogHelper.getInstance().showDialog(context, getResources().getString(R.string.assessment_close_title), getResources().getString(R.string.assessment_close_msg), closeListener2, DialogHelper.DialogType.ASSESSMENT, false);
        } else if (host != null) {
            releaseAdapter();
            if (eventData != null) {
                setResultWithEvent();
            }
            AssessmentManager.getInstance().logBundleEvent(buildAnalyticsBundle(AnalyticsConstants.ActionType.CLOSE.getName(), null), assessment != null ? assessment.getCourseId() : "Value Not Available", "media_share");
            host.onDismiss();
        }
        return true;
    }

    /**
     * Playback is stopped before the adapter is released, so nothing keeps playing while the
     * screen is hidden.
     */
    @Override
    public void onPause() {
        super.onPause();
        cancelLoadTask();
        releaseAdapter();
    }

    /**
     * Hides the next, previous and help actions, which this screen does not use.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_next).setVisible(false);
        menu.findItem(R.id.action_previous).setVisible(false);
        menu.findItem(R.id.action_help).setVisible(false);
    }

    /**
     * Sets the close icon and shows the due date as the title, or "" when none; the presenter is
     * started here each time and stopped again in onStop.
     */
    @Override
    public void onResume() {
        super.onResume();

        final FragmentActivity activity = getActivity();
        if (activity instanceof AppCompatActivity) {
            final ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (null != actionBar) {
                actionBar.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);

                if (null != assessment) {
                    setTitleText((!TextUtils.isEmpty(assessment.getDueDate())) ? assessment.getDueDate() : "");
                }
            }
        }

        if (presenter != null) {
            presenter.start();
        }
    }

    /**
     * Saves the presenter's current items so onActivityCreated can redraw them without waiting for
     * a reload.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (presenter != null && presenter.getDisplayItems() != null) {
            outState.putParcelable("DISPLAY_ITEMS", presenter.getDisplayItems());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.stop();
        }
    }

    /**
     * Looks up every view used by the show/hide logic and creates the adapter with this fragment
     * as its listener; showItems and setRefreshing depend on these being set first. The submit
     * button's taps arrive in onClick(View).
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        styleToolbar();
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        Context context = getContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        SpacingItemDecoration itemDecoration = new SpacingItemDecoration(context, R.dimen.card_spacing);
        recyclerView.addItemDecoration(itemDecoration);
        myProgressBar4 = view.findViewById(R.id.progress_bar);

        boclipErrorView = view.findViewById(R.id.boclip_error);
        submissionLayer = view.findViewById(R.id.submission_layer);
        submitButton = view.findViewById(R.id.assignment_submit_button);
        statusLabel = view.findViewById(R.id.submission_status_label);
        submitButton.setOnClickListener(this);
        adapter = new ItemsAdapter(context, this);
    }

    /**
     * An empty result only stops playback; the views are left as they are.
     */
    @Override
    public void showEmpty() {
        cancelLoadTask();
    }

    /**
     * A null map keeps the earlier event data rather than clearing it.
     */
    @Override
    public void showFilters(HashMap<String, String> eventData) {
        if (eventData != null) {
            this.eventData = eventData;
        }
    }

    /**
     * Lets the presenter check whether this fragment is still added before calling back into it.
     */
    @Override
    public boolean isAttached() {
        return isAdded();
    }

    /**
     * Stores the playback handle so later cancelLoadTask calls can stop it.
     */
    @Override
    public void setTask(LocalPlayback task) {
        loadTask = task;
    }

    /**
     * Forwards to the presenter's hideLoading and does nothing before a presenter exists.
     */
    @Override
    public void hideItems() {
        if (null != presenter) {
            presenter.hideLoading();
        }
    }

    /**
     * A submit tap asks the presenter to reload; isClicked is set even when no presenter exists
     * yet.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.assignment_submit_button) {
            if (null != presenter) {
                presenter.reload();
            }
            isClicked = true;
        }
    }

    /**
     * Takes no arguments; the assessment is supplied later through onAssessmentBound.
     */
    public static MediaShareSubmissionsFragment newInstance() {
        return new MediaShareSubmissionsFragment();
    }
}
