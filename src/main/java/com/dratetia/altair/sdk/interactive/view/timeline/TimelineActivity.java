/*
 * Shows a timeline either from a parcel passed in the launching intent or by loading it by id, and
 * reports open, tab, scroll and close events to the app's reader event listener. createIntent
 * packs the extras that onCreate reads back. On first creation a passed timeline is shown at once;
 * otherwise a retained headless fragment hands this activity, as the view, to a TimelineWorker.
 * The id and timeline are saved in instance state, so onRestoreInstanceState either shows the
 * saved timeline again or restarts the load. The analytics key and title are only set when a
 * timeline parcel came with the intent.
 */
package com.dratetia.altair.sdk.interactive.view.timeline;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.analytics.AnalyticsEvent;
import app.inject.InjectableFragment;
import app.callbacks2.ReaderEventListener;
import app.dalvolor.InteractiveLocation;
import com.dratetia.aquila.basics.timeline.data.Event;
import com.dratetia.aquila.basics.timeline.data.Timeline;
import com.dratetia.aquila.common.ComponentVersion;
import com.dratetia.aquila.common.UserAction;
import com.dratetia.aquila.common.data.MediaItem;
import di.AppContext;
import app.lightbox.LightboxPresenterView;
import timeline.TimelineView2;
import timeline.TimelineWorker;
import app.markup.parse.ContentType2;
import app.markup.parse.OrientationLock;

public class TimelineActivity extends com.dratetia.altair.mmi.sdk.interactives.TimelineActivity2 implements TimelineView2, LightboxPresenterView {

    /**
     * Headless data fragment; after recreation it is found again by the tag "TIMELINE_FRAGMENT"
     * instead of being created anew.
     */
    private TimelineDataFragment timelineFragment;
    private String timelineId;
    private Timeline timeline;
    private ReaderEventListener tracker;
    /**
     * Stays null when the timeline was loaded by id, and then every event is sent with a null
     * analytics value.
     */
    private AnalyticsEvent analyticsKey;
    private String bookId;
    private String bookTitle;
    private String pageUrn;
    private String pageTitle;
    private String contentTitle;

    /**
     * The extra keys here must match those read in onCreate; timelineData may be null, in which
     * case the activity loads the timeline by timelineId.
     */
    public static Intent createIntent(Context context, String timelineId, String bookId, String bookTitle, String pageUrn, String pageTitle, Timeline timelineData) {
        Intent intent = new Intent(context, TimelineActivity.class);
        intent.putExtra("INTERACTIVE_ID", timelineId);
        intent.putExtra("bookId", bookId);
        intent.putExtra("bookTitle", bookTitle);
        intent.putExtra("pageUrn", pageUrn);
        intent.putExtra("pageTitle", pageTitle);
        intent.putExtra("TIMELINE_DATASET", timelineData);
        return intent;
    }


    /**
     * Builds a fixed bundle of title, id and component version, turns the per-event values into
     * JSON only when analyticsKey is set, and sends nothing when no tracker is available.
     */
    private void trackEvent(UserAction action, Bundle values) {
        Bundle data = new Bundle();
        data.putString("content_title", contentTitle);
        data.putString("content_id", timelineId);
        data.putString(ComponentVersion.COMPONENT_VERSION.tag, ComponentVersion.COMPONENT_VERSION.value);

        String analyticsVale = null;
        if (analyticsKey != null) {
            analyticsVale = analyticsKey.toJson(values);
        }
        if (tracker != null) {
            tracker.onItemSelected(ContentType2.TIMELINE, action, analyticsVale, data, new InteractiveLocation(bookId, bookTitle, pageUrn, pageTitle, null));
        }
    }

    @Override
    public void onTabSelected(int index) {
        Bundle values = new Bundle();
        // For example, selecting the third tab sends TAB_CHANGE with "Tab Index" = 2.
        values.putInt("Tab Index", index);
        trackEvent(UserAction.TAB_CHANGE, values);
    }

    @Override
    public void onScrollChanged() {
        trackEvent(UserAction.SCROLL, null);
    }

    @Override
    public void onError(Throwable t) {
        // A load failure only hides the progress indicator; no message is shown.
        hideProgress();
    }

    @Override
    public void showTimeline(Timeline timeline) {
        // Kept in the field so onSaveInstanceState can parcel it for recreation.
        this.timeline = timeline;
        loadTimeline(timeline);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OrientationLock.applyOrientation(this);
        // The tracker is fetched before any trackEvent call below, which relies on it.
        tracker = AppContext.getInstance().getReaderEventListener();
        setListener(this);
        Intent intent;
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A null state means first creation: create and add the fragment; otherwise reuse the
        // retained one and the saved values.
        if (savedInstanceState == null) {
            intent = getIntent();
            timelineFragment = TimelineDataFragment.newInstance();
            fragmentManager.beginTransaction().add(timelineFragment, "TIMELINE_FRAGMENT").commit();
            if (intent != null) {
                Timeline timeline = intent.getParcelableExtra("TIMELINE_DATASET");
                bookId = intent.getStringExtra("bookId");
                bookTitle = intent.getStringExtra("bookTitle");
                pageUrn = intent.getStringExtra("pageUrn");
                pageTitle = intent.getStringExtra("pageTitle");
                if (timeline != null) {
                    // Id and title come from the parcelled timeline itself, not from the
                    // INTERACTIVE_ID extra.
                    this.timelineId = timeline.id();
                    this.contentTitle = timeline.title();
                    showTimeline(timeline);
                    // The key is created before OPEN is tracked so that the open event carries
                    // analytics JSON.
                    this.analyticsKey = AnalyticsEvent.createSimple(timelineId, contentTitle);
                    trackEvent(UserAction.OPEN, null);
                } else {
                    // No parcel: load by id and show progress. No OPEN event is sent on this path,
                    // and contentTitle stays null.
                    timelineId = intent.getStringExtra("INTERACTIVE_ID");
                    timelineFragment.loadData(timelineId, this);
                    showProgress();
                }
            }
        } else {
            timelineFragment = (TimelineDataFragment) fragmentManager.findFragmentByTag("TIMELINE_FRAGMENT");
            timelineId = savedInstanceState.getString("INTERACTIVE_ID");
            // Null if the activity was recreated before loading finished.
            timeline = (Timeline) savedInstanceState.getParcelable("TIMELINE_ITEM");
            intent = getIntent();
            if (intent != null) {
                bookId = intent.getStringExtra("bookId");
                bookTitle = intent.getStringExtra("bookTitle");
                pageUrn = intent.getStringExtra("pageUrn");
                pageTitle = intent.getStringExtra("pageTitle");
                Timeline passed = intent.getParcelableExtra("TIMELINE_DATASET");
                // The passed parcel only restores the title and analytics key here; display is
                // left to onRestoreInstanceState.
                if (passed != null) {
                    this.contentTitle = passed.title();
                    this.analyticsKey = AnalyticsEvent.createSimple(timelineId, contentTitle);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tracker != null) {
            // Sent after super.onDestroy, on every destroy including recreation for a
            // configuration change.
            trackEvent(UserAction.CLOSE, null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("INTERACTIVE_ID", timelineId);
        // The timeline is null here if it is still loading, which makes the restore path reload by
        // id.
        outState.putParcelable("TIMELINE_ITEM", timeline);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Re-shows the saved timeline, or restarts loading through the retained fragment found in
        // onCreate.
        if (timeline != null) {
            loadTimeline(timeline);
        } else {
            timelineFragment.loadData(timelineId, this);
        }
    }

    @Override
    public void onEventClicked(View view, MediaItem mediaItem, Event event) {
        // do nothing
    }

    // Retained across configuration changes; loads a timeline by its id.
    public static class TimelineDataFragment extends InjectableFragment {

        public static TimelineDataFragment newInstance() {
            TimelineDataFragment fragment = new TimelineDataFragment();
            // Retained so the same fragment instance survives configuration changes and is found
            // again by its tag.
            fragment.setRetainInstance(true);
            return fragment;
        }

        public void loadData(String id, TimelineView2 timelineView) {
            // Each call creates a new worker for the given view and id; the fragment does not keep
            // it.
            TimelineWorker timelineWorker = new TimelineWorker(timelineView, id);
            timelineWorker.loadTimeline();
        }
    }

}
