/*
 * Renders one submission card from a SingleDisplayItem delivered through onResult, looking only at
 * the first assessment entry and its first media item. An unattached item gets an upload
 * placeholder. An attached one gets a slide view filled by the audio, document or image/video
 * setter, after which the overflow menu and comment controls are wired and isMediaReady chooses
 * between a status message and the title with its bottom bar. User actions go out through the
 * SubmissionsListener set by setOnItemListener. displayItem is shared state read by isMediaReady,
 * getMediaType and the click handlers, so those rely on onResult having run first.
 */
package assessment.ui3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dratetia.aquila.media.audio.Track;
import com.dratetia.aquila.media.audio.ui.widget.AudioPlayerView;
import com.dratetia.assessment.R;
import com.dratetia.assessment.models.MediaItem;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.assessment.AssessmentData;
import com.dratetia.assessment.models.assessment.MediaShareData;

import java.util.List;

import app.assessment2.DisplayUtils;
import app.assessment2.UiUtils;
import app.callback.Callback2;
import app.di.AssessmentManager;
import app.media.duration.MediaTimeUtil;

import listener2.DelegatingPlaybackCallback;
import listener2.LocalPlayback;

import app.submissions.SubmissionsListener;

// display the response details
public class SubmissionCardView extends FrameLayout implements Callback2<SingleDisplayItem>, View.OnClickListener {
    /**
     * Constructor context, used for inflation, strings and Glide requests in place of
     * getContext().
     */
    private final Context context;
    private TextView nameView;
    private LinearLayout mediaContainer;
    private ImageView commentsIconView;
    /**
     * The comments icon's original description, captured once so setCommentCount appends each
     * count to the same base text instead of stacking earlier counts.
     */
    private CharSequence commentsIconDescription;
    private TextView commentsCountView;
    /**
     * The single media view now inside mediaContainer, replaced on each onResult; the setters and
     * the status branch look up their child views through it.
     */
    private View currentMediaView;
    private SubmissionsListener onItemListener;
    private AudioPlayerView audioPlayerView;
    private TextView audioDurationView;
    /**
     * Download URL of the audio item, read later by AudioPlaybackListener.startTrack when playback
     * begins.
     */
    private String audioUrl;
    /**
     * Item from the last non-null onResult; it must be set before isMediaReady, getMediaType or
     * onClick use its list.
     */
    private SingleDisplayItem displayItem;

    /**
     * Delegates with no attributes and no default style, so no XML attributes are applied.
     */
    public SubmissionCardView(Context context) {
        this(context, null, 0);
    }

    public SubmissionCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Assigned before initViews because initViews inflates through this field.
        this.context = context;
        initViews();
    }


    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.view_submission_card, this, true);
        nameView = findViewById(R.id.submission_name);
        commentsCountView = findViewById(R.id.no_of_comments);
        commentsIconView = findViewById(R.id.comments_view);
        commentsIconDescription = commentsIconView.getContentDescription();
        mediaContainer = findViewById(R.id.media);
    }

    /**
     * Replaces the card body with an upload prompt whose label comes from the first item's type,
     * hiding the header, footer and overflow icon. Once the assessment status is true, the
     * placeholder shows a filled document background and the upload icon is disabled, so no upload
     * can start from it.
     */
    private void addUploadPlaceholder(List<MediaItem> mediaItemList) {
        // Inflated without a parent, so the root's layout_ attributes are not applied; addView
        // then gives it the container's default layout parameters.
        currentMediaView = LayoutInflater.from(context).inflate(R.layout.view_upload_placeholder, null);
        mediaContainer.addView(currentMediaView);
        ImageView uploadIcon =  currentMediaView.findViewById(R.id.upload_icon);
        TextView uploadText = currentMediaView.findViewById(R.id.upload_text);
        ImageView thumbImageView = currentMediaView.findViewById(R.id.thumb_image_view);
        this.findViewById(R.id.top_content_layout).setVisibility(GONE);
        this.findViewById(R.id.bottom_content_layout).setVisibility(GONE);
        this.findViewById(R.id.over_flow_Icon).setVisibility(GONE);
        String uploadTextData = getUploadLabel(mediaItemList.get(0).getType());
        uploadText.setText(uploadTextData);
        // A click asks the listener to open media of the first item's type with an empty source.
        uploadIcon.setOnClickListener(v -> {
            onUploadClicked(mediaItemList, v);
        });
        //if response status complete
        if (displayItem != null && displayItem.getAssessmentStatus()) {
            thumbImageView.setImageResource(R.drawable.document_background_placeholder_fill);
            uploadIcon.setImageResource(R.drawable.ic_document_upload_media);
            uploadIcon.setEnabled(false);
        }
    }

    /**
     * The switch compares exact, case-sensitive names, so "Link" or a lower-case "video" falls
     * through and yields an empty label.
     */
    private String getUploadLabel(String type) {
        String label = "";
        switch (type) {
            case "Image":
                label = context.getString(R.string.add_image);
                break;
            case "Audio":
                label = context.getString(R.string.add_audio);
                break;
            case "Video":
                label = context.getString(R.string.add_video);
                break;
            case "Document":
                label = context.getString(R.string.add_document);
                break;
        }
        return label;
    }

    // Ready unless a known media type still reports a status other than completed
    private boolean isMediaReady() {
        // Only the first assessment entry and its first media item decide readiness.
        final List<AssessmentData> assessmentDataList = displayItem.assessmentDataList;
        List<MediaItem> mediaItems = null;
        MediaShareData mediaShareData = null;
        String mediaType = "";
        if (!assessmentDataList.isEmpty()) {
            final AssessmentData data = assessmentDataList.get(0);
            mediaItems = data.getMediaItems();
            if (mediaItems != null && !mediaItems.isEmpty()) {
                // The cast is made only for an entry that carries at least one media item, and the
                // status is read from that same entry.
                mediaShareData = (MediaShareData) assessmentDataList.get(0);
                mediaType = mediaItems.get(0).getType();
            }
        }
        // Because && binds tighter than ||, this is true when the type is none of the six names
        // (case ignored), when there is no media item, or when the status is null or COMPLETED.
        // For example, a Video with status PROCESSING gives false, while the same status on type
        // "Pdf" gives true.
        return (!"Video".equalsIgnoreCase(mediaType) && !"Youtube".equalsIgnoreCase(mediaType)) &&
                (!"Image".equalsIgnoreCase(mediaType) && !"Audio".equalsIgnoreCase(mediaType) &&
                        !"Document".equalsIgnoreCase(mediaType) && !"Link".equalsIgnoreCase(mediaType))
                || mediaShareData == null || (mediaShareData.getMediaStatus() == null || "COMPLETED".equalsIgnoreCase(mediaShareData.getMediaStatus()));
    }

    /**
     * Ignores null. Otherwise it clears the container so each call shows exactly one media view,
     * and it reads get(0) of the assessment list, so that list needs at least one entry. Nothing
     * further happens when the first entry has no media items.
     */
    @Override
    public void onResult(SingleDisplayItem item) {
        if (item != null) {
            this.displayItem = item;
            mediaContainer.removeAllViews();
            final List<AssessmentData> assessmentDataList = item.assessmentDataList;
            final List<MediaItem> mediaItemList = assessmentDataList.get(0).getMediaItems();
            if (mediaItemList != null && !mediaItemList.isEmpty()) {
                // If media is not attached, then inflate media upload placeholders
                if (!mediaItemList.get(0).isAttached()) {
                    addUploadPlaceholder(mediaItemList);
                } else {
                    // fetch media type first:
                    final String type = mediaItemList.get(0).getType();


                    // Overflow visibility is settled below: the icon is shown only to the
                    // submitting student while the assessment status is false, and it is hidden
                    // again whenever the media is not ready.
                    final LinearLayout overFlowIconView = findViewById(R.id.over_flow_Icon);
                    // Every attached type shares the slide layout; the branches below switch
                    // between its thumbnail and audio sections.
                    currentMediaView = LayoutInflater.from(context).inflate(R.layout.view_image_slide, null);
                    mediaContainer.addView(currentMediaView);

                    if ("Audio".equalsIgnoreCase(type)) {
                        setAudioItemView(mediaItemList);
                    } else if ("Document".equalsIgnoreCase(type)) {
                        currentMediaView.findViewById(R.id.thumb_image_view).setVisibility(VISIBLE);
                        currentMediaView.findViewById(R.id.audio_layout).setVisibility(GONE);
                        setDocumentItemView(mediaItemList);
                    } else {
                        currentMediaView.findViewById(R.id.thumb_image_view).setVisibility(VISIBLE);
                        currentMediaView.findViewById(R.id.audio_layout).setVisibility(GONE);
                        setMediaItemView(mediaItemList);
                    }

                    this.findViewById(R.id.top_content_layout).setVisibility(VISIBLE);
                    // sessionId stays null when the item has no student id, which keeps the
                    // overflow menu hidden without asking AssessmentManager.
                    String sessionId = null;
                    if (item.getUserDetail().getStudentId() != null) {
                        sessionId = AssessmentManager.getInstance().getLoggedInUserId();
                    }
                    if ((sessionId != null) &&
                            sessionId.equals(item.getUserDetail().getStudentId()) && !item.getAssessmentStatus()) {
                        overFlowIconView.setVisibility(VISIBLE);
                        overFlowIconView.setOnClickListener(v -> {
                            showSubmissionMenu(overFlowIconView, item, v);
                        });
                    } else {
                        overFlowIconView.setVisibility(GONE);
                    }
                    // These targets are wired even for media that is not ready, because onClick
                    // checks isMediaReady itself before acting.
                    this.findViewById(R.id.add_comment).setOnClickListener(SubmissionCardView.this);
                    this.findViewById(R.id.comments_view).setOnClickListener(SubmissionCardView.this);
                    this.commentsCountView.setOnClickListener(SubmissionCardView.this);
                    // Media that is not ready swaps the bottom bar and spinner for a status
                    // message chosen by media type; video (0) and unknown types (-1) get no text
                    // set here.
                    if (!isMediaReady()) {
                        overFlowIconView.setVisibility(GONE);
                        this.findViewById(R.id.bottom_content_layout).setVisibility(GONE);
                        currentMediaView.findViewById(R.id.imageProgressBar).setVisibility(GONE);
                        currentMediaView.findViewById(R.id.thumb_image_view).setVisibility(VISIBLE);
                        currentMediaView.findViewById(R.id.audio_layout).setVisibility(GONE);
                        // Searched through mediaContainer, which holds only currentMediaView after
                        // the clear at the top.
                        final TextView statusMessage = mediaContainer.findViewById(R.id.media_status_message);
                        statusMessage.setVisibility(VISIBLE);

                        if (getMediaType() == 1) {
                            statusMessage.setText(R.string.media_image_status_message);
                        } else if (getMediaType() == 5) {
                            statusMessage.setText(R.string.media_document_status_message);
                        } else if (getMediaType() == 2) {
                            statusMessage.setText(R.string.media_audio_status_message);
                            // With accessibility on, the message is folded into the media view's
                            // description and the message view is excluded, so the text is read
                            // once as part of the thumbnail.
                            if (UiUtils.isAccessibilityEnabled(getContext())) {
                                currentMediaView.setContentDescription(context.getString(R.string.card_thumbnail) + " " + statusMessage.getText());
                                statusMessage.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                            }
                        }
                    } else {
                        // The title is set only for ready media, so a card that is not ready keeps
                        // whatever name text the view already had.
                        nameView.setText(item.getTitle().toString());
                        this.findViewById(R.id.bottom_content_layout).setVisibility(VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Opens media of the first item's type with an empty source; onItemListener must be set by the
     * time of the click.
     */
    private void onUploadClicked(List<MediaItem> mediaItemList, View view) {
        String type = mediaItemList.get(0).getType();
        onItemListener.openMedia(type, "");
    }

    /**
     * Builds the edit/delete popup anchored at the overflow icon. Edit opens the submission detail
     * and delete asks the listener to confirm; both receive the card's item, not the menu item.
     */
    private void showSubmissionMenu(final LinearLayout overFlowIconView, SingleDisplayItem item, View v) {
        final PopupMenu menu = new PopupMenu(context, overFlowIconView);
        MenuInflater inflater = menu.getMenuInflater();
        inflater.inflate(R.menu.submission_menu, menu.getMenu());

        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item1) {
                if (item1.getItemId() == R.id.action_edit) {
                    onItemListener.openSubmissionDetail(item);
                } else if (item1.getItemId() == R.id.action_delete) {
                    onItemListener.confirmDelete(item);
                }
                return false;
            }
        });
        menu.show();
    }

    /**
     * The document icon, white background and padding are applied only once isMediaReady is true;
     * otherwise the thumbnail stays as inflated and onResult adds the status message. The comment
     * count is set whenever the list is non-empty.
     */
    private void setDocumentItemView(List<MediaItem> mediaItemList) {
        final ImageView thumbImageView = currentMediaView.findViewById(R.id.thumb_image_view);
        final ProgressBar imageProgressBar = currentMediaView.findViewById(R.id.imageProgressBar);
        if (!mediaItemList.isEmpty()) {
            if (isMediaReady()) {
                thumbImageView.setImageResource(R.drawable.ic_document_upload);
                // Padding values are raw pixels, not density-scaled.
                thumbImageView.setPadding(20, 40, 20, 40);
                thumbImageView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
                imageProgressBar.setVisibility(GONE);
            }
            setCommentCount(mediaItemList);
        }
    }

    /**
     * Loads the first item's thumbnail with Glide and attaches the click handler. With an empty
     * list or no thumbnail, it falls back to the placeholder drawable sized to the smaller screen
     * dimension by the screen height, and neither a click handler nor a comment count is set.
     */
    private void setMediaItemView(List<MediaItem> mediaItemList) {
        final ImageView play = currentMediaView.findViewById(R.id.video_play_btn);
        final ImageView thumbImageView = currentMediaView.findViewById(R.id.thumb_image_view);
        final ProgressBar imageProgressBar = currentMediaView.findViewById(R.id.imageProgressBar);

        final int width = (int) DisplayUtils.getMinScreenDimension(context);
        final int height = (int) DisplayUtils.getScreenHeight(context);

        if (!mediaItemList.isEmpty()) {
            final String thumbString = mediaItemList.get(0).getThumbnail();
            if (thumbString != null) {
                imageProgressBar.setVisibility(VISIBLE);
                Glide.with(context).asBitmap()
                        .load(thumbString)
                        .centerCrop()
                        .error(R.drawable.media_background_placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .dontAnimate()
                        .into(new BitmapImageViewTarget(thumbImageView) {
                            @Override
                            public void onResourceReady(Bitmap loadedImage, Transition<? super Bitmap> glideAnimation) {
                                super.onResourceReady(loadedImage, glideAnimation);
                                thumbImageView.setImageBitmap(loadedImage);
                                // The play overlay appears only for video or Youtube items (type
                                // 0), and only after a thumbnail has loaded.
                                play.setVisibility(getMediaType() == 0 ? VISIBLE : GONE);
                                imageProgressBar.setVisibility(GONE);
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                // Glide shows the error placeholder itself; only the spinner needs
                                // hiding here.
                                imageProgressBar.setVisibility(GONE);
                            }
                        });
                thumbImageView.setOnClickListener(view -> onMediaClicked(mediaItemList, view));
                setCommentCount(mediaItemList);
                // Returns early so the fallback placeholder load below does not replace the
                // requested thumbnail.
                return;
            }
        }
        Glide.with(context)
                .load(R.drawable.media_background_placeholder)
                .override(width, height)
                .placeholder(R.drawable.media_background_placeholder)
                .error(R.drawable.media_background_placeholder)
                .into(thumbImageView);
    }

    /**
     * Anything getMediaType does not class as video is opened as an Image with the first item's
     * source.
     */
    private void onMediaClicked(List<MediaItem> mediaItemList, View view) {
        if (getMediaType() == 0) {
            onItemListener.openMedia("Video", mediaItemList.get(0).getSource());
        } else {
            onItemListener.openMedia("Image", mediaItemList.get(0).getSource());
        }
    }

    private void setCommentCount(List<MediaItem> mediaItemList) {
        final String commentString = mediaItemList.get(0).getNoOfComments();
        // A null count becomes an empty string, which onClick treats as zero comments.
        commentsCountView.setText((commentString != null) ? commentString : "");
        if (UiUtils.isAccessibilityEnabled(getContext())) {
            // Appends the count to the icon's original description.
            final String combinedString = commentsIconDescription + " " + commentsCountView.getText();
            commentsIconView.setContentDescription(combinedString);
        }
    }

    /**
     * Switches the slide to its audio section. When the first item has a download URL, the player
     * is set up idle: recording off, playback on, not playing, progress hidden, with a new
     * LocalPlayback on each call. Without a URL the player is hidden, but the comment count is
     * still set.
     */
    private void setAudioItemView(List<MediaItem> mediaItemList) {
        currentMediaView.findViewById(R.id.audio_layout).setVisibility(VISIBLE);
        currentMediaView.findViewById(R.id.thumb_image_view).setVisibility(GONE);
        audioPlayerView = currentMediaView.findViewById(R.id.assessment_audio_layout);
        audioDurationView = currentMediaView.findViewById(R.id.recordFileDuration);
        if (!mediaItemList.isEmpty()) {
            MediaItem item = mediaItemList.get(0);
            audioUrl = item.getDownloadUrl();
            if (!TextUtils.isEmpty(audioUrl)) {
                ((TextView) currentMediaView.findViewById(R.id.recordFileName)).setText(item.getTitle());
                // The duration is shown while idle; startTrack hides it during playback and
                // onPlaybackCompleted shows it again.
                audioDurationView.setText(MediaTimeUtil.formatMinSec(item.getAudioDuration()));
                audioPlayerView.setEventListener(new AudioPlaybackListener());
                audioPlayerView.setUp();
                audioPlayerView.setRecordEnabled(false);
                audioPlayerView.setPlaybackEnabled(true);
                audioPlayerView.setPlaying(false);
                audioPlayerView.setProgressVisible(false);
                LocalPlayback localPlayback = new LocalPlayback(context, false);
                audioPlayerView.setPlayBack(localPlayback);
                audioPlayerView.setVisibility(VISIBLE);
            } else {
                audioPlayerView.setVisibility(GONE);
            }
            setCommentCount(mediaItemList);
        } else {
            audioPlayerView.setVisibility(GONE);
        }
        // The spinner is hidden in every case, since audio has no thumbnail load to wait for.
        currentMediaView.findViewById(R.id.imageProgressBar).setVisibility(GONE);
    }

    // 0 video, 1 image, 2 audio, 3 media still to add, 5 document, -1 anything else
    public int getMediaType() {
        // Matching ignores case and uses only the first item of the first entry, so "youtube"
        // gives 0; an empty list or no items leaves "", which maps to -1.
        final List<AssessmentData> assessmentDataList = displayItem.assessmentDataList;
        String mediaType = "";
        int type = -1;
        if (!assessmentDataList.isEmpty()) {
            final AssessmentData data = assessmentDataList.get(0);
            List<MediaItem> mediaItems = data.getMediaItems();
            if (mediaItems != null && !mediaItems.isEmpty()) {
                mediaType = mediaItems.get(0).getType();
            }
        }
        if ("Video".equalsIgnoreCase(mediaType) || "Youtube".equalsIgnoreCase(mediaType)) {
            type = 0;
        } else if ("Audio".equalsIgnoreCase(mediaType)) {
            type = 2;
        } else if ("Image".equalsIgnoreCase(mediaType)) {
            type = 1;
        } else if ("Document".equalsIgnoreCase(mediaType)) {
            type = 5;
        } else if ("Add Video".equalsIgnoreCase(mediaType) || "Add Document".equalsIgnoreCase(mediaType)) {
            type = 3;
        }
        return type;
    }

    public void setOnItemListener(SubmissionsListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    /**
     * Add-comment opens comments with true whenever media is ready. The count text and the icon
     * open them with false only when the parsed count is above zero: text "3" opens them, while ""
     * or "0" does nothing.
     */
    @Override
    public void onClick(View view) {
        final int comment = R.id.add_comment;
        int id = view.getId();
        int commentCount = 0;
        if (!commentsCountView.getText().toString().isEmpty()) {
            commentCount = Integer.parseInt(commentsCountView.getText().toString());
        }
        if (id == comment && isMediaReady()) {
            onItemListener.openComments(displayItem, true);
        } else if ((R.id.no_of_comments == id || R.id.comments_view == id) && commentCount > 0 && isMediaReady()) {
            onItemListener.openComments(displayItem, false);
        }
    }

    /**
     * Keeps the card's player controls in step with playback events, reading the card's
     * audioPlayerView, audioDurationView and audioUrl fields.
     */
    class AudioPlaybackListener extends DelegatingPlaybackCallback {

        @Override
        public void onPlaybackCompleted() {
            super.onPlaybackCompleted();
            if (audioPlayerView != null) {
                // Resets only when the state is not already 0, so repeated completion events do
                // not redo the reset.
                if (audioPlayerView.getCurrentPlaybackState() != 0) {
                    audioPlayerView.setCurrentPlaybackState(0);
                    audioDurationView.setVisibility(VISIBLE);
                    audioPlayerView.setPlaying(false);
                    audioPlayerView.setProgressVisible(false);
                }
            }
        }

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            super.onPlaybackStateChanged(state);
            // When playback starts, the listener receives the view's playback object; the cast
            // relies on setAudioItemView having installed a LocalPlayback.
            if (PlaybackStateCompat.STATE_PLAYING == state.getState()) {
                if (onItemListener != null && audioPlayerView != null) {
                    onItemListener.setTask((LocalPlayback) audioPlayerView.getPlayBack());
                }
            }
        }

        @Override
        public void startTrack() {
            super.startTrack();
            // Does nothing until setAudioItemView has installed a playback and stored a non-empty
            // URL.
            if (audioPlayerView != null && audioPlayerView.getPlayBack() != null) {
                if (!TextUtils.isEmpty(audioUrl)) {
                    audioPlayerView.setPlaybackCompleted(false);
                    // The stored download URL serves as both the track's id and its URI; after
                    // playTrack the controls switch to playing and the static duration is hidden.
                    Track audioTrack = Track.create(audioUrl, 0, null, "Record", null, Uri.parse(audioUrl));
                    audioPlayerView.getPlayBack().playTrack(audioTrack, true);
                    audioPlayerView.setCurrentMediaTitle("");
                    audioPlayerView.setPlaying(true);
                    audioPlayerView.setProgressVisible(true);
                    audioDurationView.setVisibility(INVISIBLE);
                }
            }
        }
    }
}
