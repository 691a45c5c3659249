/*
 * Lets a user attach a YouTube link to a media-share assessment. The URL field is parsed for a
 * video id when an editor action fires or the field loses focus, and the id plus an API key go to
 * the presenter, whose showYoutubeDetails callback fills title, description and thumbnail and
 * reveals the submit controls, or clears them. Submitting proceeds only if the URL still matches
 * lastUrl from the latest lookup; it then builds a MediaSummary of type YOUTUBE for the presenter,
 * and onUploadMetaData hands the result to the host activity. The presenter exists only when the
 * arguments carry "ASSESSMENT_DATA", and lastUrl is first set by a lookup.
 */
package assessment.youtube;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import app.assessment2.AddLogger;
import app.assessment2.AppUtils;
import app.assessment2.VideoSourceFactory;
import app.assessment2.ViewUtils2;
import app.di.AssessmentManager;
import app.ui.sorting.AnalyticsConstants;

import assessment.ui2.AssessmentFragment;

import com.google.android.material.textfield.TextInputLayout;
import com.dratetia.assessment.R;
import com.dratetia.assessment.mediashare.service.kalturaupload.MediaMetaData;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaDetails;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaSummary;
import com.dratetia.assessment.mediashare.service.response.youtube.YouTube;
import com.dratetia.assessment.models.MediaShareAssessment;
import com.dratetia.assessment.tdxassessment.view.VideoPlayerActivityImpl;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import presenter.YoutubeUploadPresenter;
import presenter.YoutubeUploadPresenterImpl;
import upload.UploadCallback;

public class YoutubeUploadFragment extends AssessmentFragment
        implements YoutubeUploadPresenter.YoutubeUploadView,
                   TextView.OnEditorActionListener,
                   View.OnFocusChangeListener
{

    public static final String TAG = YoutubeUploadFragment.class.getSimpleName();
    private EditText urlField;
    private EditText titleField;
    private EditText descriptionField;
    private ImageView thumbnailView;
    private TextView submitButton;
    private FrameLayout videoLayout;
    private TextInputLayout urlLayout;
    private TextInputLayout titleLayout;
    private View divider;
    private ProgressBar progressBar5;
    /**
     * Read from the arguments in onCreate; also passed to the presenter.
     */
    private MediaShareAssessment assessment;
    /**
     * The host activity when it implements UploadCallback; otherwise it stays null.
     */
    private UploadCallback assessmentListener;
    private YoutubeUploadPresenter presenter;
    /**
     * URL text at the latest lookup; a submit click compares the current text against it.
     */
    private String lastUrl;

    /**
     * Arguments are expected to hold the assessment as a parcelable under "ASSESSMENT_DATA".
     */
    public static YoutubeUploadFragment newInstance(Bundle args) {
        YoutubeUploadFragment fragment = new YoutubeUploadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Used both when a lookup returns nothing and after a new lookup starts on submit; it hides
     * submit, video and divider and flags the URL.
     */
    private void clearFields() {
        titleField.setText("");
        descriptionField.setText("");
        ViewUtils2.hideAll(submitButton, videoLayout, divider);
        urlLayout.setError(getString(R.string.enter_valid_url));
    }

    /**
     * Fields start as "Value Not Available" and are replaced when a video id is given; the course
     * id is null when there is no assessment.
     */
    private void trackVideoEvent(String videoId, String actionType) {
        Bundle params = new Bundle();
        params.putString("content_type", AnalyticsConstants.ContentType2.VIDEO.getName());
        params.putString("screen_id", AnalyticsConstants.ScreenName.VideoViewerScreen.getName());
        params.putString("view_title", AnalyticsConstants.ScreenName.VideoViewerScreen.getName());
        params.putString("section_title", AnalyticsConstants.ScreenName.VideoViewerScreen.getName() + " view");
        params.putString("screen_name", AnalyticsConstants.ScreenName.VideoViewerScreen.getName());
        params.putString("action_type", actionType);
        params.putString("learning_resource_id", "Value Not Available");
        params.putString("chapter_title", "Value Not Available");
        if (videoId != null) {
            // Ids over 36 characters are cut to their first 36.
            params.putString("learning_resource_id", truncateTitle(videoId));
            params.putString("chapter_title", assessment.getAssessmentTitle() != null ? truncateTitle(assessment.getAssessmentTitle()) : "Value Not Available");
        }
        AssessmentManager.getInstance().logBundleEvent(params, assessment != null ? assessment.getCourseId() : null, "action_on_content");
    }


    /**
     * validateTitle returns true for an empty title, so the upload runs only when a title is
     * present; "  " counts as empty after trimming.
     */
    private void submitMedia() {
        if(!validateTitle()) {
            titleLayout.setError(null);
            MediaSummary summary = new MediaSummary();
            summary.setAssignmentId(assessment.getAssessmentId());
            summary.setMediaTitle(titleField.getText().toString().trim());
            summary.setMediaDescription(descriptionField.getText().toString().trim());
            summary.setMediaType("YOUTUBE");
            summary.setSectionId(assessment.getCourseId());
            summary.setUserId(AssessmentManager.getInstance().getLoggedInUserId());
            MediaDetails details = new MediaDetails();
            // The original URL is the trimmed text as typed, not the parsed video id.
            details.setOrginalUrl(urlField.getText().toString().trim());
            summary.setMediaDetails(details);
            presenter.uploadMedia(summary);
        }
    }

    /**
     * Returns null unchanged; a 40-character string becomes its first 36 characters.
     */
    private String truncateTitle(String learningResourceId) {
        if (learningResourceId != null) {
            return learningResourceId.length() > 36 ? learningResourceId.substring(0, 36) : learningResourceId;
        }
        return learningResourceId;
    }

    /**
     * Sets the error as a side effect but never clears it; submitMedia clears it once the title
     * passes.
     */
    private boolean validateTitle() {
        boolean empty  = TextUtils.isEmpty(titleField.getText().toString().trim());
        if(empty) {
            titleLayout.setError(getString(R.string.enter_title));
        }
        return empty;
    }

    private void fetchYoutubeInfo() {
        // Recorded before validation, so even an invalid URL becomes the reference for the next
        // submit.
        lastUrl = urlField.getText().toString().trim();
        String videoId = AppUtils.getYoutubeVideoId(urlField.getText().toString().trim());
        if(!TextUtils.isEmpty(videoId)) {
            urlLayout.setError(null);
            // Without a presenter (no assessment in arguments) a valid id only clears the error.
            if(null != presenter) {
                presenter.requestVideoInfo(videoId, AppUtils.getYoutubeApiKey(getContext()));
            }
        } else {
            urlLayout.setError(getString(R.string.enter_valid_url));
        }
    }

    @Override
    public void showYoutubeDetails(YouTube youtubeInfo) {
        // A null result or one without items falls to clearFields.
        if (youtubeInfo != null && !youtubeInfo.isYoutubeItemEmpty()) {
            urlLayout.setError(null);
            ViewUtils2.showAll(submitButton, videoLayout, divider);
            // The fetched title and description replace whatever the user typed.
            titleField.setText(youtubeInfo.getTitle());
            descriptionField.setText(youtubeInfo.getDescription());
            Picasso.with(getContext())
                    .load(youtubeInfo.getThumbnailUrl())
                    .centerCrop()
                    .fit()
                    .placeholder(R.drawable.media_background_placeholder)
                    .error(R.drawable.media_background_placeholder)
                    .into(thumbnailView, new Callback() {
                        @Override
                        public void onError() {
                            AddLogger.error(TAG, "Error while loading video thumbnail");
                        }

                        @Override
                        public void onSuccess() {

                        }
                    });
        } else {
            clearFields();
        }
    }

    @Override
    public void onUploadMetaData(MediaMetaData metaData) {
        // Hides progress before forwarding the uploaded metadata to the host activity.
        showProgress(false);
        assessmentListener.onMediaUploaded(metaData);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id==R.id.title_submit_video) {
            ViewUtils2.hideKeyboard(getActivity());
            // An unchanged URL submits; a changed one starts a lookup and then clears the fields,
            // so the URL error set by clearFields stays until a later valid showYoutubeDetails
            // clears it.
            if(lastUrl.equalsIgnoreCase(urlField.getText().toString().trim())) {
                submitMedia();
            }
            else {
                fetchYoutubeInfo();
                clearFields();
            }
        } else if(id == R.id.video_thumbnail) {
            // The player opens only when a video id parses from the URL; analytics receives the
            // trimmed URL, cut to 36 characters.
            if(!TextUtils.isEmpty(AppUtils.getYoutubeVideoId(urlField.getText().toString().trim()))) {
                trackVideoEvent(urlField.getText().toString().trim(), AnalyticsConstants.ActionType2.OPENED.getName());
                startActivity(VideoPlayerActivityImpl.createIntent(getContext(),
                        VideoSourceFactory.createVideoSource(null, urlField.getText().toString().trim(), true),
                        null,
                        false,
                        null,
                        null));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        Bundle args = getArguments();
        if(null!=args) {
            // The presenter is created only when the parcelable is present.
            if((assessment = args.getParcelable("ASSESSMENT_DATA")) !=null) {
                presenter = new YoutubeUploadPresenterImpl(this);
                presenter.setAssessment(assessment);
            }
        }

        AppCompatActivity hostActivity = (AppCompatActivity) getActivity();
        // The host is cast to AppCompatActivity before the UploadCallback check.
        if(hostActivity instanceof UploadCallback) {
            assessmentListener = (UploadCallback) hostActivity;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the URL field losing focus triggers a lookup. Hints
        // are emptied while a field has focus.
        if(!hasFocus && v == urlField) {
            fetchYoutubeInfo();
        }
        if(v == urlField) {
            // Each hint is emptied while its field has focus and restored when focus leaves.
            urlField.setHint(hasFocus ? "" : getResources().getString(R.string.youtube_url));
        }
        if(v == titleField) {
            titleField.setHint(hasFocus ? "" : getResources().getString(R.string.title));
        }
        if(v == descriptionField) {
            descriptionField.setHint(!hasFocus ? getResources().getString(R.string.youtube_video_description) : "");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity hostActivity = getActivity();
        if(hostActivity instanceof AppCompatActivity) {
            ActionBar ab = ((AppCompatActivity) hostActivity).getSupportActionBar();
            if(ab!= null) {
                ab.setHomeAsUpIndicator(R.drawable.all_backicon_18dp);
                ab.setHomeActionContentDescription(R.string.a11y_close);
                // The title is set only when the host has an action bar.
                setTitleText(getString(R.string.your_video));
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        urlField = view.findViewById(R.id.youtube_video_link);
        titleField = view.findViewById(R.id.youtube_video_title);
        descriptionField = view.findViewById(R.id.youtube_video_description);
        urlLayout = view.findViewById(R.id.layout_youtube_video_link);
        titleLayout = view.findViewById(R.id.layout_video_title);
        thumbnailView = view.findViewById(R.id.video_thumbnail);
        thumbnailView.setOnClickListener(this);
        submitButton = view.findViewById(R.id.title_submit_video);
        videoLayout = view.findViewById(R.id.video_layout);
        progressBar5 = view.findViewById(R.id.progressBar);
        divider = view.findViewById(R.id.divider);
        submitButton.setOnClickListener(this);
        // The URL is looked up both on an editor action and when the URL field loses focus.
        urlField.setOnEditorActionListener(this);
        urlField.setOnFocusChangeListener(this);
        titleField.setOnFocusChangeListener(this);
        descriptionField.setOnFocusChangeListener(this);
    }

    @Override
    public boolean isViewAttached() {
        // Reports attachment through isAdded.
        return (isAdded());
    }

    @Override
    public void showProgress(boolean on) {
        progressBar5.setVisibility(on? View.VISIBLE: View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Not attached here; the fragment manager adds the view to the container.
        return inflater.inflate(R.layout.tdx_view_media_youtube, container, false);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Every editor action triggers a lookup, and returning false leaves the event unconsumed
        // so default handling still runs.
        fetchYoutubeInfo();
        return false;
    }
}
