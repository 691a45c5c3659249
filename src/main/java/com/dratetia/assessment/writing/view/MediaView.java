/*
 * Renders assessment prompt content as a vertical stack of child views: text blocks, image, video
 * and MathML thumbnails, audio launch buttons, preformatted text and code input editors. onResult
 * fills the view from an Activity's prompt data, renderDataList fills it from a flat data list and
 * merges runs of string items into one text view, and bindMediaItem appends a single audio button.
 * Each of onResult and renderDataList clears existing children first. Taps go through
 * MediaClickListener, which opens an image lightbox or a video player, or plays audio inline.
 * Inline audio shares field state (mediaUrl, title, audioPlayerView, localPlayback);
 * setupAudioPlayer creates the player on the first audio tap, and later taps reuse it.
 */
package com.dratetia.assessment.writing.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import callbacks2.CodeCompileSubmissionListener;
import callbacks2.ScoreCallback;

import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.media.audio.Track;
import com.dratetia.aquila.media.audio.ui.widget.AudioPlayerView;
import com.dratetia.aquila.media.gallery.ImageLightboxActivity;
import com.dratetia.aquila.media.gallery.data.ImageItem;
import com.dratetia.aquila.media.gallery.data.Transcript;
import com.dratetia.assessment.R;
import com.dratetia.assessment.citeassessment.computerscience.codeinput.model.CodeInputEditorViewData;
import com.dratetia.assessment.citeassessment.model.questionresponse.VideoTranscript;
import com.dratetia.assessment.common.view.ImageViewerActivity;
import com.dratetia.assessment.models.MediaItem;
import com.dratetia.assessment.revelassessment.model.quiz.Activity;
import com.dratetia.assessment.tdxassessment.view.VideoPlayerActivityImpl;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.picasso.PicassoDownloader;
import app.codeinput.view.CodeInputEditorView;
import app.codeinput.view.CodeInputView;
import app.callback.Callback2;
import app.di.AssessmentManager;
import app.question.mapping.AssessmentContentRenderer;
import androidx.appcompat.view.ContextThemeWrapper;
import app.assessment2.DialogHelper;
import app.assessment2.DisplayUtils;
import app.assessment2.SpanTextBuilder;
import app.assessment2.ThemeSettings;
import app.assessment2.VideoSourceFactory;
import app.assessment2.ViewUtils2;
import app.assessment2.AppUtils;
import app.ui.sorting.AnalyticsConstants;
import app.ui.sorting.SortingView;
import listener2.DelegatingPlaybackCallback;
import listener2.LocalPlayback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements Callback2<Activity> so an Activity result can be handed straight to onResult for
 * rendering.
 */
public class MediaView extends LinearLayout implements Callback2<Activity> {

    /**
     * Looked up and configured in setupAudioPlayer on the first audio tap, so it is null before
     * that; every method that touches it checks for null.
     */
    private AudioPlayerView audioPlayerView;
    /**
     * Created only in setupAudioPlayer. resetAudioPlayer does nothing while it is still null.
     */
    private LocalPlayback localPlayback;
    /**
     * Also serves as the set-up flag in setupAudioPlayer: while it is null, the player lookup and
     * configuration run again on the next call.
     */
    private TextView audioTitleView = null;
    private CardView audioCardView;
    /**
     * Receives the selected media index in setupAudioPlayer, and the playback as its selection
     * listener once playing starts.
     */
    private SortingView audioClickListener;
    /**
     * -1 means no position has been bound; bindMediaItem sets it from the MediaItem.
     */
    private int mediaPosition = -1;
    private CodeCompileSubmissionListener codeCompileSubmissionListener;
    private ScoreCallback codeInputEditorCallback;
    /**
     * When true, an audio item's value is played as given instead of going through the network-URL
     * check that builds an endpoint URL.
     */
    private boolean fromMediaShareInstructor;
    /**
     * mediaUrl is written by the audio click branch and read by playAudioTrack; caption is sent as
     * the chapter title in the close event; title is shown in the audio title view.
     */
    private String mediaUrl, caption, title;
    public MediaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    /**
     * Builds one analytics Bundle in which screenName fills screen_id, view_title and screen_name,
     * and section_title gets screenName plus " view". The resource id and chapter title start as a
     * placeholder and are overwritten only when learningResourceId is non-null, so chapterTitle is
     * ignored whenever the id is null.
     */
    private void trackContentAction(String chapterTitle,String learningResourceId, String actionType,
                                    String contentType, String screenName){
        Bundle bundle = new Bundle();
        bundle.putString("content_type", contentType);
        bundle.putString("screen_id", screenName);
        bundle.putString("view_title", screenName);
        bundle.putString("section_title",screenName+" view");
        bundle.putString("screen_name",screenName);
        bundle.putString("action_type", actionType);

        // Writing the placeholder first means both keys are present in every logged bundle, even
        // when no id is given.
        String VALUE_NOT_AVAILABLE = "Value Not Available";
        bundle.putString("learning_resource_id", VALUE_NOT_AVAILABLE);
        bundle.putString("chapter_title", VALUE_NOT_AVAILABLE);

        // Example: id "abc" with a null chapterTitle logs "abc" as the id and the placeholder as
        // the chapter title. Both values pass through the 36-character cut.
        if(learningResourceId != null) {
            bundle.putString("learning_resource_id",truncateText(learningResourceId));
            bundle.putString("chapter_title", chapterTitle != null ? truncateText(chapterTitle) : VALUE_NOT_AVAILABLE);
        }

        // Sent under the event name "action_on_content"; resetAudioPlayer and the video click
        // branch are the callers shown.
        AssessmentManager.getInstance().logBundleEvent(bundle,null,"action_on_content");
    }

    /**
     * Plays nothing unless the player exists, has a playback attached and mediaUrl is non-empty.
     * So it must follow setupAudioPlayer and the mediaUrl assignment in the audio click branch.
     */
    private void playAudioTrack() {
        if (null != audioPlayerView && audioPlayerView.getPlayBack() != null &&
                !TextUtils.isEmpty(mediaUrl)) {
            // The completed flag is cleared before the new track is handed to the playback.
            audioPlayerView.setPlaybackCompleted(false);
            // The same mediaUrl string serves as the track source and, parsed, as its Uri.
            // "Record" is passed as a fixed label.
            Track track = Track.create(mediaUrl, 0, null,
                    "Record", null, Uri.parse(mediaUrl));
            audioPlayerView.getPlayBack().playTrack(track, true);
        }
    }

    // Analytics values are limited to 36 characters.
    private String truncateText(String text){
        // A 40-character value comes back as its first 36 characters; null or anything up to 36
        // characters is returned unchanged.
        if(text != null && text.length() > 36){
            text = text.substring(0,36);
            return text;
        }
        return text;
    }

    /**
     * The first call finds the player, title and card views among this view's descendants,
     * configures the compact player and attaches a new LocalPlayback and the state listener. Every
     * call, including later ones, recolours the card, pushes the bound position to the SortingView
     * and refreshes the title text.
     */
    private void setupAudioPlayer() {

        if (null == audioTitleView) {
            audioPlayerView = findViewById(R.id.audio_player);
            audioPlayerView.setTheme(AssessmentContentRenderer.getReaderTheme());
            audioPlayerView.setEventListener(new PlaybackStateListener());
            audioPlayerView.applyCompactLayout();
            audioPlayerView.setTrackTitleVisible(false);
            audioPlayerView.setPlaybackSpeedVisible(false);
            audioPlayerView.setSkipButtonsVisible(true);
            // This is the only place a LocalPlayback is created, so setLocalPlayback before this
            // point has no player to attach to.
            localPlayback = new LocalPlayback(getContext(), false);
            audioPlayerView.setPlayBack(localPlayback);
            // The title is looked up last, after the player is configured. If this lookup finds
            // nothing, the guard stays open and the next call runs the whole setup again,
            // including a fresh LocalPlayback.
            audioTitleView = findViewById(R.id.audio_title);
            audioCardView = findViewById(R.id.audio_card_view);
        }
        // Switches the card to the audio player background; the completion callback switches it
        // back to the summary background.
        setAudioBackgroundColorForCardView(audioCardView);
        // Runs only when a SortingView is set and a position was bound. It then also hides the
        // first listen_audio_container found under this view.
        if(null != audioClickListener && -1 != mediaPosition) {
            audioClickListener.setSelectedIndex(mediaPosition);
            ViewUtils2.hide(findViewById(R.id.listen_audio_container));
        }

        if(null != audioTitleView){
            ViewUtils2.show(audioTitleView);
            // The title may hold HTML: it is reduced to plain text with every newline removed, and
            // a null title shows empty text.
            audioTitleView.setText(title != null ? AppUtils.fromHtml(title).toString().replaceAll("\n", "") : "");
        }
    }
    /**
     * Returns an immutable one-element list for the lightbox. The caption is attached only when
     * figCaption is non-empty; src and type are copied as given.
     */
    public static List<ImageItem> buildImageItemList(String figCaption, String srcURL, String type) {
        ImageItem img = new ImageItem();
        // With an empty or null caption, the caption field keeps whatever default ImageItem gives
        // it.
        if(!TextUtils.isEmpty(figCaption)) {
            List<Content> captionValues = new ArrayList<>();
            captionValues.add(Content.from(figCaption));
            img.caption = captionValues;
        }
        img.src = srcURL;
        img.type = type;
        // Collections.singletonList rejects add and remove, so callers that need to change the
        // list must copy it first.
        return Collections.singletonList(img);
    }

    /**
     * Copies id, lang, type, src and title from each VideoTranscript into a Transcript, keeping
     * list order.
     */
    private static ArrayList<Transcript> convertVideoTranscripts(ArrayList<VideoTranscript> videoTranscripts) {
        ArrayList<Transcript> transcripts = new ArrayList<>();
        // Null input gives an empty list rather than null, so the video player always receives a
        // list.
        if (videoTranscripts != null) {
            for (VideoTranscript videoTranscript : videoTranscripts) {
                Transcript transcript = new Transcript();
                transcript.id = videoTranscript.getId();
                transcript.lang = videoTranscript.getLang();
                transcript.type = videoTranscript.getType();
                transcript.src = videoTranscript.getSrc();
                transcript.title = videoTranscript.getTitle();
                transcripts.add(transcript);
            }
        }
        return transcripts;
    }

    /**
     * Sets the top padding from a dimension resource and sets left, right and bottom padding to
     * zero.
     */
    public void applyTopPadding(){
        setPadding(0,DisplayUtils.getDimensionDp(getContext(), R.dimen.preferred_item_margin_h),0,0);
    }

    public void setAudioClickListener(SortingView audioClickListener) {
        this.audioClickListener = audioClickListener;
    }

    public void setCodeCompileSubmissionListener(CodeCompileSubmissionListener codeCompileSubmissionListener) {
        this.codeCompileSubmissionListener = codeCompileSubmissionListener;
    }

    public void setCodeInputEditorCallback(ScoreCallback callback) {
        this.codeInputEditorCallback = callback;
    }

    /**
     * Only swaps the playback on a player that setupAudioPlayer has already created. The
     * localPlayback field is left unchanged, so resetAudioPlayer still stops the playback created
     * during setup.
     */
    public void setLocalPlayback(LocalPlayback playback) {
        if (audioPlayerView != null) {
            audioPlayerView.setPlayBack(playback);
        }
    }

    /**
     * Attached once to the player in setupAudioPlayer. It forwards each event to the delegating
     * base class before its own handling.
     */
    class PlaybackStateListener extends DelegatingPlaybackCallback {

        @Override
        public void onPlaybackCompleted() {
            super.onPlaybackCompleted();
            // Acts only if the state is not already STATE_NONE, so a second completion after the
            // reset below changes nothing.
            if(null != audioPlayerView && audioPlayerView.getCurrentPlaybackState()!= PlaybackStateCompat.STATE_NONE) {
                if (audioPlayerView.getPlayBack() != null) {
                    // Stopping and seeking to zero makes the next tap start from the beginning
                    // instead of the end of the track.
                    audioPlayerView.getPlayBack().stop();
                    audioPlayerView.getPlayBack().seekTo(0L);
                }
                audioPlayerView.setCurrentPlaybackState(PlaybackStateCompat.STATE_NONE);
                audioPlayerView.setProgressLocked(false);
                ViewUtils2.hide(audioPlayerView);
                ViewUtils2.show(findViewById(R.id.listen_audio_container));
                // Restores the summary card colour that setupAudioPlayer replaced with the audio
                // player colour.
                setCardBackgroundColorForAudioView(audioCardView);
            }
        }
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            super.onPlaybackStateChanged(state);
            // Once playback reaches STATE_PLAYING, the SortingView gets the current playback as
            // its selection listener. The cast matches the LocalPlayback type that
            // setupAudioPlayer attaches.
            if (null != state && PlaybackStateCompat.STATE_PLAYING == state.getState() && null != audioClickListener && null != audioPlayerView && null != audioPlayerView.getPlayBack()) {
                audioClickListener.setSelectionListener((LocalPlayback) audioPlayerView.getPlayBack());
            }
        }
    }

    /**
     * One instance is attached to each thumbnail or audio button. It decides what a tap opens from
     * the captured data's type.
     */
    private final class MediaClickListener implements OnClickListener {

        private final Activity.Data data;
        private String altText;


        public MediaClickListener(String altText,Activity.Data data) {
            this.altText = altText;
            this.data = data;
        }

        @Override public void onClick(View v) {
            Context context = v.getContext();
            String type = data.type;
            // Images open even without a network. Video and audio need a connection; offline they
            // fall to the error branch below.
            if (DisplayUtils.isNetworkConnected(context) || "image".equalsIgnoreCase(type)) {
                if ("image".equalsIgnoreCase(type)) {
                    // The lightbox opens at index 0 of a one-item list, with the item's figcaption
                    // when extra is present and the user-preference theme.
                    context.startActivity(ImageLightboxActivity.createIntentWithTheme(context, buildImageItemList(data.extra != null ? data.extra.figcaption : null, data.value, type), 0, ImageViewerActivity.class, null, null, AssessmentContentRenderer.buildUserPreferenceTheme(), false));
                } else if ("video".equalsIgnoreCase(type)) {
                    // An "opened" event is logged with the video value as the resource id and no
                    // chapter title, so the chapter title is logged as the placeholder.
                    trackContentAction(null,data.value,AnalyticsConstants.ActionType2.OPENED.getName(), AnalyticsConstants.ContentType2.VIDEO.getName(),AnalyticsConstants.ScreenName.VideoViewerScreen.getName());
                    // A value that is not a network URL is treated as an asset id and formatted
                    // into the media endpoint with an mp4 mime type. Transcripts come from extra
                    // and are empty when extra is null.
                    context.startActivity(VideoPlayerActivityImpl.createIntentWithTranscript(context, VideoSourceFactory.createVideoSource(null, URLUtil.isNetworkUrl(data.value) ? data.value : String.format("https://media.example/assets/_pmd.true/%s?mimeType=%s", data.value, "mp4"), false), null, false, null, null, convertVideoTranscripts(data.extra != null ? data.extra.videoTranscriptArrayList : null)));
                } else if ("audio".equalsIgnoreCase(type)) {
                    // Instructor-shared audio keeps its value as is. Otherwise network URLs are
                    // kept, and any other value is formatted into the media endpoint as an asset
                    // id with an mp3 mime type.
                    if (fromMediaShareInstructor) {
                        mediaUrl = data.value;
                    } else {
                        if (URLUtil.isNetworkUrl(data.value)) {
                            mediaUrl = data.value;
                        } else {
                            mediaUrl = String.format("https://media.example/assets/_pmd.true/%s?mimeType=%s", data.value, "mp3");
                        }
                    }
                    // Setup must come before the show and play calls, because audioPlayerView is
                    // null until the first setup.
                    setupAudioPlayer();
                    ViewUtils2.hide(findViewById(R.id.listen_audio_container));
                    ViewUtils2.show(audioPlayerView);
                    playAudioTrack();
                }
            } else {
                // -1 marks "no message". Only video and audio map to a connectivity string, so
                // other types fail silently while offline.
                int errorId = -1;
                switch (type) {
                    case "video":
                        errorId = R.string.error_connectivity_videos;
                        break;
                    case "audio":
                        errorId = R.string.error_connectivity_audios;
                        break;
                    default:
                        break;
                }
                // The dialog is created with a false final argument and the OTHERS dialog type.
                if (errorId != -1) {
                    DialogHelper.getInstance().showMessageDialog(context, context.getString(errorId), DialogHelper.DialogType.OTHERS, false);
                }
            }
        }
    }
    /**
     * If the parsed HTML carries any CharacterStyle span, those spans are used and inlineMarkUp is
     * ignored. Otherwise the raw content string is appended once, with a style per markup entry.
     * For example, ["strong", "emphasis"] appends the content once, bold and italic.
     */
    private void appendFormattedText(SpanTextBuilder textBuilder, Activity.Data data, String content) {
        if (!TextUtils.isEmpty(content)) {
            Spanned spannedContent = AppUtils.fromHtml(content);
            // Looks for any CharacterStyle across the whole parsed text. A single bold tag
            // anywhere is enough to skip the markup list entirely.
            CharacterStyle[] styleSpans = spannedContent.getSpans(0, spannedContent.length(), CharacterStyle.class);
            if (styleSpans.length > 0) {
                AssessmentContentRenderer.appendSpannedText(spannedContent, textBuilder);
            } else {
                List<String> graphicsList = data.inlineMarkUp;
                // With no markup list, or an empty one, the content is appended with no styles.
                if (graphicsList != null && graphicsList.size() > 0) {
                    List<CharacterStyle> styles = new ArrayList<>();
                    for (String marks : graphicsList) {
                        // "inlinecode" and "strong" both become bold, and matching is
                        // case-insensitive. Unrecognised marks are dropped, so a list holding only
                        // those appends the text with an empty style array.
                        if (marks.equalsIgnoreCase("inlinecode") || marks.equalsIgnoreCase("strong")) {
                            styles.add(new StyleSpan(Typeface.BOLD));
                        } else if (marks.equalsIgnoreCase("emphasis")) {
                            styles.add(new StyleSpan(Typeface.ITALIC));
                        }
                    }
                    // The unparsed content string is appended here, unlike the spanned branch
                    // above, which appends the parsed HTML.
                    textBuilder.appendText(content, styles.toArray(new CharacterStyle[0]));
                } else {
                    textBuilder.appendText(content);
                }
            }
        }
    }
    /**
     * The colour is resolved from the current theme's assessment style. A null card is skipped,
     * but the theme wrapper is still built.
     */
    private void setAudioBackgroundColorForCardView(CardView cardView){
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getContext(), AssessmentContentRenderer.getAssessmentStyle(ThemeSettings.INSTANCE.getCurrentTheme()));
        if(null != cardView) {
            cardView.setCardBackgroundColor(AssessmentContentRenderer.resolveThemeColor(contextThemeWrapper,R.attr.assessmentAudioPlayerCardBackgroundColor));
        }
    }

    /**
     * Same lookup as setAudioBackgroundColorForCardView, but it reads the summary card background
     * attribute. It is used when playback completes.
     */
    private void setCardBackgroundColorForAudioView(CardView cardView){
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getContext(), AssessmentContentRenderer.getAssessmentStyle(ThemeSettings.INSTANCE.getCurrentTheme()));
        if(null != cardView) {
            cardView.setCardBackgroundColor(AssessmentContentRenderer.resolveThemeColor(contextThemeWrapper,R.attr.assessmentSummaryViewCardBackgroundColor));
        }
    }
    /**
     * The layout is inflated through a themed wrapper, and the click listener goes on the inner
     * listen_audio_container rather than on the whole inflated view, unlike addAudioView.
     */
    private void addListenAudioView(Context context, Activity.Data data) {
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(context, AssessmentContentRenderer.getAssessmentStyle(ThemeSettings.INSTANCE.getCurrentTheme())));
        View audioView = inflater.inflate(R.layout.view_play_audio, null, false);
        // Only the root gets a generated id. Inner ids keep their layout values, so findViewById
        // on this view returns the first listen_audio_container when several are added.
        audioView.setId(View.generateViewId());
        audioView.findViewById(R.id.listen_audio_container)
                .setOnClickListener(new MediaClickListener(null, data));
        addView(audioView);
    }

    /**
     * Builds one thumbnail row and starts an async image load. For types other than video, image
     * and mathML, url stays null, so no image is loaded, but the row and its click listener are
     * still added.
     */
    private void addMediaThumbnail(Activity.Data data, boolean isFromMcqGrid) {

        View thumbView = LayoutInflater.from(getContext())
                .inflate(R.layout.view_thumb_image_videos, null, false);
        thumbView.setId(View.generateViewId());

        final View progressBar = thumbView.findViewById(R.id.progressBar);
        final ImageView thumbImage = thumbView.findViewById(R.id.thumb_image_view);
        // The image and play button get fresh ids. The progress bar and zoom icon keep their
        // layout ids.
        thumbImage.setId(View.generateViewId());
        final View playButton = thumbView.findViewById(R.id.video_play_btn);
        final View zoomImage = thumbView.findViewById(R.id.zoomIcon);
        playButton.setId(View.generateViewId());
        // Only the image branch of renderDataList passes true, so only those thumbnails show the
        // zoom icon.
        if (isFromMcqGrid) {
            ViewUtils2.show(zoomImage);
        } else {
            ViewUtils2.hide(zoomImage);
        }

        String url = null;
        String type = data.type;
        // The URL built here for a video without a network URL requests a jpg from the same
        // endpoint used for playback.
        if ("video".equalsIgnoreCase(type)) {
            url = URLUtil.isNetworkUrl(data.value) ? data.value :
                    String.format("https://media.example/assets/_pmd.true/%s?mimeType=%s", data.value, "jpg");
        } else if ("image".equalsIgnoreCase(type) || "mathML".equalsIgnoreCase(type)) {
            ViewUtils2.hide(playButton);
            url = data.value;
        }
        // Both bounds use the smaller screen dimension, giving a square box. On a 1080×1920 screen
        // the image is resized to fit inside 1080×1080.
        float imageWidth = DisplayUtils.getMinScreenDimension(getContext());
        float imageHeight = DisplayUtils.getMinScreenDimension(getContext());
        String hostappName = AssessmentManager.getInstance().getHostAppName();

        // A non-empty thumbnailURL in extra replaces the video URL chosen above.
        if ("video".equalsIgnoreCase(type) && data.extra != null && !TextUtils.isEmpty(data.extra.thumbnailURL))
            url = data.extra.thumbnailURL;

        // MathML images use wrap-content size and never show the progress bar.
        if ("mathML".equalsIgnoreCase(type)) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            thumbImage.setLayoutParams(layoutParams);
            // Width and height are dp values held as strings. For example, "40" and "20" become
            // dpToPx(40) by dpToPx(20). If either is empty, the square screen-based box is kept.
            if (!TextUtils.isEmpty(data.extra.width) && !TextUtils.isEmpty(data.extra.height)) {
                imageWidth = AssessmentContentRenderer.dpToPx(Integer.parseInt(data.extra.width));
                imageHeight = AssessmentContentRenderer.dpToPx(Integer.parseInt(data.extra.height));
            }
            ViewUtils2.hide(progressBar);
        }

        if (url != null) {
            Picasso picasso;
            // One specific host app name, matched case-insensitively, gets a new Picasso built
            // around PicassoDownloader. Every other host app uses the shared Picasso instance.
            if ("Cite".equalsIgnoreCase(hostappName)) {
                picasso = new Picasso.Builder(getContext())
                        .downloader(new PicassoDownloader(getContext()))
                        .build();
            } else {
                picasso = Picasso.with(getContext());
            }

            RequestCreator requestCreator = null;
            // A url that is not a network URL is loaded as a local file path.
            if (URLUtil.isNetworkUrl(url)) {
                requestCreator = picasso.load(url).centerInside().resize((int) imageWidth, (int) imageHeight);
            } else {
                requestCreator = picasso.load(new File(url)).centerInside().resize((int) imageWidth, (int) imageHeight);
            }

            if (requestCreator != null) {
                // Non-MathML images show the placeholder while loading and keep it on failure.
                if (!"mathML".equalsIgnoreCase(type))
                    requestCreator.placeholder(R.drawable.placeholder).error(R.drawable.placeholder);

                // Runs when the load finishes. Success hides the progress bar and shows the image;
                // the play button ends up visible only for videos.
                requestCreator.into(thumbImage, new com.squareup.picasso.Callback() {
                    @Override public void onSuccess() {
                        ViewUtils2.hide(progressBar);
                        ViewUtils2.show(thumbImage);
                        // SRC_IN recolours every opaque pixel of the MathML image with the primary
                        // text colour, so the formula follows the reader theme.
                        if ("mathML".equalsIgnoreCase(type))
                            thumbImage.setColorFilter(ContextCompat.getColor(getContext(), AssessmentContentRenderer.getPrimaryTextColor()), PorterDuff.Mode.SRC_IN);
                        playButton.setVisibility("image".equalsIgnoreCase(type) || "mathML".equalsIgnoreCase(type) ? GONE : VISIBLE);
                    }

                    // Only the progress bar is hidden, so a non-MathML image keeps its error
                    // placeholder.
                    @Override public void onError() {
                        ViewUtils2.hide(progressBar);
                    }
                });
            }
        }

        // The resolved thumbnail URL, possibly null, is passed in the listener's altText slot. The
        // tap itself is handled from the data's type and value.
        thumbImage.setOnClickListener(new MediaClickListener(url, data));
        addView(thumbView);
    }

    /**
     * Turns a MediaItem into one audio button appended after any existing children, without
     * clearing them. It also records the position and the caption used for analytics.
     */
    public void bindMediaItem(MediaItem mediaItem) {
        mediaPosition = mediaItem.getMediaPosition();
        caption = mediaItem.getFileName();
        title = mediaItem.getTitle();
        // When a title exists, the caption becomes the title as plain text with newlines removed,
        // overriding the file name.
        caption = title != null ? AppUtils.fromHtml(title).toString().replaceAll("\n", "") : caption;
        Activity.Data data = new Activity.Data();
        data.type = "audio";
        data.value = mediaItem.getSource();
        // A source that starts with this fixed prefix marks the item as instructor-shared. Nothing
        // here sets the flag back to false.
        if(data.value.startsWith("https://cite")){
            setFromMediaShareInstructor(true);
        }
        addListenAudioView(getContext(),data);
    }


    /**
     * Clears the view and renders each item of the prompt's content data in order, one view per
     * item. Strings are not merged here, and image thumbnails never show the zoom icon.
     */
    @Override
    public void onResult(Activity activity) {
        removeAllViews();
        applyTopPadding();
        if (activity != null){
            Activity.Prompt prompt = activity.getPrompt();
            if (prompt != null){
                Activity.Content content = prompt.content;
                // With no activity, prompt, content or data, the view is left empty except for its
                // top padding.
                if (content != null && (content.data != null && content.data.length > 0)) {
                    caption = activity.title;
                    Activity.Data[] data = content.data;
                    for (int i = 0; i < data.length ; i++) {
                        Activity.Data eachData = data[i];
                        String type = eachData.type;
                        // Unrecognised types are skipped. Each string item is trimmed, and empty
                        // results are skipped.
                        if("string".equalsIgnoreCase(type)) {
                            String mediaText = eachData.value.trim();
                            if (!TextUtils.isEmpty(mediaText))
                                addStringTextView(mediaText);
                        }else if("audio".equalsIgnoreCase(type)) {
                            addAudioView(eachData);
                        }else if("video".equalsIgnoreCase(type)){
                            addMediaThumbnail(eachData,false);
                        }else if("image".equalsIgnoreCase(type)){
                            addMediaThumbnail(eachData,false);
                        }else if("preformattedText".equalsIgnoreCase(type)){
                            if(!TextUtils.isEmpty(eachData.codeSpannedText)) {
                                // Both branches need a non-empty codeSpannedText. The formatted
                                // content is used only when its lines' string form is non-empty;
                                // otherwise codeSpannedText is shown.
                                if(null != eachData.formattedTextContent && eachData.formattedTextContent.getLines()!= null &&
                                        eachData.formattedTextContent.getLines().toString().length() > 0) {
                                    addMediaTextView(AssessmentContentRenderer.buildFormattedSpanned(eachData.formattedTextContent));
                                }else
                                    addMediaTextView(eachData.codeSpannedText);
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Runs of consecutive string items are collected into one text view. Every other recognised
     * item except new_line first flushes the pending text, so display order follows list order.
     * For example, [string A, string B with addNewLine, image, string C] gives one text view
     * "A<br/>B", then the image thumbnail, then a text view "C". Text still pending at the end of
     * the list is flushed after the loop.
     */
    public void renderDataList(List<Activity.Data> data, Boolean nextFlag) {
        // A null or empty list leaves the view empty.
        removeAllViews();
        if(data != null && data.size() > 0){
            SpanTextBuilder stringBuilder = new SpanTextBuilder();
            for (int i = 0; i < data.size(); i++) {
                Activity.Data eachData = data.get(i);
                String type = eachData.type;
                if("string".equalsIgnoreCase(type)) {
                    String value = eachData.value;
                    boolean addNewLine = eachData.addNewLine;
                    // A break is added only when text is already pending, so the first string of a
                    // block never starts with a break.
                    if(stringBuilder.build().length() > 0 && addNewLine)
                        stringBuilder.appendText("<br/>");
                    appendFormattedText(stringBuilder,eachData,value);
                }else if("audio".equalsIgnoreCase(type)) {
                    if (!TextUtils.isEmpty(stringBuilder.build().toString())) {
                        addTextContent(stringBuilder);
                    }
                    // The pending text is cleared after every flush point, so it is never shown
                    // twice.
                    stringBuilder.clear();
                    addAudioView(eachData);
                }else if("video".equalsIgnoreCase(type)){
                    if (!TextUtils.isEmpty(stringBuilder.build().toString())) {
                        addTextContent(stringBuilder);
                    }
                    stringBuilder.clear();
                    addMediaThumbnail(eachData,false);
                }else if("image".equalsIgnoreCase(type)){
                    if (!TextUtils.isEmpty(stringBuilder.build().toString())) {
                        addTextContent(stringBuilder);
                    }
                    stringBuilder.clear();
                    // Only image items from this method pass true and show the zoom icon.
                    addMediaThumbnail(eachData,true);
                } else if("mathML".equalsIgnoreCase(type)){
                    if (!TextUtils.isEmpty(stringBuilder.build().toString())) {
                        addTextContent(stringBuilder);
                    }
                    stringBuilder.clear();
                    addMediaThumbnail(eachData,false);
                } else if("preformattedText".equalsIgnoreCase(type)){
                    if (!TextUtils.isEmpty(stringBuilder.build().toString())) {
                        addTextContent(stringBuilder);
                    }
                    stringBuilder.clear();
                    if(!TextUtils.isEmpty(eachData.codeSpannedText)) {
                        if(null != eachData.formattedTextContent && eachData.formattedTextContent.getLines()!= null &&
                                eachData.formattedTextContent.getLines().toString().length() > 0) {
                            addMediaTextView(AssessmentContentRenderer.buildFormattedSpanned(eachData.formattedTextContent));
                        }else
                            addMediaTextView(eachData.codeSpannedText);
                    }

                }else if("codeInputEditor".equalsIgnoreCase(type)){
                    if (!TextUtils.isEmpty(stringBuilder.build().toString())) {
                        addTextContent(stringBuilder);
                    }
                    stringBuilder.clear();
                    // Any spanned text is added above the editor, and the editor is added even
                    // when there is no text.
                    if(!TextUtils.isEmpty(eachData.codeSpannedText)) {
                        addSpannedTextView(eachData.codeSpannedText);
                    }
                    addCodeInputEditor(eachData.codeInputEditorViewData);
                }else if("spannedText".equalsIgnoreCase(type)){
                    if (!TextUtils.isEmpty(stringBuilder.build().toString())) {
                        addTextContent(stringBuilder);
                    }
                    stringBuilder.clear();
                    if(!TextUtils.isEmpty(eachData.codeSpannedText)) {
                        addSpannedTextView(eachData.codeSpannedText);
                    }
                }
                else if("new_line".equalsIgnoreCase(type)){
                    // A new_line with nothing pending is dropped. Types not matched above are
                    // skipped without flushing, so text on either side of them joins one block.
                    if(stringBuilder.build().length() > 0)
                        stringBuilder.appendText("<br/>");
                }
            }
            // Flushes the text collected after the last non-string item, such as the "C" view in
            // the example above.
            if (!TextUtils.isEmpty(stringBuilder.build().toString())) {
                addTextContent(stringBuilder);
            }
        }
    }

    /**
     * Always returns false, so this view never takes gestures from its children. It only changes
     * whether ancestors may intercept.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the audio player is shown, keep drag gestures from being intercepted by parents.
        if(audioPlayerView!=null && audioPlayerView.getVisibility()==View.VISIBLE && getChildCount() > 0) {
            // The last child's parent is this view. The request goes upward through the ancestors,
            // so scrolling parents leave drags alone.
            View insideView = getChildAt(getChildCount() - 1);
            // ACTION_MOVE blocks interception by ancestors; ACTION_UP or ACTION_CANCEL lifts the
            // block so later gestures scroll normally.
            if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                insideView.getParent().requestDisallowInterceptTouchEvent(true);
            } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                insideView.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return false;
    }

    /**
     * Puts the UI back to its "listen" state without stopping playback, unlike resetAudioPlayer.
     */
    public void hideAudioControls() {
        if(null != audioPlayerView && View.VISIBLE == audioPlayerView.getVisibility())
            ViewUtils2.hide(audioPlayerView);
        if(null != audioTitleView && View.VISIBLE == audioTitleView.getVisibility())
            ViewUtils2.hide(audioTitleView);
        // findViewById returns the first listen_audio_container under this view, so with several
        // audio items only that one is shown again.
        View listenAudioContainer = findViewById(R.id.listen_audio_container);
        if(null != listenAudioContainer && View.GONE == listenAudioContainer.getVisibility()){
            ViewUtils2.show(listenAudioContainer);
        }
    }

    /**
     * Does nothing before the first audio setup. Otherwise it logs a close event, stops playback
     * and rewinds to zero, then swaps the player back to the listen button.
     */
    public void resetAudioPlayer() {
        if (localPlayback != null) {
            // The learning resource id is null, so trackContentAction logs both the id and the
            // chapter title as the placeholder, even when caption is set.
            trackContentAction(caption,null,AnalyticsConstants.ActionType2.CLOSED.getName(), AnalyticsConstants.ContentType2.AUDIO.getName(),AnalyticsConstants.ScreenName.AudioViewerScreen.getName());
            localPlayback.stop();
            localPlayback.seekTo(0L);
            ViewUtils2.show(findViewById(R.id.listen_audio_container));
            ViewUtils2.hide(audioPlayerView);
        }
    }

    /**
     * Adds one themed text view. A String is shown as trimmed plain text. A SpanTextBuilder is
     * built, and a Spanned is copied, before the sticker colour filter and link handling are
     * applied. Any other type adds an empty text view.
     */
    public void addTextContent(Object content) {
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getContext(), AssessmentContentRenderer.getAssessmentStyle(ThemeSettings.INSTANCE.getCurrentTheme()));
        TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.cite_media_textviews, null, false);
        applyTopPadding();
        textView.setId(View.generateViewId());
        textView.setTextColor(AssessmentContentRenderer.resolveThemeColor(contextThemeWrapper,R.attr.assessmentSummaryViewTextPrimaryColor));
        textView.setFocusable(false);
        // The HTML is parsed and then converted back to a string, so any bold, link or other spans
        // in a String argument are lost.
        if (content instanceof String) {
            textView.setText(Html.fromHtml(content.toString()).toString().trim());
        } else {
            if (content instanceof SpanTextBuilder) {
                SpannableStringBuilder spannable = ((SpanTextBuilder) content).build();
                AssessmentContentRenderer.applyStickerColorFilter(spannable,getContext(),AssessmentContentRenderer.getPrimaryTextColor());
                textView.setText(TextUtils.isEmpty(spannable) ? "" : spannable, TextView.BufferType.SPANNABLE);
                // LinkMovementMethod makes link spans tappable, and the transparent highlight
                // stops a tap from tinting the text.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                textView.setHighlightColor(Color.TRANSPARENT);
            } else if (content instanceof Spanned) {
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                stringBuilder.append((Spanned) content);
                AssessmentContentRenderer.applyStickerColorFilter(stringBuilder,getContext(),AssessmentContentRenderer.getPrimaryTextColor());
                textView.setText(TextUtils.isEmpty(stringBuilder) ? "" : stringBuilder, TextView.BufferType.SPANNABLE);
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                textView.setHighlightColor(Color.TRANSPARENT);
            } else if (content instanceof SpannableStringBuilder) {
                SpannableStringBuilder builder = (SpannableStringBuilder) content;
                AssessmentContentRenderer.applyStickerColorFilter(builder,getContext(),AssessmentContentRenderer.getPrimaryTextColor());
                textView.setText(TextUtils.isEmpty(builder) ? "" : builder, TextView.BufferType.SPANNABLE);
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                textView.setHighlightColor(Color.TRANSPARENT);
            }
        }
        addView(textView);
    }


    public void addCodeInputEditor(CodeInputEditorViewData codeInputEditorViewData) {
        if ("codeCompile".equalsIgnoreCase(codeInputEditorViewData.getInputType())) {
            CodeInputView compileView = new CodeInputView(getContext());
            compileView.setEditorCallBack(codeInputEditorCallback);
            compileView.setCodeCompileSubmissionListener(codeCompileSubmissionListener);
            compileView.setId(View.generateViewId());
            compileView.setData(codeInputEditorViewData);
            addView(compileView);
        } else if (codeInputEditorViewData.isSimple()) {
            CodeInputEditorView codeInputEditorView = new CodeInputEditorView(getContext());
            codeInputEditorView.setEditorCallBack(codeInputEditorCallback);
            codeInputEditorView.setId(View.generateViewId());
            codeInputEditorView.setData(codeInputEditorViewData);
            addView(codeInputEditorView);
        } else {
            CodeInputView inputView = new CodeInputView(getContext());
            inputView.setEditorCallBack(codeInputEditorCallback);
            inputView.setId(View.generateViewId());
            inputView.setData(codeInputEditorViewData);
            addView(inputView);
        }
    }
    /**
     * Works like addTextContent but uses the assessment text layout. It applies no theme text
     * colour and no top padding.
     */
    public void addSpannedTextView(Object content) {
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(getContext(), AssessmentContentRenderer.getAssessmentStyle(ThemeSettings.INSTANCE.getCurrentTheme())));
        TextView textView = (TextView) inflater.inflate(R.layout.view_assessment_textviews, null, false);
        textView.setId(View.generateViewId());
        if (content instanceof String) {
            textView.setText(Html.fromHtml(content.toString()).toString().trim());
        } else {
            if (content instanceof SpanTextBuilder) {
                SpannableStringBuilder spannable = ((SpanTextBuilder) content).build();
                AssessmentContentRenderer.applyStickerColorFilter(spannable,getContext(),AssessmentContentRenderer.getPrimaryTextColor());
                textView.setText(TextUtils.isEmpty(spannable) ? "" : spannable, TextView.BufferType.SPANNABLE);
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                textView.setHighlightColor(Color.TRANSPARENT);
            } else if (content instanceof Spanned) {
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                stringBuilder.append((Spanned) content);
                AssessmentContentRenderer.applyStickerColorFilter(stringBuilder,getContext(),AssessmentContentRenderer.getPrimaryTextColor());
                textView.setText(TextUtils.isEmpty(stringBuilder) ? "" : stringBuilder, TextView.BufferType.SPANNABLE);
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                textView.setHighlightColor(Color.TRANSPARENT);
            } else if (content instanceof SpannableStringBuilder) {
                SpannableStringBuilder builder = (SpannableStringBuilder) content;
                AssessmentContentRenderer.applyStickerColorFilter(builder,getContext(),AssessmentContentRenderer.getPrimaryTextColor());
                textView.setText(TextUtils.isEmpty(builder) ? "" : builder, TextView.BufferType.SPANNABLE);
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                textView.setHighlightColor(Color.TRANSPARENT);
            }
        }
        textView.setFocusable(false);
        addView(textView);
    }

    /**
     * Copies the Spanned into a new builder before the sticker colour filter runs on it, so the
     * caller's object is not the one changed.
     */
    public void addMediaTextView(Spanned content) {
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(getContext(), AssessmentContentRenderer.getAssessmentStyle(ThemeSettings.INSTANCE.getCurrentTheme())));
        TextView textView = (TextView) inflater.inflate(R.layout.view_media_textviews, null, false);
        textView.setId(View.generateViewId());
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append(content);
        AssessmentContentRenderer.applyStickerColorFilter(stringBuilder,getContext(),AssessmentContentRenderer.getPrimaryTextColor());
        textView.setText(TextUtils.isEmpty(stringBuilder) ? "" : stringBuilder,
                TextView.BufferType.SPANNABLE);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setFocusable(false);
        addView(textView);
    }

    /**
     * Unlike addListenAudioView, the whole inflated row is clickable, and tapping it starts the
     * inline audio setup in MediaClickListener.
     */
    public void addAudioView(Activity.Data data) {
        View audioView = LayoutInflater.from(getContext()).inflate(R.layout.view_listen_audios, null, false);
        audioView.setId(View.generateViewId());
        TextView audioTextView = audioView.findViewById(R.id.listen_audio_view);
        // Each non-null compound drawable of the label (left, top, right, bottom) is tinted with
        // one fixed colour resource through SRC_IN.
        Drawable[] drawables = audioTextView.getCompoundDrawables();
        int drawableColor = ContextCompat.getColor(getContext(), R.color.pearson_green);
        for (Drawable drawable : drawables) {
            if (drawable != null)
                drawable.setColorFilter(drawableColor, PorterDuff.Mode.SRC_IN);
        }
        // The listener is given a null altText.
        OnClickListener onClickListener = new MediaClickListener(null, data);
        audioView.setOnClickListener(onClickListener);
        addView(audioView);
    }

    /**
     * Uses the same media text layout as addMediaTextView.
     */
    public void addStringTextView(String text) {
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(getContext(), AssessmentContentRenderer.getAssessmentStyle(ThemeSettings.INSTANCE.getCurrentTheme())));
        TextView textView = (TextView) inflater.inflate(R.layout.view_media_textviews, null, false);
        textView.setId(View.generateViewId());
        // AppUtils.fromHtml keeps the parsed spans here, unlike the String branch of
        // addTextContent.
        textView.setText(AppUtils.fromHtml(text));
        textView.setFocusable(false);
        addView(textView);
    }

    /**
     * Read only when an audio item is tapped, so it must be set before that tap to change how the
     * URL is chosen.
     */
    public void setFromMediaShareInstructor(boolean fromMediaShareInstructor) {
        this.fromMediaShareInstructor = fromMediaShareInstructor;
    }
}
