/*
 * Hosts the upload screen for one media item. onCreate reads the launching intent's extras and
 * stores the "media_type" value in mediaType. It then adds either a YouTube upload fragment or a
 * general media upload fragment, and titles the toolbar to match. Upload results arrive through
 * UploadCallback: success returns code 1002 with the uploaded metadata, cancel returns 1001, and
 * both end the activity. mediaType must be set before loadMediaFragment and configureToolbar run,
 * because both branch on it.
 */
package com.dratetia.assessment.mediashare.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import com.dratetia.assessment.R;
import com.dratetia.assessment.gallery.model.GalleryItem;
import com.dratetia.assessment.mediashare.service.kalturaupload.MediaMetaData;

import app.journal.AssessmentFinishActivity;
import app.mediaupload.MediaUploadFragment;
import app.assessment2.UiUtils;
import upload.UploadCallback;
import assessment.youtube.YoutubeUploadFragment;

public class MediaActivity extends AssessmentFinishActivity implements UploadCallback {

    private GalleryItem.MediaType mediaType;

    /**
     * The args bundle becomes the intent extras unchanged; onCreate expects it to carry
     * "media_type" as a serializable GalleryItem.MediaType.
     */
    public static Intent createIntent(Context context, Bundle args) {
        Intent intent = new Intent(context, MediaActivity.class);
        intent.putExtras(args);
        return intent;
    }

    private void loadMediaFragment(Bundle assessmentData) {
        // Only YOU_TUBE gets YoutubeUploadFragment; every other type, including a null mediaType,
        // gets MediaUploadFragment. The final argument is false here, while onConfigurationChanged
        // passes true.
        UiUtils.addFragmentWithAnimation(this, GalleryItem.MediaType.YOU_TUBE == mediaType
                ? YoutubeUploadFragment.newInstance(assessmentData)
                : MediaUploadFragment.newInstance(assessmentData), false, R.id.container, false);
    }

    @Override
    public void onMediaUploaded(MediaMetaData mediaMetaData) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The caller reads the uploaded metadata back from the result intent under this key.
        bundle.putParcelable("UPLOAD_VIDEO_DATA", mediaMetaData);
        intent.putExtras(bundle);
        // The result must be set before finish() so the launching screen receives code 1002 and
        // the bundle.
        setResult(1002, intent);
        finish();
    }

    @Override
    protected void configureToolbar() {
        super.configureToolbar();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.all_backicon_18dp);
            actionBar.setHomeActionContentDescription(R.string.a11y_close);

            // YOU_TUBE and VIDEO both map to the same "your video" title, and any type not
            // matched, including null, falls through to the audio title.
            int msmHeaderText;
            if (GalleryItem.MediaType.YOU_TUBE == mediaType) {
                msmHeaderText = R.string.your_video;
            } else if (GalleryItem.MediaType.IMAGE == mediaType) {
                msmHeaderText = R.string.your_image;
            } else if (GalleryItem.MediaType.VIDEO == mediaType) {
                msmHeaderText = R.string.your_video;
            } else if (GalleryItem.MediaType.DOCUMENT == mediaType) {
                msmHeaderText = R.string.your_document;
            } else {
                msmHeaderText = R.string.your_audio;
            }

            setToolbarTitleDefault(getString(msmHeaderText));
        }
    }

    @Override
    public void onUploadCancelled() {
        // Cancel returns code 1001 with no data intent.
        setResult(1001);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assessment_activity_container_with_toolbar_ms);
        // Without extras no fragment is added, the toolbar is not configured and mediaType stays
        // null.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle assessmentData = getIntent().getExtras();
            mediaType = (GalleryItem.MediaType) assessmentData.getSerializable("media_type");
            loadMediaFragment(assessmentData);
            configureToolbar();
        }
    }

    /**
     * An error neither sets a result nor closes the activity.
     */
    @Override
    public void onUploadError(String errorMsg) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Each configuration change adds a fresh fragment built from the original intent extras,
        // using the same type choice as loadMediaFragment but with the last flag set to true.
        Bundle assessmentData = getIntent().getExtras();
        boolean m_rotationFlag = true;
        UiUtils.addFragmentWithAnimation(this, GalleryItem.MediaType.YOU_TUBE == mediaType
                ? YoutubeUploadFragment.newInstance(assessmentData)
                : MediaUploadFragment.newInstance(assessmentData), false, R.id.container, m_rotationFlag);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // The toolbar's home button behaves exactly like the system back button.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
