/*
 * Shows a timeline as a strip of category tabs above a list of entries and keeps the two in step
 * both ways. setTimeline adds one tab per category, stores each category id's tab index in
 * categoryPositions and hands the timeline to the adapter. Picking a tab smooth-scrolls the list
 * to that category's first row, and scrolling the list moves the tab indicator. While a tab-driven
 * scroll runs, selectedPosition is set, so onScrolled leaves the indicator alone until scrolling
 * goes idle.
 */
package com.dratetia.aquila.basics.timeline.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.dratetia.aquila.basics.R;
import com.dratetia.aquila.basics.timeline.data.Category;
import com.dratetia.aquila.basics.timeline.data.Timeline;
import com.dratetia.aquila.common.ui.widget.layout.SmoothScrollingLinearLayoutManager;

import java.util.List;
import java.util.Map;

import listener.TimelineEventListener;

public class TimelineView extends FrameLayout implements TabLayout.OnTabSelectedListener {

    private Timeline timeline;

    private TabLayout tabLayout;
    private RecyclerView recyclerView;
    private ScrollListener scrollListener;
    private TimelineAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * Maps a category id to its tab index; it stays null until a timeline with categories is set,
     * and later calls clear and refill it.
     */
    private Map<String, Integer> categoryPositions;
    private TimelineEventListener eventListener;
    /**
     * -1 means no tab-driven scroll is in progress; ScrollListener resets it when scrolling
     * becomes idle.
     */
    private int selectedPosition = -1;

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.view_timeline, this, true);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        recyclerView = (RecyclerView) findViewById(R.id.list);

        tabLayout.addOnTabSelectedListener(this);

        adapter = new TimelineAdapter(context);
        layoutManager = new SmoothScrollingLinearLayoutManager(context, RecyclerView.VERTICAL, false);
        scrollListener = new ScrollListener();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);

        // decoration associated with the timeline
        TimelineDecoration decoration = new TimelineDecoration(context);
        recyclerView.addItemDecoration(decoration);
    }

    /*--------------------------- <super class overrides/> ---------------------------*/
    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // Only the superclass state is saved; the timeline, tabs and scroll target are not part of
        // it.
        bundle.putParcelable("Timeline.State", new State(super.onSaveInstanceState()));
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Anything other than the Bundle written by onSaveInstanceState falls back to empty state.
        if (!(state instanceof Bundle)) {
            super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE);
            return;
        }

        Bundle bundle = (Bundle) state;
        // The Bundle needs this class loader to unparcel State.
        bundle.setClassLoader(State.class.getClassLoader());
        State viewState = (State) bundle.getParcelable("Timeline.State");
        Parcelable superState = (viewState != null) ? viewState.getSuperState() : BaseSavedState.EMPTY_STATE;
        super.onRestoreInstanceState(superState);
    }
    /*--------------------------- </super class overrides/> ---------------------------*/

    /*--------------------------- <TabLayout.OnTabSelectedListener> ---------------------------*/
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // No scroll starts when the first completely visible row already belongs to the tab's
        // category; eventListener is told of the selection either way.
        if (!TextUtils.equals(getCategoryId(tab), getCategoryIdOfFirstVisibleItem())) {
            selectedPosition = tab.getPosition();
            scrollToTab(tab, true);
        }
        if (eventListener != null) {
            eventListener.onCategorySelected(tab.getPosition());
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // no-op
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Reselecting a tab always scrolls back to the start of its category.
        scrollToTab(tab, true);
    }
    /*--------------------------- </TabLayout.OnTabSelectedListener> ---------------------------*/

    /*--------------------------- <private methods> ---------------------------*/
    private String getCategoryIdOfFirstVisibleItem() {
        // The layout manager returns -1 when no row is completely visible; getItem then gives
        // null, and so does this method.
        return getCategoryIdAt(layoutManager.findFirstCompletelyVisibleItemPosition());
    }

    private String getCategoryIdAt(int position) {
        TimelineAdapter.TimelineEntry item = adapter.getItem(position);
        return (item != null) ? item.categoryId : null;
    }

    /**
     * Reverse lookup by linear search that returns the first key whose value matches; value must
     * be non-null, and the equals check covers Integer boxes that are not the same object.
     */
    private static <K, V> K findKey(Map<K, V> map, V value) {
        for (Map.Entry<K, V> entry : map.entrySet()) {
            V entryValue = entry.getValue();
            if (entryValue == value || value.equals(entryValue)) return entry.getKey();
        }
        return null;
    }

    private String getCategoryId(TabLayout.Tab tab) {
        // Turns a tab back into its category id, relying on setTimeline having stored each tab's
        // index.
        return tab == null ? null : findKey(categoryPositions, tab.getPosition());
    }

    private void scrollToTab(TabLayout.Tab tab, boolean smoothScroll) {
        if (tab == null) return;

        if (!tab.isSelected()) tab.select();

        // Without smooth scrolling, only the tab selection is updated.
        if (!smoothScroll) return;

        String categoryId = getCategoryId(tab);

        List<TimelineAdapter.TimelineEntry> adapterItems = (adapter != null) ? adapter.items : null;

        // This local shadows the field of the same name, which this method leaves unchanged.
        int selectedPosition = -1;
        if (adapterItems != null) {
            for (int i = 0; i < adapterItems.size(); i++) {
                TimelineAdapter.TimelineEntry item = adapterItems.get(i);
                if (item == null) continue;

                // The first row whose category id matches, ignoring case, is taken as the
                // category's start, since rows are grouped in category order.
                if (!TextUtils.isEmpty(item.categoryId) && item.categoryId.equalsIgnoreCase(categoryId)) {
                    selectedPosition = i;
                    break;
                }
            }
        }
        // A category with no rows finds no match, so nothing scrolls.
        if (selectedPosition != -1) recyclerView.smoothScrollToPosition(selectedPosition);
    }

    // Listener to track scroll changes of the recycler view and responds accordingly to it
    // for e.g. to toggle the selected tab when user scrolls.
    class ScrollListener extends RecyclerView.OnScrollListener {

        /**
         * The last state passed to onScrollStateChanged.
         */
        int scrollState = -1;
        int targetPosition = -1;
        boolean userScrolling = false;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    // reset
                    selectedPosition = -1;
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    // A drag marks the scroll as user-driven and reports it to eventListener.
                    userScrolling = true;
                    onSwipeStart();
                    break;
            }
            scrollState = newState;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            int itemCount = adapter.getItemCount();
            // The first row may be only partly visible, but the last must be fully visible to
            // count.
            int firstPos = layoutManager.findFirstVisibleItemPosition();
            int lastPos = layoutManager.findLastCompletelyVisibleItemPosition();
            String firstCategoryId = getCategoryIdAt(firstPos);

            // no tab is known for the first visible item (e.g. the list is empty)
            Integer tabPosition = (categoryPositions != null) ? categoryPositions.get(firstCategoryId) : null;
            // With no tab for the first visible row, for example in an empty list where position
            // -1 gives a null id, there is nothing to sync.
            if (tabPosition == null || tabPosition == -1) return;

            // Once the final row is fully visible, the tab follows that row's category, so a short
            // last category that can never reach the top still gets highlighted. For example, with
            // 20 rows and row 19 in c3 fully visible, c3's tab is marked even if a c2 row is on
            // top.
            if (lastPos == itemCount - 1) {
                String lastCategoryId = getCategoryIdAt(lastPos);
                tabPosition = categoryPositions.get(lastCategoryId);
                targetPosition = tabPosition;
                // Skipped while a tab-driven scroll is running, so passing other categories does
                // not move the indicator.
                if (selectedPosition == -1) {
                    tabLayout.setScrollPosition(tabPosition, 0, true);
                }
            }
            else {
                targetPosition = tabPosition;
                if (selectedPosition == -1) {
                    tabLayout.setScrollPosition(tabPosition, 0, true);
                }
            }
        }

        private void onSwipeStart() {
            if (eventListener != null) {
                eventListener.onScrollChanged();
            }
        }

        ScrollListener() {
        }
    }


    /*--------------------------- </private methods> ---------------------------*/

    /*--------------------------- <public methods> ---------------------------*/
    public void setEventListener(TimelineEventListener eventListener) {
        this.eventListener = eventListener;
        // Notify the rendering such that adapter can handle the click for the media views.
        if (adapter != null) {
            // The adapter gets the same listener so image clicks reach it too.
            adapter.eventListener = eventListener;
        }
    }

    public void setTimeline(Timeline timeline) {
        this.timeline = timeline;

        // All tabs are removed before rebuilding, and categoryPositions is cleared next, so
        // nothing survives from a previous timeline.
        tabLayout.removeAllTabs();

        if (categoryPositions != null) {
            categoryPositions.clear();
        }

        if (timeline != null && timeline.categories() != null) {
            categoryPositions = (categoryPositions != null) ? categoryPositions : new ArrayMap<String, Integer>();

            int categoryCount = timeline.size();
            List<Category> categories = timeline.categories();

            for (int i = 0; i < categoryCount; i++) {
                Category category = categories.get(i);
                // Category titles are rendered as HTML; tabs are added unselected so building them
                // does not start a scroll.
                TabLayout.Tab tab = tabLayout.newTab().setText(Html.fromHtml(category.title));
                tabLayout.addTab(tab, false);
                // i is also the new tab's position, which getCategoryId maps back to the id with
                // findKey.
                categoryPositions.put(category.id, i);
            }
        }

        // The adapter rebuilds its rows and notifies the list to redraw.
        adapter.setTimeline(timeline, true);
    }
    /*--------------------------- </public methods> ---------------------------*/

    /*--------------------------- <innerclasses> ---------------------------*/
    static class State extends BaseSavedState {
        public State(Parcelable superState) {
            super(superState);
        }

        State(Parcel source) {
            super(source);
        }

        public static final Parcelable.Creator<State> CREATOR = new Parcelable.Creator<State>() {
            @Override
            public State createFromParcel(Parcel in) {
                return new State(in);
            }

            @Override
            public State[] newArray(int size) {
                return new State[size];
            }
        };
    }
    /*--------------------------- </innerclasses> ---------------------------*/
}
