/*
 * Plays a video through the base player, adds book and page context to the launch intent, tracks
 * playback events and returns the latest position as the activity result. createIntent turns
 * string positions in seconds into milliseconds for the base intent, points it at this subclass
 * and adds book, page and video id and title extras. onCreate reads those back into the fields
 * that sendTracking uses, and each player callback below calls sendTracking with its action and
 * optional details. onNewIntent relaunches the player for a new video and picks its path from the
 * picture-in-picture flag that onPictureInPictureModeChanged keeps current.
 */
package com.dratetia.altair.sdk.interactive.view.media;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.dratetia.altair.mmi.sdk.interactives.CiteVideoPlayerActivity;
import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.reader.cite.model.CITBook;
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage;
import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.common.data.VideoChapter;
import com.dratetia.aquila.media.gallery.data.AudioDescription;
import com.dratetia.aquila.media.gallery.data.Transcript;

import app.analytics.AnalyticsEvent;

import java.util.ArrayList;

import app.markup.parse.ContentType2;
import app.markup.parse.OrientationLock;
import app.callbacks2.ReaderEventListener;
import app.dalvolor.InteractiveLocation;
import com.dratetia.aquila.common.UserAction;
import com.dratetia.aquila.common.ComponentVersion;
import di.AppContext;

public class VideoPlayerActivity extends CiteVideoPlayerActivity {
    private String mediaUrl;
    private String videoId;
    private String videoTitle;
    private AnalyticsEvent metricsHelper;
    private CITBook citBook;
    private CITBookPage citBookPage;
    /**
     * True while the activity is shown in picture-in-picture. onPictureInPictureModeChanged sets
     * it and onNewIntent reads it.
     */
    private boolean inPictureInPicture;

    private ReaderEventListener tracker;

    /**
     * Positions are whole seconds as strings parsed with Long.valueOf, so a non-numeric value
     * throws NumberFormatException. content must be non-null, since its toString supplies the
     * tracked title.
     */
    public static Intent createIntent(Context context, String mediaUrl, Content content, String id, String strTitle, CITBook citBook, CITBookPage citBookPage, String startPos,
                                      String endPos, String defaultPos, long sizeBytes, ArrayList<AudioDescription> audioDescriptions, ArrayList<Transcript> transcripts,
                                      VideoChapter videoCheck, boolean showCaptions, boolean indentThumbnail) {
        Intent intent;
        // A clip range is used only when all three positions are given: start "10", end "40" and
        // default "15" become 10000, 40000 and 15000 ms. If any position is missing, the clip
        // starts at 0 with no end, and the default position is still used when it is present.
        if (startPos != null && endPos != null && defaultPos != null) {
            intent = CiteVideoPlayerActivity.createIntent(context, mediaUrl, content, strTitle, null, Long.valueOf(startPos) * 1000, Long.valueOf(endPos) * 1000, sizeBytes, Long.valueOf(defaultPos) * 1000, audioDescriptions,transcripts,  videoCheck, showCaptions, indentThumbnail);
        } else {
            // -9223372036854775807L marks an unset time
            intent = CiteVideoPlayerActivity.createIntent(context, mediaUrl, content, strTitle, null, 0L, -9223372036854775807L, sizeBytes, defaultPos != null ? Long.valueOf(defaultPos) * 1000 : -9223372036854775807L, audioDescriptions, transcripts, videoCheck, showCaptions, indentThumbnail);
        }
        intent.setClass(context, VideoPlayerActivity.class);
        intent.putExtra("citBook", citBook);
        intent.putExtra("citBookPage", citBookPage);
        intent.putExtra("mediaUrl", mediaUrl);
        intent.putExtra("videoId", TextUtils.isEmpty(id) ? "" : id);
        intent.putExtra("videoTitle", !TextUtils.isEmpty(content.toString()) ? content.toString() : "");
        intent.putExtra("VideoPlayerActivity.VIDEO_CHECK", videoCheck);
        intent.putExtra("VideoPlayerActivity.PREVIEW_THUMBNAIL", indentThumbnail);
        // CLEAR_TOP together with SINGLE_TOP makes a launch while this player is on top arrive in
        // onNewIntent on the existing instance, instead of stacking a second player.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * Builds the tracking bundle from the stored title, id, screen name and component version,
     * then merges params over it, so a key in params replaces the default of the same name. The
     * analytics event turns jsonBundle into a JSON string, which stays null when there is no
     * event. A location is attached only when both book and page are known, and nothing is sent
     * while tracker is null.
     */
    private void sendTracking(UserAction action, Bundle params, Bundle jsonBundle) {
        Bundle bundle = new Bundle();
        bundle.putString("content_title", videoTitle);
        bundle.putString("content_id", videoId);
        bundle.putString("screen_name", "Video");
        bundle.putString(ComponentVersion.COMPONENT_VERSION.tag, ComponentVersion.COMPONENT_VERSION.value);
        if (params != null) {
            bundle.putAll(params);
        }

        String json = null;
        if (metricsHelper != null) {
            json = metricsHelper.toJson(jsonBundle);
        }
        if (tracker != null) {
            if ((citBook != null) && (citBookPage != null)) {
                tracker.onItemSelected(ContentType2.VIDEO, action, json, bundle, new InteractiveLocation(this.citBook.getId(), this.citBook.getTitle(),
                        this.citBookPage.getId(), this.citBookPage.getLabel(), mediaUrl));
            } else {
                tracker.onItemSelected(ContentType2.VIDEO, action, json, bundle, null);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OrientationLock.applyOrientation(this);
        tracker = AppContext.getInstance().getEventListener();
        Bundle bundle = getIntent().getExtras();
        this.citBook = bundle.getParcelable("citBook");
        this.citBookPage = bundle.getParcelable("citBookPage");
        this.mediaUrl = bundle.getString("mediaUrl");
        this.videoId = bundle.getString("videoId");
        this.videoTitle = bundle.getString("videoTitle");
        this.metricsHelper = AnalyticsEvent.createSimple(this.videoId, this.videoTitle);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // In picture-in-picture, the current window is finished first and the new intent is
        // started from a posted message, so the start runs after this callback has returned rather
        // than inside it.
        if (inPictureInPicture) {
            finish();
            new Handler().postDelayed(() -> launchIntent(intent), 0);
        } else {
            // Outside picture-in-picture, the intent is restarted with CLEAR_TASK and without
            // SINGLE_TOP, so the relaunch is not handed back to this method as another new-intent
            // delivery.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }

    private void launchIntent(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        inPictureInPicture = isInPictureInPictureMode;
    }

    /**
     * The result is replaced on every progress update, so the caller gets the values from the last
     * update before the activity finishes. The remain value is stored under TOTAL_DURATION.
     */
    private void returnProgressResult(long currentPosition, long remain) {
        Intent intent = new Intent();
        intent.putExtra("CURRENT_POSITION", currentPosition);
        intent.putExtra("TOTAL_DURATION", remain);
        setResult(RESULT_OK, intent);
    }

    @Override
    public void sendVideoProgress(String chapterId, long position, long remain) {
        super.sendVideoProgress(chapterId, position, remain);
        returnProgressResult(position, remain);
    }

    @Override
    public void onPlaybackComplete() {
        super.onPlaybackComplete();
        sendTracking(UserAction.END, null, null);
    }

    @Override
    public void onSpeedChanged(float speed) {
        super.onSpeedChanged(speed);
        // The speed goes only into the JSON details, not into the flat bundle.
        Bundle jsonBundle = new Bundle();
        jsonBundle.putFloat("Speed", speed);
        sendTracking(UserAction.VIDEO_SPEED, null, jsonBundle);
    }

    @Override
    public void onFullScreenModeTapped() {
        super.onFullScreenModeTapped();
        sendTracking(UserAction.VIDEO_FULL_SCREEN, null, null);
    }

    @Override
    public void onCloseFullScreenModeTapped() {
        super.onCloseFullScreenModeTapped();
        sendTracking(UserAction.VIDEO_CLOSE_FULL_SCREEN, null, null);
    }

    /**
     * The player's own bundle is passed as params, so its keys join the standard tracking fields
     * and can override them.
     */
    @Override
    public void onPlayerStateChange(UserAction userAction, Bundle bundle) {
        super.onPlayerStateChange(userAction, bundle);
        sendTracking(userAction, bundle, null);
    }

    @Override
    public void onVolumeChange(int fromVolume) {
        super.onVolumeChange(fromVolume);
        Bundle jsonBundle = new Bundle();
        jsonBundle.putInt("Change Volume", fromVolume);
        sendTracking(UserAction.CHANGE_VOLUME, null, jsonBundle);
    }

    @Override
    public void onCaptionChange(String language, boolean isEnabled) {
        super.onCaptionChange(language, isEnabled);
        // The caption state is sent as a localized on or off string taken from resources; the
        // language is not tracked.
        if (tracker != null) {
            Bundle jsonBundle = new Bundle();
            jsonBundle.putString("CCMode", isEnabled ? getResources().getString(R.string.cite_video_cc_on) : getResources().getString(R.string.cite_video_cc_off));
            sendTracking(UserAction.CC_TOGGLE, null, jsonBundle);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
