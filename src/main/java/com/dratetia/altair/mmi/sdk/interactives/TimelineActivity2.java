/*
 * Shows one timeline with a loading spinner and a close button in the toolbar. onCreate binds the
 * views and sets up the toolbar. loadTimeline then puts in the title and data and switches from
 * the spinner to the timeline. A listener registered in onStart forwards media clicks, category
 * changes and scrolls to an optional LightboxPresenterView.
 */
package com.dratetia.altair.mmi.sdk.interactives;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.base.BaseActivity;
import listener.TimelineEventListener;
import app.lightbox.LightboxPresenterView;
import app.util2.AccessibilityGroupFocusKt;
import app.util2.ViewUtilsKt;

import com.dratetia.altair.mmi.sdk.R;
import com.dratetia.aquila.basics.timeline.data.Event;
import com.dratetia.aquila.basics.timeline.data.Timeline;
import com.dratetia.aquila.basics.timeline.widget.TimelineView;
import com.dratetia.aquila.common.data.MediaItem;

public class TimelineActivity2 extends BaseActivity {

    ProgressBar progressBar;
    TimelineView timelineView;
    TextView statusView;
    private TextView toolbarTitle;
    private Toolbar toolbar;
    private LightboxPresenterView listener;

    /**
     * Unlike showProgress, this leaves the status text visible.
     */
    private void showTimeline() {
        timelineView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        statusView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cite_activity_timeline);
        init();
        configureToolbar();
    }

    private void init() {
        progressBar = (ProgressBar) findViewById(R.id.progress);
        timelineView = (TimelineView) findViewById(R.id.timeline);
        statusView = (TextView) findViewById(R.id.status);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
    }

    protected void configureToolbar() {
        setSupportActionBar(toolbar);
        ActionBar bar = getSupportActionBar();
        if (null != bar) {
            bar.setHomeButtonEnabled(true);
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
            bar.setHomeActionContentDescription(R.string.a11y_close);
            // The title is cleared here and only filled in by loadTimeline.
            toolbarTitle.setText("");
        }
        if (toolbar != null) {
            // Moves accessibility focus to the toolbar's first child, so a screen reader starts at
            // the close button area.
            AccessibilityGroupFocusKt.focusFirstChild(toolbar);
            toolbar.requestFocus();
        }
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        timelineView.setVisibility(View.GONE);
        statusView.setVisibility(View.GONE);
    }

    public void loadTimeline(Timeline timeline) {
        // A null timeline is ignored and leaves the current views, such as the spinner, as they
        // are.
        if (timeline != null) {
            ViewUtilsKt.setAccessibilityHeadingCompat(toolbarTitle, true);
            toolbarTitle.setText(timeline.title);
            timelineView.setTimeline(timeline);
            showTimeline();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Registered on each start. Because every callback checks listener when it runs,
        // setListener can be called before or after this.
        timelineView.setEventListener(timelineListener);
    }

    /**
     * Translates timeline events into the presenter's calls: a media click becomes onEventClicked
     * and a category becomes onTabSelected.
     */
    private TimelineEventListener timelineListener = new TimelineEventListener() {
        @Override
        public void onMediaClicked(View view, MediaItem item, Event event) {
            if (listener != null) {
                listener.onEventClicked(view, item, event);
            }
        }

        @Override
        public void onCategorySelected(int position) {
            if (listener != null) {
                listener.onTabSelected(position);
            }
        }

        @Override
        public void onScrollChanged() {
            if (listener != null) {
                listener.onScrollChanged();
            }
        }
    };

    public void setListener(LightboxPresenterView listener) {
        this.listener = listener;
    }

    /**
     * Hides only the spinner and leaves the visibility of the timeline and status text unchanged.
     */
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }
}
