/*
 * Screen for uploading a picked media item (image, video, YouTube, audio or document), or for
 * editing the title and description of one already shared, built on a presenter that receives this
 * fragment as its view. The static factories pack an arguments Bundle; onCreate unpacks it and
 * builds the presenter only when an assessment is present; onViewCreated binds the views and picks
 * the audio, document or thumbnail layout. A tap on the upload button hides the keyboard, checks
 * the network and pauses audio, then goes either to the edit path (updateVideo or updateDocument)
 * or to submitMedia, which validates the title and the document extension. The UploadView
 * callbacks drive the progress bars, dialogs and back navigation, and onMediaReady forwards
 * uploaded metadata to the host activity. Audio playback is built in setupAudioLayout, released in
 * onStop and rebuilt in onStart, and the static documentTitle carries a document's name from
 * documentArguments to onViewCreated.
 */
package app.mediaupload;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.google.android.material.textfield.TextInputLayout;
import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.media.audio.Track;
import com.dratetia.aquila.media.audio.ui.widget.AudioPlayerView;
import com.dratetia.aquila.media.gallery.ImageLightboxActivity;
import com.dratetia.aquila.media.gallery.data.ImageItem;
import com.dratetia.assessment.R;
import com.dratetia.assessment.common.view.ImageViewerActivity;
import com.dratetia.assessment.gallery.model.GalleryItem;
import com.dratetia.assessment.mediashare.service.kalturaupload.MediaMetaData;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaDetails;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaSummary;
import com.dratetia.assessment.models.MediaItem;
import com.dratetia.assessment.models.MediaShareAssessment;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.assessment.AssessmentData;
import com.dratetia.assessment.tdxassessment.view.VideoPlayerActivityImpl;

import app.assessment2.AddLogger;
import app.assessment2.DialogHelper;
import app.assessment2.DisplayUtils;
import app.assessment2.UiUtils;
import app.assessment2.UrlScheme;
import app.assessment2.VideoSourceFactory;
import app.assessment2.ViewUtils2;
import app.di.AssessmentManager;
import app.media.duration.MediaTimeUtil;
import app.mediashare.MediaSharePresenter;
import app.mediashare.MediaShareView;
import app.ui.sorting.AnalyticsConstants;
import upload.UploadCallback;
import assessment.ui2.AssessmentFragment;
import listener2.DelegatingPlaybackCallback;
import listener2.LocalPlayback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaUploadFragment extends AssessmentFragment implements MediaShareView.UploadView, View.OnFocusChangeListener {
    /**
     * Used as the log tag when fileNameWithoutExtension fails to parse a URL.
     */
    public static final String TAG = MediaUploadFragment.class.getSimpleName();

    /**
     * Built as a MediaSharePresenter in onCreate, but only when the arguments carry
     * ASSESSMENT_DATA; otherwise it stays null.
     */
    private MediaShareView presenter;
    private ImageView thumbnailView;
    private View playButton;
    /**
     * Overall progress indicator, toggled by setLoading and startUpload and hidden for documents
     * in onViewCreated.
     */
    private ProgressBar progressBar8;
    /**
     * Shown only while Glide loads the thumbnail in loadThumbnail, then hidden by either listener
     * callback.
     */
    private ProgressBar imageProgressBar;
    private EditText titleInput;
    private EditText descriptionInput;
    private TextInputLayout titleLayout;
    private Button uploadButton;
    /**
     * Its course id serves as the section id for every presenter call and as the analytics course
     * id.
     */
    private MediaShareAssessment assessment;
    /**
     * Set only when the host activity implements UploadCallback; when it is null, onMediaReady
     * drops the metadata.
     */
    private UploadCallback uploadCallback;
    private GalleryItem.MediaType mediaType;
    /**
     * Source of the media: the picked file for new uploads, the item's source in edit mode, or its
     * download URL when the edited item is audio.
     */
    private String mediaUrl;
    private String mediaThumbUrl;
    private String mediaSubtype;
    private String audioTitle;
    private AudioPlayerView audioPlayerView;
    private LocalPlayback audioPlayback;
    /**
     * Static, so it is shared by all instances: documentArguments writes it before the fragment
     * exists and onViewCreated reads it, so a later documentArguments call replaces the title for
     * every instance.
     */
    private static String documentTitle;
    private FrameLayout videoLayout;
    private RelativeLayout audioLayout;
    private TextView recordFileNameView;
    private TextView recordDurationView;
    private RelativeLayout mediaContentLayout;
    /**
     * Present only in edit mode (from editArguments); the edit path reads its first assessment
     * entry's first media item.
     */
    private SingleDisplayItem displayItem;
    /**
     * False unless the arguments were built by editArguments with editMode true, because
     * getBoolean defaults to false.
     */
    private boolean editMode;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.view_upload_media, container, false);
    }

    @Override
    public void setLoading(boolean loading) {
        progressBar8.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isActive() {
        // Reports whether the fragment is currently added to an activity.
        return isAdded();
    }

    @Override
    public void onMediaReady(MediaMetaData mediaMetaData) {
        // Forwards uploaded metadata to the host activity only when that activity implements
        // UploadCallback.
        if (uploadCallback != null) {
            uploadCallback.onMediaUploaded(mediaMetaData);
        }
    }

    @Override
    public void showSaved() {
        // Hides the progress bar first, then leaves this screen through the activity's back
        // handling.
        setLoading(false);
        getActivity().onBackPressed();
    }

    @Override
    public void showError(int title, int message) {
        // Takes string resource ids and resolves them here before showing the dialog.
        DialogHelper.getInstance().showDialog(getActivity(), getString(title), getString(message), null,
                DialogHelper.DialogType.ASSESSMENT, false);
    }

    @Override
    public void logEvent(Bundle logBundle) {
        // A null bundle is ignored; the course id is null when no assessment was supplied.
        if(logBundle != null) {
            AssessmentManager.getInstance().logBundleEvent(logBundle,  assessment != null ? assessment.getCourseId() : null,
                    "media_share");

        }
    }

    @Override
    public void startUpload(boolean loading, String mediaType) {
        // Mirrors setLoading, then announces which kind of upload started when accessibility is
        // enabled and a type is given.
        progressBar8.setVisibility(loading ? View.VISIBLE : View.GONE);
        // Type names match case-insensitively, so "VIDEO" reaches the last branch; any other name
        // announces nothing.
        if (UiUtils.isAccessibilityEnabled(getContext()) && !TextUtils.isEmpty(mediaType)) {
            if ("Image".equalsIgnoreCase(mediaType)) {
                progressBar8.announceForAccessibility(getString(R.string.accessibility_image_upload_button_click));
            } else if ("Document".equalsIgnoreCase(mediaType)) {
                progressBar8.announceForAccessibility(getString(R.string.accessibility_doc_upload_button_click));
            } else if ("Audio".equalsIgnoreCase(mediaType)) {
                progressBar8.announceForAccessibility(getString(R.string.accessibility_audiofile_upload_button_click));
            } else if ("video".equalsIgnoreCase(mediaType)) {
                progressBar8.announceForAccessibility(getString(R.string.accessibility_video_upload_button_click));
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Both the thumbnail and the upload button use this fragment as their click listener,
        // registered in onViewCreated.
        if (view == thumbnailView) {
            Context context = getContext();
            // Video and YouTube open the player and image opens the lightbox; a thumbnail tap on
            // any other type does nothing.
            if (GalleryItem.MediaType.VIDEO == mediaType || GalleryItem.MediaType.YOU_TUBE == mediaType) {
                sendViewerAnalytics(mediaUrl, AnalyticsConstants.ActionType2.OPENED.getName());
                startActivity(VideoPlayerActivityImpl.createIntent(context, VideoSourceFactory.createVideoSource(null, mediaUrl, true), null, false, null, null));
            } else if (GalleryItem.MediaType.IMAGE == mediaType) {
                // Builds a one-item list with the course id as item id and no caption, so the
                // lightbox opens at index 0.
                List<ImageItem> images = buildImageItems(mediaUrl, mediaType.name(), assessment != null ? assessment.getCourseId() : null, null);
                startActivity(ImageLightboxActivity.createIntent(context, images, 0, ImageViewerActivity.class, null, null));
            }

        } else if (view == uploadButton) {
            ViewUtils2.hideKeyboard(getActivity());
            // Offline taps show the network dialog below and start neither an edit nor an upload.
            if (DisplayUtils.isNetworkConnected(getActivity())) {
                // Stops any audio preview before the request goes out.
                pausePlayback();
                // If editMode is true but the title is empty, isTitleEmpty sets the error and
                // control falls to submitMedia, which sees the empty title and sets the same
                // error.
                if (editMode && !isTitleEmpty()) {
                    titleLayout.setError(null);
                    // Empty defaults stand when the item has no assessment entry or media item; an
                    // empty type then leads to updateDocument.
                    String mediaOrigin = "";
                    String mediaType = "";
                    String mediaID = "";
                    String updatedTitle = titleInput.getText().toString().trim();
                    String updatedDescription = descriptionInput.getText().toString().trim();
                    // Only the first AssessmentData and its first MediaItem supply type, id and
                    // origin, as in editArguments.
                    List<AssessmentData> assessmentData = displayItem.assessmentDataList;
                    if (!assessmentData.isEmpty()) {
                        List<MediaItem> mediaItems = assessmentData.get(0).getMediaItems();
                        if (mediaItems != null && !mediaItems.isEmpty()) {
                            mediaType = mediaItems.get(0).getType();
                            mediaID = mediaItems.get(0).getId();
                            mediaOrigin = mediaItems.get(0).getMediaOrigin();
                        }
                    }
                    String sectionId = assessment.getCourseId();
                    // Audio, video and YouTube are sent as a full MediaSummary through
                    // updateVideo; every other type, including an empty one, updates only title
                    // and description.
                    if ("audio".equalsIgnoreCase(mediaType) || "video".equalsIgnoreCase(mediaType) || "youtube".equalsIgnoreCase(mediaType)) {
                        MediaSummary mediaSummary = MediaSummary.updatedMediaSummary(displayItem, updatedTitle, updatedDescription, sectionId, mediaOrigin);
                        MediaDetails mediaDetails = mediaSummary.getMediaDetails();
                        // Non-null by the time it is used: this branch needs a type that was read
                        // from this same first media item.
                        MediaItem mediaItem = null;
                        if (!assessmentData.isEmpty()) {
                            List<MediaItem> mediaItems = assessmentData.get(0).getMediaItems();
                            if (mediaItems != null && !mediaItems.isEmpty()) {
                                mediaItem = mediaItems.get(0);
                            }
                        }
                        // Drop the signed query part from the stored media URLs
                        if (mediaItem.getType() != null && ("video".equalsIgnoreCase(mediaItem.getType()) || "audio".equalsIgnoreCase(mediaItem.getType()))) {
                            // Each of the five URLs is trimmed on its own, keeping only the text
                            // before the marker; for example "path/clip.mp4?media-auth=exp=123"
                            // becomes "path/clip.mp4". YouTube items keep their URLs as they are.
                            if (mediaDetails.getDataUrl() != null && mediaDetails.getDataUrl().contains("?media-auth=exp=")) {
                                mediaDetails.setDataUrl(mediaDetails.getDataUrl().substring(0, mediaDetails.getDataUrl().indexOf("?media-auth=exp=")));
                            }
                            if (mediaDetails.getThumbnailUrl() != null && mediaDetails.getThumbnailUrl().contains("?media-auth=exp=")) {
                                mediaDetails.setThumbnailUrl(mediaDetails.getThumbnailUrl().substring(0, mediaDetails.getThumbnailUrl().indexOf("?media-auth=exp=")));
                            }
                            if (mediaDetails.getDownloadUrl() != null && mediaDetails.getDownloadUrl().contains("?media-auth=exp=")) {
                                mediaDetails.setDownloadUrl(mediaDetails.getDownloadUrl().substring(0, mediaDetails.getDownloadUrl().indexOf("?media-auth=exp=")));
                            }
                            if (mediaDetails.getTranscodedUrl() != null && mediaDetails.getTranscodedUrl().contains("?media-auth=exp=")) {
                                mediaDetails.setTranscodedUrl(mediaDetails.getTranscodedUrl().substring(0, mediaDetails.getTranscodedUrl().indexOf("?media-auth=exp=")));
                            }
                            if (mediaDetails.getOrginalUrl() != null && mediaDetails.getOrginalUrl().contains("?media-auth=exp=")) {
                                mediaDetails.setOrginalUrl(mediaDetails.getOrginalUrl().substring(0, mediaDetails.getOrginalUrl().indexOf("?media-auth=exp=")));
                            }
                        }
                        mediaSummary.setMediaDetails(mediaDetails);
                        // The origin is taken from the media item, replacing whatever
                        // updatedMediaSummary set.
                        mediaSummary.setMediaOrigin(mediaItem.getMediaOrigin());
                        presenter.updateVideo(sectionId, mediaID, mediaSummary, mediaType);
                    } else {
                        presenter.updateDocument(sectionId, mediaID, updatedTitle, updatedDescription);
                    }
                } else {
                    submitMedia();
                }
            } else {
                // Shown instead of any edit or upload when there is no network connection.
                DialogHelper.getInstance().showSimpleDialog(getContext(), getString(R.string.http_network_error),
                        getString(R.string.http_check_network_connection), DialogHelper.DialogType.OTHERS, false);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the tinted back arrow and title after a configuration change.
        updateActionBar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onPrepareOptionsMenu and onOptionsItemSelected to be called for this
        // fragment.
        setHasOptionsMenu(true);
        AppCompatActivity activity = (AppCompatActivity) getActivity();

        // The host is remembered here so onMediaReady can report back to it.
        if (activity instanceof UploadCallback) {
            this.uploadCallback = (UploadCallback) activity;
        }

        Bundle args = getArguments();
        // All media fields are read only when an assessment is present; without one, mediaType
        // stays null and the fragment takes its default video-titled, audio-labelled layout.
        if (args != null) {
            assessment = args.getParcelable("ASSESSMENT_DATA");
            if (assessment != null) {
                presenter = new MediaSharePresenter(this);
                presenter.setAssessment(assessment);
                mediaType = (GalleryItem.MediaType) args.getSerializable("media_type");
                // Only edit arguments contain this key; other bundles give false.
                editMode = args.getBoolean("media_edit");
                mediaUrl = args.getString("media_url");
                mediaThumbUrl = args.getString("media_thumb_url");
                mediaSubtype = args.getString("media_subtype");
                audioTitle = args.getString("media_audio_title");
            }
        }
        // Read independently of the assessment, so the edit data is kept even when ASSESSMENT_DATA
        // is missing.
        if (args != null && args.getParcelable("displayItem") != null) {
            displayItem = args.getParcelable("displayItem");
        }
    }

    public static Bundle documentArguments(GalleryItem.MediaType type, String documentUrl, String thumbUrl, String subType, MediaShareAssessment
            assessment) {
        Bundle args = new Bundle();
        args.putSerializable("media_type", type);
        // Stored with putSerializable, but a String value can still be read back with getString in
        // onCreate.
        args.putSerializable("media_subtype", subType);
        if (GalleryItem.MediaType.DOCUMENT == type) {
            // Side effect on the shared static field: for "docs/report.pdf" the title becomes
            // "report", and onViewCreated later places it in the title field.
            documentTitle = fileNameWithoutExtension(documentUrl);
        }
        args.putString("media_url", documentUrl);
        args.putString("media_thumb_url", thumbUrl);
        args.putParcelable("ASSESSMENT_DATA", assessment);
        return args;
    }

    /**
     * Audio arguments carry no thumbnail; the title is shown as the file name in setupAudioLayout.
     */
    public static Bundle audioArguments(GalleryItem.MediaType type, MediaShareAssessment assessment, String title, String audioUrl, String subType) {
        Bundle args = new Bundle();
        args.putSerializable("media_type", type);
        args.putSerializable("media_subtype", subType);
        args.putString("media_audio_title", title);
        args.putString("media_url", audioUrl);
        args.putParcelable("ASSESSMENT_DATA", assessment);
        return args;
    }

    // Arguments for editing an already shared media item, taken from its first media entry
    public static Bundle editArguments(SingleDisplayItem displayItem, MediaShareAssessment assessment, boolean editMode) {
        Bundle args = new Bundle();
        List<AssessmentData> assessmentData = displayItem.assessmentDataList;
        if (!assessmentData.isEmpty()) {
            List<MediaItem> mediaItems = assessmentData.get(0).getMediaItems();
            if (mediaItems != null && !mediaItems.isEmpty()) {
                // The stored type decides the layout, the upload label and the action bar title.
                GalleryItem.MediaType type = GalleryItem.toMediaType(mediaItems.get(0).getType());
                args.putSerializable("media_type", type);
                // Audio plays from the item's download URL and shows its title; other types use
                // the item's source URL.
                if (GalleryItem.MediaType.AUDIO == type) {
                    args.putString("media_audio_title", mediaItems.get(0).getTitle());
                    args.putString("media_url", mediaItems.get(0).getDownloadUrl());
                } else {
                    args.putString("media_url", mediaItems.get(0).getSource());
                }
                args.putString("media_thumb_url", mediaItems.get(0).getThumbnail());
            }
        }
        // Stored even when no media item was found, so the edit path can still read the display
        // item's title and statement.
        args.putParcelable("displayItem", displayItem);
        args.putParcelable("ASSESSMENT_DATA", assessment);
        args.putBoolean("media_edit", editMode);
        return args;
    }

    /**
     * Needs the audio views bound first; it is called from onViewCreated and, after a stop, from
     * onStart.
     */
    private void setupAudioLayout() {
        audioLayout.setVisibility(View.VISIBLE);
        videoLayout.setVisibility(View.GONE);
        mediaContentLayout.setBackgroundColor(getResources().getColor(R.color.upload_audio_bg));
        // With an empty URL only the layout is switched: no player is wired and audioPlayback
        // stays null.
        if (!TextUtils.isEmpty(mediaUrl)) {
            recordFileNameView.setText(!TextUtils.isEmpty(audioTitle) ? audioTitle : "");
            if (UiUtils.isAccessibilityEnabled(getContext())) {
                // Sets accessibility reading order: file name, then duration, then the player
                // controls.
                recordFileNameView.setAccessibilityTraversalBefore(R.id.recordFileDuration);
                recordDurationView.setAccessibilityTraversalBefore(R.id.assessment_audio_layout);
                audioPlayerView.setAccessibilityTraversalAfter(R.id.assessment_audio_layout);
            }
            // Reads the clip length once and shows it as minutes and seconds; it is hidden while
            // playing.
            recordDurationView.setText(MediaTimeUtil.formatMinSec(MediaTimeUtil.getMediaDuration(getActivity(), mediaUrl)));
            audioPlayerView.setEventListener(new RecordPlaybackListener());
            audioPlayerView.setUp();
            audioPlayerView.setRecordEnabled(false);
            audioPlayerView.setPlaybackEnabled(true);
            audioPlayerView.setPlaying(false);
            audioPlayerView.setProgressLocked(true);
            // A new playback object each time; onStart relies on it being null after
            // releaseAudioPlayback to know that a rebuild is needed.
            audioPlayback = new LocalPlayback(getActivity(), false);
            audioPlayerView.setPlayBack(audioPlayback);
        }
    }

    /**
     * Inner class, so it reads the fragment's current audioPlayerView, audioPlayback and mediaUrl
     * at the moment of each callback.
     */
    class RecordPlaybackListener extends DelegatingPlaybackCallback {
        @Override
        public void onPlaybackCompleted() {
            super.onPlaybackCompleted();
            // Resets the player only when its state is not already 0, and shows the duration again
            // after playback ends.
            if (audioPlayerView != null && audioPlayerView.getCurrentPlaybackState() != 0) {
                audioPlayerView.setCurrentPlaybackState(0);
                audioPlayerView.setPlaying(false);
                audioPlayerView.setProgressLocked(true);
                recordDurationView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void startTrack() {
            super.startTrack();
            // Does nothing after release or without a URL; otherwise it plays a Track built from
            // mediaUrl on each start.
            if (audioPlayback != null && !TextUtils.isEmpty(mediaUrl)) {
                audioPlayerView.setPlaybackCompleted(false);
                Track track = Track.create(mediaUrl, 0, null, "Record", null, Uri.parse(mediaUrl));
                audioPlayback.playTrack(track, true);
                audioPlayerView.setCurrentMediaTitle("");
                audioPlayerView.setPlaying(true);
                audioPlayerView.setProgressLocked(false);
                // Hidden while playing and made visible again in onPlaybackCompleted.
                recordDurationView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void pausePlayback() {
        if (audioPlayerView != null) {
            // Pauses the engine when it is playing, then marks the view as state 2 unless it is in
            // state 0.
            if (audioPlayback != null && audioPlayback.isPlaying())
                audioPlayback.pause();
            if (audioPlayerView.getCurrentPlaybackState() != 0)
                audioPlayerView.setCurrentPlaybackState(2);
        }
    }

    /**
     * Called from onStop. Once audioPlayerView is null, pausePlayback and the completion callback
     * skip their work until onViewCreated or onStart assigns the view again.
     */
    private void releaseAudioPlayback() {
        if (audioPlayerView != null) {
            if (audioPlayback != null) {
                // Stops and drops the engine; onStart rebuilds it because audioPlayback is then
                // null.
                audioPlayback.stop();
                audioPlayback = null;
            }
            if (audioPlayerView.getCurrentPlaybackState() != 0)
                audioPlayerView.setCurrentPlaybackState(0);
            audioPlayerView = null;
        }
    }

    private String toPlayableUrl(String url) {
        // A null, empty or scheme-less path is prefixed with the FILE scheme value and "://"; a
        // null value becomes that prefix followed by the text "null" through string concatenation.
        if (url == null || TextUtils.isEmpty(url)
                || !(url.startsWith(UrlScheme.HTTP.getValue()) || url.startsWith(UrlScheme.FILE.getValue()))) {
            url = UrlScheme.FILE.getValue() + "://" + url;
        }
        return url;
    }

    private void updateActionBar() {
        FragmentActivity activity = getActivity();
        if (activity instanceof AppCompatActivity) {
            AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
            ActionBar actionBar = appCompatActivity.getSupportActionBar();

            if (actionBar != null) {
                // The drawable is wrapped before tinting so the black tint applies on all API
                // levels.
                Drawable back = androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_back_24dp, null);
                if (back != null) {
                    back = androidx.core.graphics.drawable.DrawableCompat.wrap(back);
                    androidx.core.graphics.drawable.DrawableCompat.setTint(back, Color.BLACK);
                    actionBar.setHomeAsUpIndicator(back);
                }
                actionBar.setHomeActionContentDescription(R.string.a11y_close);
                // Video, YouTube and a null type all fall through to the video title.
                setTitleText(getString(mediaType == GalleryItem.MediaType.IMAGE
                        ? R.string.your_image
                        : mediaType == GalleryItem.MediaType.DOCUMENT
                        ? R.string.your_document
                        : mediaType == GalleryItem.MediaType.AUDIO
                        ? R.string.your_audio
                        : R.string.your_video));
            }
        }
    }

    private void loadThumbnail(final GalleryItem.MediaType type, String url) {
        Context context = getContext();
        int dim = (int) DisplayUtils.getMinScreenDimension(context);
        // The url argument only gates the load; the image itself comes from the mediaThumbUrl
        // field, which is what the only caller passes.
        if (url != null) {
            imageProgressBar.setVisibility(View.VISIBLE);
            // Requests a square sized to the smallest screen dimension, with the same placeholder
            // used for loading and for errors.
            Glide.with(context).load(mediaThumbUrl).override(dim, dim)
                    .placeholder(R.drawable.media_background_placeholder)
                    .error(R.drawable.media_background_placeholder)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object o, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                            imageProgressBar.setVisibility(View.GONE);
                            // Returning false lets Glide still apply the error drawable to the
                            // target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable drawable, Object o, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                            imageProgressBar.setVisibility(View.GONE);
                            // The play overlay appears only after a thumbnail has loaded and only
                            // for video or YouTube.
                            playButton.setVisibility(GalleryItem.MediaType.VIDEO == type || GalleryItem.MediaType.YOU_TUBE == type
                                    ? View.VISIBLE : View.GONE);
                            return false;
                        }

                    }).into(thumbnailView);
        }
    }

    /**
     * Takes the text after the last slash and cuts it at the last dot: "a/b/report.pdf" gives
     * "report".
     */
    private static String fileNameWithoutExtension(String url) {
        String documentName = "";
        try {
            if (!url.isEmpty()) {
                String fileName = url.substring(url.lastIndexOf("/") + 1);
                // A name without a dot gives lastIndexOf -1 and substring throws; that case and a
                // null URL are caught, logged, and return "".
                documentName = fileName.substring(0, fileName.lastIndexOf('.'));
            }
        } catch (Exception e) {
            AddLogger.debug(TAG, e.getMessage());
        }
        return documentName;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        thumbnailView = (ImageView) view.findViewById(R.id.video_thumbnail);
        thumbnailView.setOnClickListener(this);
        playButton = view.findViewById(R.id.video_play_btn);
        titleInput = (EditText) view.findViewById(R.id.video_title);
        if (GalleryItem.MediaType.DOCUMENT == mediaType) {
            // Prefills the document's file name taken from the static documentTitle.
            titleInput.setText(documentTitle);
        }
        titleLayout = (TextInputLayout) view.findViewById(R.id.layout_video_title);
        descriptionInput = (EditText) view.findViewById(R.id.video_description);
        uploadButton = (Button) view.findViewById(R.id.upload_video);
        uploadButton.setOnClickListener(this);
        progressBar8 = (ProgressBar) view.findViewById(R.id.progressBar);
        imageProgressBar = (ProgressBar) view.findViewById(R.id.imageProgressBar);
        // Types other than video, image and document, including YouTube and null, get the
        // upload_audio label.
        String uploadLabel = getString(mediaType == GalleryItem.MediaType.VIDEO
                ? R.string.upload_video
                : mediaType == GalleryItem.MediaType.IMAGE
                ? R.string.upload_image
                : mediaType == GalleryItem.MediaType.DOCUMENT
                ? R.string.upload_document
                : R.string.upload_audio);
        uploadButton.setText(uploadLabel);

        // Edit mode prefills both fields and hides the save button until one field gains focus in
        // onFocusChange.
        if (editMode) {
            titleInput.setText(displayItem.getTitle().toString());
            descriptionInput.setText(displayItem.getStatement().toString());
            uploadButton.setText(getString(R.string.save_changes));
            uploadButton.setVisibility(View.GONE);
        }
        titleInput.setOnFocusChangeListener(this);
        descriptionInput.setOnFocusChangeListener(this);

        videoLayout = (FrameLayout) view.findViewById(R.id.video_layout);
        audioLayout = (RelativeLayout) view.findViewById(R.id.audio_layout);
        audioPlayerView = (AudioPlayerView) view.findViewById(R.id.assessment_audio_layout);
        recordFileNameView = (TextView) view.findViewById(R.id.recordFileName);
        recordDurationView = (TextView) view.findViewById(R.id.recordFileDuration);
        mediaContentLayout = (RelativeLayout) view.findViewById(R.id.media_content_layout);
        // Audio gets the player layout; documents get a fixed icon with no thumbnail load; every
        // other type loads the thumbnail.
        if (GalleryItem.MediaType.AUDIO == mediaType) {
            setupAudioLayout();
        } else if (GalleryItem.MediaType.DOCUMENT == mediaType) {
            audioLayout.setVisibility(View.GONE);
            videoLayout.setVisibility(View.VISIBLE);
            imageProgressBar.setVisibility(View.GONE);
            progressBar8.setVisibility(View.GONE);
            thumbnailView.setImageResource(R.drawable.ic_document_upload);
            thumbnailView.setBackgroundColor(getResources().getColor(android.R.color.white));
            mediaContentLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        } else {
            audioLayout.setVisibility(View.GONE);
            videoLayout.setVisibility(View.VISIBLE);
            mediaContentLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            loadThumbnail(mediaType, mediaThumbUrl);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // Hides the keyboard before navigating back so it does not stay open over the previous
            // screen.
            ViewUtils2.hideKeyboard(getActivity());
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides the host menu's navigation and help actions; each findItem result is used without
        // a null check.
        MenuItem next = menu.findItem(R.id.action_next);
        next.setVisible(false);
        MenuItem previous = menu.findItem(R.id.action_previous);
        previous.setVisible(false);
        MenuItem help = menu.findItem(R.id.action_help);
        help.setVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the action bar each time the screen resumes.
        updateActionBar();
    }

    private void showInvalidFileDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
        alertDialog.setTitle(getContext().getResources().getString(R.string.alert_dialog_invalid_file_title));
        alertDialog.setMessage(getContext().getResources().getString(R.string.alert_dialog_invalid_file_message));
        String buttonText = "OK";
        // Tapping OK finishes the whole activity, not just this fragment.
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, buttonText, (di, i) -> onInvalidFileDismissed(di, i));
        alertDialog.show();
    }

    private void onInvalidFileDismissed(DialogInterface dialogInterface, int i) {
        getActivity().finish();
    }

    /**
     * Content type and screen names are always the video viewer's, since only video and YouTube
     * taps call this.
     */
    private void sendViewerAnalytics(String url, String actionType) {
        Bundle params = new Bundle();
        params.putString("content_type", AnalyticsConstants.ContentType2.VIDEO.getName());
        params.putString("screen_id", AnalyticsConstants.ScreenName.VideoViewerScreen.getName());
        params.putString("view_title", AnalyticsConstants.ScreenName.VideoViewerScreen.getName());
        params.putString("section_title", AnalyticsConstants.ScreenName.VideoViewerScreen.getName() + " view");
        params.putString("screen_name", AnalyticsConstants.ScreenName.VideoViewerScreen.getName());
        params.putString("action_type", actionType);
        // Placeholders stay when the URL is null; otherwise both values are replaced, with the
        // chapter title falling back to the placeholder when the assessment or its title is
        // missing.
        params.putString("learning_resource_id", "Value Not Available");
        params.putString("chapter_title", "Value Not Available");
        if (url != null) {
            params.putString("learning_resource_id", truncateTitle(url));
            params.putString("chapter_title", assessment != null && assessment.getAssessmentTitle() != null ? truncateTitle(assessment.getAssessmentTitle()) : "Value Not Available");
        }
        AssessmentManager.getInstance().logBundleEvent(params,  assessment != null ? assessment.getCourseId() : null, "action_on_content");
    }

    private String truncateTitle(String originalTitle) {
        // Keeps at most 36 characters: a 50-character URL is logged as its first 36; null and
        // empty values pass through unchanged.
        if (!TextUtils.isEmpty(originalTitle) && originalTitle.length() > 36) {
            originalTitle = originalTitle.substring(0, 36);
        }
        return originalTitle;
    }

    private List<ImageItem> buildImageItems(String mediaUrl, String mediaType, String courseName, String caption) {
        ImageItem item = new ImageItem();
        // The source goes through toPlayableUrl so a bare local path gets the file scheme.
        item.src = toPlayableUrl(mediaUrl);
        item.type = mediaType;
        item.id = courseName;
        if (!TextUtils.isEmpty(caption)) {
            List<Content> contents = new ArrayList<>();
            contents.add(Content.from(caption));
            item.caption = contents;
        }

        // Only one item
        return Collections.singletonList(item);
    }

    public static MediaUploadFragment newInstance(Bundle args) {
        MediaUploadFragment fragment = new MediaUploadFragment();
        // Retained instances keep their fields across configuration changes, and onCreate is not
        // run again for them; views are rebuilt through onViewCreated.
        fragment.setRetainInstance(true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // After onStop released playback, this rebuilds it for audio; on the first start after
        // onViewCreated, playback usually exists already and this is skipped.
        if (audioPlayback == null && getView() != null && GalleryItem.MediaType.AUDIO == mediaType) {
            audioPlayerView = (AudioPlayerView) getView().findViewById(R.id.assessment_audio_layout);
            setupAudioLayout();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops playback and clears the player view so background callbacks skip their work.
        releaseAudioPlayback();
    }

    private void submitMedia() {
        // An empty trimmed title stops the submission and sets the field error instead.
        if (!TextUtils.isEmpty(titleInput.getText().toString().trim())) {
            MediaSummary mediaMeta = new MediaSummary();
            mediaMeta.setMediaTitle(titleInput.getText().toString().trim());
            mediaMeta.setMediaDescription(descriptionInput.getText().toString().trim());
            mediaMeta.setSectionId(assessment.getCourseId());
            mediaMeta.setAssignmentId(assessment.getAssessmentId());
            mediaMeta.setUserId(AssessmentManager.getInstance().getLoggedInUserId());
            // Video and audio go through submitMedia with the enum name in upper case, images
            // through uploadMedia as "IMAGE", and every other type through the document checks.
            if (GalleryItem.MediaType.VIDEO == mediaType || GalleryItem.MediaType.AUDIO == mediaType) {
                mediaMeta.setMediaType(mediaType.name().toUpperCase());
                presenter.submitMedia(mediaMeta, mediaUrl, mediaSubtype);
            } else if (GalleryItem.MediaType.IMAGE == mediaType) {
                mediaMeta.setMediaType("Image".toUpperCase());
                presenter.uploadMedia(mediaMeta, mediaUrl, mediaSubtype);
            } else {
                mediaMeta.setMediaType("Document".toUpperCase());
                // Only known document types can be uploaded
                if (mediaUrl.contains(".")) {
                    // Takes the text from the last dot, matched case-sensitively: "notes.docx"
                    // passes, while "notes.DOCX" or "a.v2" opens the invalid-file dialog.
                    String documentExt = mediaUrl.substring(mediaUrl.lastIndexOf("."));
                    if (!(documentExt.equals(".pdf") || documentExt.equals(".doc") || documentExt.equals(".docx")
                            || documentExt.equals(".xls") || documentExt.equals(".xlsx") || documentExt.equals(".ppt") || documentExt.equals(".pptx")))
                        showInvalidFileDialog();
                    else
                        presenter.uploadMedia(mediaMeta, mediaUrl, mediaSubtype);
                } else {
                    showInvalidFileDialog();
                }
            }
        } else {
            titleLayout.setError(getString(R.string.enter_title));
        }
    }

    private boolean isTitleEmpty() {
        // Sets the title error as a side effect whenever it returns true.
        boolean isTitleEmpty = TextUtils.isEmpty(titleInput.getText().toString().trim());
        if (isTitleEmpty) {
            titleLayout.setError(getString(R.string.enter_title));
        }
        return isTitleEmpty;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // In edit mode, the first focus on either field reveals the save button; nothing here
        // hides it again.
        if (v == titleInput || v == descriptionInput) {
            if (editMode) {
                if (hasFocus) {
                    uploadButton.setVisibility(View.VISIBLE);
                }
            }
        }
        if (v == titleInput) {
            // Clears the hint while the field has focus and restores it when focus leaves.
            titleInput.setHint(hasFocus ? "" : getResources().getString(R.string.title));
        }
        if (v == descriptionInput) {
            descriptionInput.setHint(hasFocus ? "" : getResources().getString(R.string.youtube_video_description));
        }
    }

}
