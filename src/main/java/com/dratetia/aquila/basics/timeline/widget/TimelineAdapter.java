/*
 * Flattens a Timeline into a flat list of TimelineEntry rows and serves them to a RecyclerView of
 * TimelineItemView rows. The list holds one row per non-null event, or one placeholder row for a
 * period with no events, in category order and then time-period order. setTimeline rebuilds the
 * list, and onBindViewHolder compares each row with the one before it to hide repeated period
 * titles. The adapter is also the click listener for every row's image: onClick uses the position
 * tag stored at bind time to find the entry and forwards it to eventListener.
 */
package com.dratetia.aquila.basics.timeline.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.aquila.basics.R;
import com.dratetia.aquila.basics.timeline.data.Category;
import com.dratetia.aquila.basics.timeline.data.Event;
import com.dratetia.aquila.basics.timeline.data.TimePeriod;
import com.dratetia.aquila.basics.timeline.data.Timeline;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import listener.TimelineEventListener;

public class TimelineAdapter extends RecyclerView.Adapter<TimelineAdapter.ViewHolder> implements View.OnClickListener {

    /**
     * The application context is kept so the adapter holds no reference to an Activity.
     */
    private Context context;
    private Timeline timeline;

    /**
     * Null whenever there is nothing to show; getItemCount and getItem treat null as empty, and
     * TimelineView.scrollToTab reads this list directly.
     */
    protected List<TimelineEntry> items;
    /**
     * Assigned by TimelineView.setEventListener; while it is null, image clicks are ignored.
     */
    TimelineEventListener eventListener;

    public TimelineAdapter(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setTimeline(Timeline timeline, boolean notify) {
        this.timeline = timeline;

        // The old rows are dropped first, so a null timeline, or one without categories, leaves
        // the adapter empty.
        if (items != null) {
            items.clear();
            items = null;
        }

        if (timeline == null || timeline.categories() == null) {
            if (notify) {
                notifyDataSetChanged();
            }
            return;
        }

        for (Category category : timeline.categories()) {
            // Null categories, and categories whose size() is not positive, contribute no rows.
            if (category == null || category.size() <= 0) continue;

            for (TimePeriod tp : category.timePeriods()) {
                List<TimelineEntry> newEntries = buildItems(category, tp);
                if (newEntries == null) continue;

                // The list is created lazily, so items stays null when no period yields an entry
                // and getItemCount returns 0.
                items = (items != null) ? items : new LinkedList<TimelineEntry>();
                items.addAll(newEntries);
            }
        }

        if (notify) {
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the entries in the timeline built from the <code>category</code> and <code>timePeriod</code> data.
     *
     * @param category   the category for which events need to be built
     * @param timePeriod the time period from which events need to be parsed
     * @return the entries of the time period, or null if there are none
     */
    private List<TimelineEntry> buildItems(Category category, TimePeriod timePeriod) {
        if (timePeriod == null) {
            return null;
        }
        List<TimelineEntry> result = null;

        // A period with no events, or a null event list, still yields one entry with a null event,
        // so its title is shown; the singleton list is only passed to addAll.
        if (timePeriod.size() <= 0) {
            return Collections.singletonList(TimelineEntry.create(category, timePeriod, null));
        }

        List<Event> events = timePeriod.events();
        // Null events are skipped, so events [e1, null, e2] yield two entries; if every event is
        // null, result stays null and the caller adds nothing for that period.
        for (Event event : events) {
            if (event == null) continue;
            TimelineEntry entry = TimelineEntry.create(category, timePeriod, event);
            result = (result != null) ? result : new LinkedList<TimelineEntry>();
            result.add(entry);
        }

        return result;
    }

    @Override
    public void onClick(View v) {
        // Only image views are handled, because onCreateViewHolder registers this listener on each
        // row's media view only.
        if (eventListener == null || !(v instanceof ImageView)) return;

        // The tag is written in onBindViewHolder; the range check keeps a stale tag from indexing
        // past the current list.
        int position = (int) v.getTag(R.integer.timeline_tag_position);
        TimelineEntry entry = (position >= 0 && position < getItemCount()) ? getItem(position) : null;

        if (entry != null) {
            eventListener.onMediaClicked(v, entry.event.media, entry.event);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TimelineItemView timelineItem;

        public ViewHolder(TimelineItemView itemView) {
            super(itemView);
            this.timelineItem = itemView;
        }
    }

    /*--------------------------- <RecyclerView.Adapter overrides/> --------------------------*/
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The listener is attached once when the row is created; the clicked position comes from
        // the tag, so a recycled view always reports its latest binding.
        TimelineItemView ltiv = new TimelineItemView(context);
        ltiv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ltiv.media.setOnClickListener(this);
        return new ViewHolder(ltiv);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TimelineEntry currItem = getItem(position);
        TimelineEntry prevItem = null;
        boolean hideTitle = false;

        // A row hides its title when it shares both category id and period title with the row
        // before it. For example, (c1, "1900s", e1) followed by (c1, "1900s", e2) shows "1900s"
        // only on the first row.
        if (position > 0 && currItem != null) {
            prevItem = getItem(position - 1);
            String lastCatId = (prevItem != null) ? prevItem.categoryId : null;
            hideTitle = (prevItem != null && currItem.categoryId.equals(lastCatId) && TextUtils.equals(currItem.periodTitle, prevItem.periodTitle));
        }

        holder.timelineItem.bind(currItem, hideTitle);
        // The tag is refreshed on every bind so a recycled view never keeps the position of its
        // previous row.
        holder.timelineItem.media.setTag(R.integer.timeline_tag_position, position);
    }

    @Override
    public int getItemCount() {
        return (items != null) ? items.size() : 0;
    }

    public TimelineEntry getItem(int position) {
        int size = getItemCount();
        // Returns null for any out-of-range index, including -1 from the layout manager's find
        // methods, which TimelineView passes in.
        return (size > 0 && position >= 0 && position < size) ? items.get(position) : null;
    }
    /*--------------------------- </RecyclerView.Adapter overrides> --------------------------*/

    /*--------------------------- <innerclasses> --------------------------*/
    static class TimelineEntry {
        public String categoryId;
        public String periodId;
        public String periodTitle;
        public Event event;

        /**
         * Copies the category and period identifiers and the period title into the row; event is
         * null for a placeholder row.
         */
        static TimelineEntry create(Category category, TimePeriod timePeriod, Event event) {
            TimelineEntry li = new TimelineEntry();
            li.categoryId = category.id;
            li.periodId = timePeriod.id;
            li.periodTitle = timePeriod.title;
            li.event = event;
            return li;
        }

        @Override
        public String toString() {
            return String.format("%s: %s", periodTitle, event != null ? event.description : null);
        }
    }
    /*--------------------------- </innerclasses> --------------------------*/
}
