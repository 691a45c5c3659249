/*
 * Renders the first assessment entry of a SingleDisplayItem as a title, a statement and either an
 * inline audio player or a tappable media thumbnail. onResult takes the first media item from the
 * first AssessmentData when that entry is a MediaShareData, sets the texts and the comment-prompt
 * visibility, then branches on mediaTypeCode: code 2 goes to showAudioMedia and every other code
 * goes to showThumbnailMedia. The mediaItem and downloadUrl fields hold what the latest onResult
 * and showAudioMedia left, and both the click handler and the inner PlaybackListener read them
 * later. Taps and audio start events are forwarded to the CommentsView given through
 * setOnItemListener.
 */
package assessment.view;

import android.content.Context;
import android.net.Uri;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.assessment2.AddLogger;
import app.assessment2.DisplayUtils;
import app.assessment2.UiUtils;
import app.callback.Callback2;
import app.comments.CommentsView;
import app.media.duration.MediaTimeUtil;
import listener2.DelegatingPlaybackCallback;
import listener2.LocalPlayback;

import com.dratetia.aquila.media.audio.Track;
import com.dratetia.aquila.media.audio.ui.widget.AudioPlayerView;
import com.dratetia.assessment.R;
import com.dratetia.assessment.models.MediaItem;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.assessment.AssessmentData;
import com.dratetia.assessment.models.assessment.MediaShareData;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Acts as the Callback2 that receives the display item and as the click listener for its own
 * thumbnail and play button.
 */
public class AssessmentDetailView extends LinearLayout implements Callback2<SingleDisplayItem>, View.OnClickListener {

    public static final String TAG = AssessmentDetailView.class.getSimpleName();
    /**
     * Kept from the constructor because inflation, string lookups, Picasso loads and the
     * LocalPlayback all need a Context.
     */
    private final Context context;
    private AudioPlayerView audioPlayerView;
    private TextView titleView;
    private TextView descriptionView;
    private ImageView playButton;
    private ImageView thumbnailView;
    private View lineSeparator;
    private TextView firstCommentator;
    private FrameLayout mediaLayout;
    private RelativeLayout audioLayout;
    private TextView recordFileName;
    private TextView recordFileDuration;
    /**
     * Given through setOnItemListener; it receives openMedia on taps and setPresenter when audio
     * starts playing.
     */
    private CommentsView itemListener;
    /**
     * Copied from mediaItem in showAudioMedia; startTrack builds its Track from it, so it stays
     * unset while no audio item has been shown.
     */
    private String downloadUrl;
    /**
     * First media item of the first MediaShareData entry; onResult does not reset it, so an item
     * that carries no media keeps the previous media.
     */
    private MediaItem mediaItem;

    public AssessmentDetailView(Context context) {
        // Passes null attrs and style 0 so both constructors run initViews.
        this(context, null, 0);
    }

    public AssessmentDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // With a root and attachToRoot true, inflate returns this view itself, so the layout
        // params below apply to this LinearLayout (full width, height wrapping content).
        final View inflate = LayoutInflater.from(context).inflate(R.layout.view_assessment_detail, this, true);
        inflate.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        titleView = findViewById(R.id.title);
        descriptionView = findViewById(R.id.description);
        playButton = findViewById(R.id.video_play_btn);
        thumbnailView = findViewById(R.id.media_thumbnail);
        lineSeparator = findViewById(R.id.line_separator);
        firstCommentator = findViewById(R.id.first_commentator);
        mediaLayout = findViewById(R.id.media_layout);
        audioLayout = findViewById(R.id.audio_layout);
        recordFileName = inflate.findViewById(R.id.recordFileName);
        recordFileDuration = inflate.findViewById(R.id.recordFileDuration);
    }

    // -1:others, 0:videos or youtube, 1:images, 2:audio
    private int mediaTypeCode(MediaItem mediaItem) {
        // A null item gives an empty type, which matches no branch and yields -1; matching ignores
        // case, so "YOUTUBE" yields 0.
        String type = mediaItem != null ? mediaItem.getType() : "";
        // Video & Youtube both to be checked with type "Video"
        if ("Video".equalsIgnoreCase(type) || "Youtube".equalsIgnoreCase(type))
            return 0;
        else if ("Image".equalsIgnoreCase(type))
            return 1;
        else if ("Audio".equalsIgnoreCase(type))
            return 2;
        else
            return -1;
    }

    /**
     * Shows the audio area instead of the thumbnail and configures the AudioPlayerView with a new
     * LocalPlayback; it does nothing without a mediaItem.
     */
    private void showAudioMedia() {
        if (mediaItem == null) {
            return;
        }
        // to guard that the track is not already playing before setting the track
        if (audioPlayerView != null && audioPlayerView.getPlayBack() != null) {
            // The cast relies on the player holding the LocalPlayback assigned below; returning
            // while it plays keeps a second onResult from replacing a track mid-playback.
            LocalPlayback playBack = (LocalPlayback) audioPlayerView.getPlayBack();
            if (playBack.isPlaying()) {
                return;
            }
        }
        mediaLayout.setVisibility(GONE);
        // The player is looked up here on each call rather than in initViews.
        audioPlayerView = findViewById(R.id.assessment_audio_layout);
        // Created before the URL check, so when the URL is empty or the player is missing this
        // instance is never attached.
        LocalPlayback playBack = new LocalPlayback(context, false);

        audioLayout.setVisibility(VISIBLE);
        downloadUrl = mediaItem.getDownloadUrl();
        // Without a download URL the audio area is visible but the player gets no listener, track
        // setup or playback.
        if (audioPlayerView != null && !TextUtils.isEmpty(downloadUrl)) {
            audioPlayerView.setVisibility(VISIBLE);
            recordFileName.setText(!TextUtils.isEmpty(mediaItem.getTitle()) ? mediaItem.getTitle() : "");
            // The duration is read from the URL itself and formatted as minutes and seconds.
            recordFileDuration.setText(MediaTimeUtil.formatMinSec(MediaTimeUtil.getMediaDuration(context, downloadUrl)));
            audioPlayerView.setEventListener(new PlaybackListener());
            audioPlayerView.applyCompactLayout();
            audioPlayerView.setTrackTitleVisible(false);
            // Progress is locked and skip and speed controls stay hidden until startTrack reveals
            // them.
            audioPlayerView.setProgressLocked(true);
            audioPlayerView.setSkipButtonsVisible(false);
            audioPlayerView.setPlaybackSpeedVisible(false);
            // The playback is attached last, after all player options are set.
            audioPlayerView.setPlayBack(playBack);
        }
    }

    /**
     * Shows the media frame and hides the audio area; documents get a fixed icon with no click
     * listeners, while other types load their thumbnail and become clickable.
     */
    private void showThumbnailMedia() {
        float scale = getResources().getDisplayMetrics().density;
        // Converts dp to pixels with rounding: at density 2.0, 20 * 2 + 0.5 = 40.5 gives 40 px and
        // 40 * 2 + 0.5 = 80.5 gives 80 px.
        int padding = (int) (20 * scale + 0.5f);
        int paddingVer = (int) (40 * scale + 0.5f);
        mediaLayout.setVisibility(VISIBLE);
        audioLayout.setVisibility(GONE);

        // The thumbnail is resized to a square whose side is the smaller screen dimension and then
        // center-cropped.
        final float minScreenDimension = DisplayUtils.getMinScreenDimension(context);

        if (mediaItem != null && mediaItem.getType().equalsIgnoreCase("DOCUMENT")) {
            thumbnailView.setImageResource(R.drawable.ic_document_upload);
            thumbnailView.setPadding(padding, paddingVer, padding, paddingVer);
            thumbnailView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
        } else {
            // Without a thumbnail URL nothing is loaded and the play button visibility is left
            // untouched.
            if (mediaItem != null && mediaItem.getThumbnail() != null) {
                Picasso.with(context)
                        .load(mediaItem.getThumbnail())
                        .centerCrop()
                        .resize((int) minScreenDimension, (int) minScreenDimension)
                        .placeholder(R.drawable.media_background_placeholder)
                        .error(R.drawable.media_background_placeholder)
                        .into(thumbnailView, new Callback() {
                            @Override
                            public void onError() {
                                AddLogger.error(TAG, "Error while loading thumbnail");
                                // Only video and Youtube items (code 0) get the play button, and
                                // it is set whether the load fails or succeeds.
                                playButton.setVisibility(mediaTypeCode(mediaItem) == 0 ? VISIBLE : GONE);
                            }

                            @Override
                            public void onSuccess() {
                                playButton.setVisibility(mediaTypeCode(mediaItem) == 0 ? VISIBLE : GONE);
                            }
                        });
            }
            // With accessibility on, the play button is hidden from services and the thumbnail
            // carries the description, leaving one focus target.
            if (UiUtils.isAccessibilityEnabled(getContext())) {
                playButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                thumbnailView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                thumbnailView.setContentDescription(context.getString(R.string.accessibility_media_layer));
            }
            // Listeners are set even when no thumbnail was loaded.
            playButton.setOnClickListener(this);
            thumbnailView.setOnClickListener(this);
        }
    }

    @Override
    public void onResult(SingleDisplayItem item) {
        // A null item is ignored and leaves the view as it was.
        if (item != null) {
            List<AssessmentData> assessmentDataList = item.assessmentDataList;
            // Reset to false on each call, so the prompt shows unless the first MediaShareData
            // reports comments.
            boolean hasComments = false;

            if (!assessmentDataList.isEmpty()) {
                AssessmentData assessmentData = assessmentDataList.get(0);
                List<MediaItem> mediaItems = assessmentData.getMediaItems();

                // Non-MediaShareData entries or empty media lists leave mediaItem unchanged.
                if (mediaItems != null && assessmentData instanceof MediaShareData) {
                    if (!mediaItems.isEmpty()) {
                        MediaShareData data = (MediaShareData) assessmentData;
                        hasComments = data.getHasComments();
                        mediaItem = mediaItems.get(0);
                    }
                }
            }

            titleView.setText(item.getTitle().toString());
            descriptionView.setText(item.getStatement().toString());
            // The separator and first-commentator prompt appear only when there are no comments.
            lineSeparator.setVisibility(hasComments ? View.GONE : View.VISIBLE);
            firstCommentator.setVisibility(hasComments ? GONE : VISIBLE);

            // Show media here
            if (mediaTypeCode(mediaItem) == 2) {
                showAudioMedia();
            } else {
                showThumbnailMedia();
            }
        }
    }

    public void setOnItemListener(CommentsView tmpItemListener) {
        itemListener = tmpItemListener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.media_thumbnail || id == R.id.video_play_btn) {
            int mediaIntCode = mediaTypeCode(mediaItem);
            // Any code other than 0, such as 1 or -1, is reported as "Image".
            String mediaType = mediaIntCode == 0 ? "Video" : "Image";
            // Passes the item's source, not its download URL.
            itemListener.openMedia(mediaType, mediaItem.getSource());
        }
    }

    /**
     * Inner (non-static) so it can read audioPlayerView, downloadUrl and itemListener of the
     * enclosing view.
     */
    class PlaybackListener extends DelegatingPlaybackCallback {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            super.onPlaybackStateChanged(state);
            // Once playback starts, the player's LocalPlayback is handed to the CommentsView;
            // skipped without a listener or player.
            if (PlaybackStateCompat.STATE_PLAYING == state.getState()) {

                if (itemListener != null) {
                    if (audioPlayerView != null) {
                        itemListener.setPresenter((LocalPlayback) audioPlayerView.getPlayBack());
                    }
                }
            }
        }

        @Override
        public void onPlaybackCompleted() {
            super.onPlaybackCompleted();
            // Undoes what startTrack showed: state back to STATE_NONE, skip and speed hidden,
            // duration shown again; the state check keeps this from repeating.
            if (audioPlayerView != null && audioPlayerView.getCurrentPlaybackState() != PlaybackStateCompat.STATE_NONE) {
                audioPlayerView.setCurrentPlaybackState(PlaybackStateCompat.STATE_NONE);
                audioPlayerView.setSkipButtonsVisible(false);
                audioPlayerView.setPlaybackSpeedVisible(false);
                recordFileDuration.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void startTrack() {
            super.startTrack();
            if (audioPlayerView != null && audioPlayerView.getPlayBack() != null && !TextUtils.isEmpty(downloadUrl)) {
                audioPlayerView.setPlaybackCompleted(false);
                // The download URL serves as both the track id and its URI, with the fixed title
                // "Record".
                Track track = Track.create(downloadUrl, 0, null, "Record", null, Uri.parse(downloadUrl));
                audioPlayerView.getPlayBack().playTrack(track, true);
                audioPlayerView.setCurrentMediaTitle("");
                audioPlayerView.setSkipButtonsVisible(true);
                audioPlayerView.setPlaybackSpeedVisible(true);
                // INVISIBLE rather than GONE keeps the duration's space so the row does not shift
                // during playback.
                recordFileDuration.setVisibility(View.INVISIBLE);
            }
        }
    }
}
