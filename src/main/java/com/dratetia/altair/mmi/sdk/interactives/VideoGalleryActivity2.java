/*
 * Shows a gallery of video items and opens CiteVideoPlayerActivity for the item that is clicked.
 * onCreate binds the views and sets up a close button in the toolbar. A subclass then supplies the
 * click handler through setListener and the items through loadItems. It switches between the
 * spinner and the gallery with showProgress and showGallery.
 */
package com.dratetia.altair.mmi.sdk.interactives;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.base.BaseActivity;
import app.util2.AccessibilityGroupFocusKt;
import app.util2.ViewUtilsKt;

import com.dratetia.altair.mmi.sdk.R;
import com.dratetia.aquila.common.collection.ParcelableSparseBooleanArray;
import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.media.gallery.data.VideoItem;
import com.dratetia.aquila.media.gallery.widget.OnItemClickListener;
import com.dratetia.aquila.media.gallery.widget.VideoGalleryView;

import java.util.ArrayList;
import java.util.List;

public class VideoGalleryActivity2 extends BaseActivity implements OnItemClickListener<VideoItem> {

    /**
     * Passed to the player as the last argument, together with the item's own canAcceptAllCookies
     * value.
     */
    private boolean acceptCookies=false;
    private VideoGalleryView gallery;
    private ProgressBar progressBar;
    private TextView statusView;
    private Toolbar toolbar;
    private TextView toolbarTitle;

    private void init() {
        gallery = (VideoGalleryView) findViewById(R.id.gallery);
        statusView = (TextView) findViewById(R.id.status);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
    }

    protected void configureToolbar() {
        setSupportActionBar(toolbar);
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setHomeButtonEnabled(true);
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setHomeAsUpIndicator(com.dratetia.aquila.media.R.drawable.ic_close_black_24dp);
            bar.setHomeActionContentDescription(com.dratetia.aquila.common.R.string.a11y_close);
            findViewById(com.dratetia.aquila.media.R.id.toolbar_shadow);
        }

        // Moves accessibility focus into the toolbar so that navigation starts at its first child.
        if (toolbar != null) {
            AccessibilityGroupFocusKt.focusFirstChild(toolbar);
            toolbar.requestFocus();
        }

    }

    @Override
    public void onItemClick(int position, View view, VideoItem item) {
        // An item with no source shows a short warning and opens nothing.
        if (item == null || null == item.src) {
            Toast.makeText(this,
                    R.string.warning_invalid_media, Toast.LENGTH_SHORT).show();
            return;
        }

        // The player title comes from displayTitle when it is not null. Otherwise it uses the
        // plain title, and an empty title becomes a single space.
        List<Content> title = item.displayTitle();
        Intent intent = CiteVideoPlayerActivity.createIntent(this,
                item.src, title != null ? Content.from(title) : Content.from(TextUtils.isEmpty(item.title()) ? " " : item.title()),
                item.thumbnailUrl(), null, 0L, -9223372036854775807L,  //-9223372036854775807L =C.TIME_UNSET
                0L,-9223372036854775807L,
                (ArrayList) item.audioDescriptions,
                (ArrayList) item.transcripts(),
                null, item.canAcceptAllCookies, acceptCookies );

        // Request code 0 is used for the player launch.
        startActivityForResult(intent, 0);
    }

    protected void setToolbarTitle(String title) {
        ViewUtilsKt.setAccessibilityHeadingCompat(toolbarTitle, true);
        toolbarTitle.setText(title);
    }

    protected void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        statusView.setVisibility(View.GONE);
        gallery.setVisibility(View.GONE);
    }

    protected void showGallery() {
        progressBar.setVisibility(View.GONE);
        statusView.setVisibility(View.GONE);
        gallery.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cite_activity_gallery_video);
        init();
        configureToolbar();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    /**
     * The given activity's onItemClick receives the gallery's clicks.
     */
    protected void setListener(VideoGalleryActivity2 videoGalleryActivity2) {
        gallery.setListener(videoGalleryActivity2);
    }

    /**
     * The selection states are passed to the gallery together with the items.
     */
    protected void loadItems(List<VideoItem> data, ParcelableSparseBooleanArray selectedItemsStates) {
        gallery.setItems(data, selectedItemsStates);
    }

    /**
     * Changes only the spinner, leaving the gallery and status text as they are.
     */
    protected void setProgressVisibility(int visibility) {
        progressBar.setVisibility(visibility);
    }
}
